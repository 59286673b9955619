/*
 * Sends one request datagram to an ACSD server and waits for one reply on the same UDP socket,
 * then decodes the reply into a PacketHeader and a caller-supplied PacketPayload. A caller
 * constructs the client with host, port and timeout, calls one of the initSocket overloads to
 * resolve the address and open the socket, then calls sendCommand as needed and finally Close.
 * Each public operation comes in two styles: one returns a ResponceErrorCode, the other throws
 * CyberixException and logs through the given Logger. The open socket and the resolved address are
 * the state every send shares.
 */
package org.cyberix.ems.web.server.module.acs.acsclient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.responce.ResponceErrorCode;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.AcsPar;

/**
 * DatagramClient - класс, предназначенный для передачи данных между клиентом
 * (например, ACS-сервер) и сервером ACSD.
 * Для этого используется UDP-датаграмма следующей структуры:
 * DatagramPacket[
 *  PacketHeader,
 *  PacketPayload
 * ]
 * Описание структуры данных представлено в соответствующих классах
 */
public class DatagramClient {

    /** Сокет для работы с udp-датаграмма. */
    private DatagramSocket socket;
    /** Ip-адрес ACSD-сервера */
    private String Host;
    /** Порт ACSD-сервера */
    private int Port;
    /** Адрес ACSD-сервера */
    private InetAddress hostAddress;
    /** Тайм-аут ожидания ответа от сервера */
    private int Timeout;

    /**
     * Only stores the settings; nothing is resolved or opened here, so sendCommand cannot be used
     * until an initSocket call has set socket and hostAddress. The timeout is passed to
     * setSoTimeout, so it is in milliseconds, and 0 would make receive wait without limit.
     */
    public DatagramClient(String host, int port, int timeout) {
        Host = host;
        Port = port;
        Timeout = timeout;
    }

    // Объединяет два byteBuffer в один
    private static ByteBuffer mergeBuffers(ByteBuffer head, ByteBuffer body) {
        // The result is sized from capacities, not remaining bytes, so both buffers must be filled
        // exactly to capacity; rewinding makes put copy each one from its start even if it has
        // already been read. The result is left positioned at its end, which is harmless because
        // sendCommand uses array() and capacity() rather than reading it.
        ByteBuffer result = ByteBuffer.allocate(head.capacity() + body.capacity());
        head.rewind();
        body.rewind();
        result.put(head);
        result.put(body);
        return result;
    }

    //@ тест
    public static void main(String[] args) {
        // Manual check meant to be run from a working directory that holds a conf folder: the
        // AcsPar paths are set before any configuration or logging is touched, then a version
        // request goes to a local server and the returned code and version are printed.
        System.out.println("DatagramSocket:: START");

        AcsPar.CONFIG_FILE_NAME = "conf/nbi-acs.cfg";
        AcsPar.LOG_CONFIG_FILE_NAME = "conf/log4j-acs.cfg";
        AcsPar.MODULE_HOME = ".";
        AcsPar.loggerPropertiesFile = "conf/log4j-acs-manual.cfg";
        System.out.println("loggerPropertiesFile=" + AcsPar.loggerPropertiesFile + "\n");


        String[] version = new String[1];
        // version is a one-element array used as an out-parameter, so getVersion can hand back a
        // String alongside the error code.
        ResponceErrorCode code = AcsSocketManager.getVersion(version, "127.0.0.1" , 9594, "avp");
        System.out.println(String.format("Code=%s, version=%s", code, version[0]));

        System.out.println("DatagramSocket:: STOP");
    }

    /**
     * Попытка "проинициализировать" передучу данных по сокету
     * @return код ошибки, либо код '0', если все прошло удачно
     */
    public ResponceErrorCode initSocket() {
        // Checks run in the order host, port, name lookup, socket creation, and the first failure
        // returns at once, so a bad host never opens a socket. A missing host, a port of zero or
        // less and a failed lookup all give SOCKET_ACSD_INVALID_HOST; only socket creation or
        // option setting gives SOCKET_ACSD_ERROR.
        ResponceErrorCode responce = ResponceErrorCode.NONE;
        if (Host == null) {
            return ResponceErrorCode.SOCKET_ACSD_INVALID_HOST;
        }
        if (Port <= 0) {
            return ResponceErrorCode.SOCKET_ACSD_INVALID_HOST;
        }
        try{
            // The name is resolved once here, so each later send reuses the address instead of
            // looking it up again.
            hostAddress = InetAddress.getByName(Host);
        }
        catch(Exception ex){
            return ResponceErrorCode.SOCKET_ACSD_INVALID_HOST;
        }
        try{
            // An unbound DatagramSocket takes a free local port; the reply is read from this same
            // socket, so it must stay open between send and receive.
            socket = new DatagramSocket();
            socket.setReuseAddress(true);
            // Without this timeout a lost reply would block receive indefinitely; with it
            // sendCommand turns the wait into SOCKET_ACSD_TIMEOUT.
            socket.setSoTimeout(Timeout);
        }
        catch(Exception ex){
            return ResponceErrorCode.SOCKET_ACSD_ERROR;
        }
        return responce;
    }

    /**
     * Попытка "проинициализировать" передучу данных по сокету
     */
    public void initSocket(Logger logger) throws CyberixException {
        if (Host == null) {
            throw new CyberixException(ResponceErrorCode.SOCKET_ACSD_INVALID_HOST.getCode(),
                                     Msg.getMessage("acs.acsclient.socketmanager.hostnotsetup"));
        }
        // Same checks as the code-returning overload, but each failure is an CyberixException with
        // its own message.
        if (Port <= 0) {
            throw new CyberixException(ResponceErrorCode.SOCKET_ACSD_INVALID_HOST.getCode(),
                                     Msg.getMessage("acs.acsclient.socketmanager.postnotsetup"));
        }
        try {
            hostAddress = InetAddress.getByName(Host);
        } catch (Exception ex) {
            // The lookup exception is both formatted into the message and attached as the cause,
            // with the same SOCKET_ACSD_INVALID_HOST code the other overload returns.
            throw new CyberixException(Msg.getMessage("acs.acsclient.datagram.validateerror", new Object[]{ex}),
                                     ResponceErrorCode.SOCKET_ACSD_INVALID_HOST.getCode(), ex);
        }
        try{
            socket = new DatagramSocket();
            socket.setReuseAddress(true);
            socket.setSoTimeout(Timeout);
        } catch(Exception ex){
            throw new CyberixException(Msg.getMessage("acs.acsclient.datagram.createsocket", new Object[]{ex}),
                                     ResponceErrorCode.SOCKET_ACSD_ERROR.getCode(), ex);
        }
    }
    
    public void Close(){
        // The checks let Close be called before initSocket or more than once; after closing,
        // sendCommand needs a new initSocket call to open another socket.
        if (socket != null && !socket.isClosed()){
            socket.close();
        }
    }

    /**
     * Посылает серверу ACSD команду
     * В зависимости от версии acsd-сервера используется соответствующий формат payload'а
     * @param headerOut заголовок пакета
     * @param payloadOut данные пакета (в версии 1.6 данные включают еще поля operator и owner)
     * @param payloadIn данные для записи полученного сообщения от сервера ACSD
     */
    public ResponceErrorCode sendCommand(PacketHeader headerOut, PacketPayload payloadOut, PacketPayload payloadIn) {
        DatagramPacket inPacket, outPacket;

        // Both lengths are read from AcsServerTools on every call; bufIn is sized for a whole
        // packet and bufPayload for the payload part alone.
        int COMMON_PACKET_LEN = AcsServerTools.getCommonPacketLen();
        int PACKET_PAYLOAD_LEN = AcsServerTools.getAcsPayloadLen();

        // payloadIn is checked before anything is sent, so a missing output object costs no
        // network traffic and returns INTERNAL.
        if (payloadIn == null){
            return ResponceErrorCode.INTERNAL;
        }

        byte[] bufIn = new byte[COMMON_PACKET_LEN];
        byte[] bufPayload = new byte[PACKET_PAYLOAD_LEN];
        // DatagramSocket cuts a reply longer than bufIn to its length, and a shorter reply leaves
        // the rest of bufIn zero.
        inPacket = new DatagramPacket(bufIn, bufIn.length);

        // The request is the header bytes followed by the payload bytes in one datagram, e.g. 32
        // header bytes plus 640 payload bytes give 672 bytes in the 1.5 layout.
        ByteBuffer rawPacket = mergeBuffers(headerOut.getByteBuffer(), payloadOut.getByteBuffer());
        outPacket = new DatagramPacket(rawPacket.array(), rawPacket.capacity(), hostAddress, Port);

        try{
            // Send and receive sit in separate try blocks so their failures stay distinct; only
            // receive can end in SOCKET_ACSD_TIMEOUT.
            socket.send(outPacket);
        }
        catch(IOException ex){
            return ResponceErrorCode.SOCKET_ACSD_ERROR;
        }
        try{
            // receive blocks up to the socket timeout and takes whichever datagram arrives first
            // on this socket; the reply's cmd and tag are not compared with the request.
            socket.receive(inPacket);
        }
        catch(SocketTimeoutException ext){
            return ResponceErrorCode.SOCKET_ACSD_TIMEOUT;
        }
        catch(IOException ex){
            return ResponceErrorCode.SOCKET_ACSD_ERROR;
        }

        PacketHeader headIn = new PacketHeader();
        // Header parsing fails only when bufIn is shorter than 32 bytes, which yields
        // SOCKET_ACSD_INVALID_DATA.
        boolean b = headIn.fillPacketData(bufIn);
        if(b){
            // A nonzero rcode ends the call before the payload is read. Codes other than 3 look up
            // 512 + rcode, e.g. rcode 4 gives 516; rcode 3 means the command itself failed and the
            // header's type picks the code, e.g. type 2 gives 770. rcode is a signed byte, so a
            // wire value of 200 arrives as -56 and looks up 456.
            if(headIn.rcode != 0) {
               ResponceErrorCode err = ResponceErrorCode.NONE;
               if (headIn.rcode != 3){
                   // ошибка сервера: 512 + код возврата
                   err = ResponceErrorCode.getByCode((512 + headIn.rcode));
               }else{
                   // ошибка выполнения команды: 768 + тип ошибки
                   err = ResponceErrorCode.getByCode((768 + headIn.type));
               }
               return err;
            }
            LogWriter.acs.debug("Receive %d (%d)",headIn.len, PACKET_PAYLOAD_LEN);
            // The header's len can only shrink the number of payload bytes copied: len 100 copies
            // 100 bytes, while len 0 or 1000 copies the full PACKET_PAYLOAD_LEN. bufPayload keeps
            // its full allocated size, so the uncopied tail stays zero and PacketPayload's length
            // check sees the same array length whatever len says.
            if (headIn.len > 0){
                if (headIn.len <=  PACKET_PAYLOAD_LEN){
                    PACKET_PAYLOAD_LEN = headIn.len;
                }
            }
            // Payload bytes start right after the 32-byte header; bufIn must hold at least 32 +
            // PACKET_PAYLOAD_LEN bytes or arraycopy throws IndexOutOfBoundsException.
            System.arraycopy(bufIn, 32, bufPayload, 0, PACKET_PAYLOAD_LEN);
            b = payloadIn.fillPacketData(bufPayload);
            if(b){
                return ResponceErrorCode.NONE;
            }else{
                return ResponceErrorCode.SOCKET_ACSD_INVALID_DATA;
            }
        }
        else{
            return ResponceErrorCode.SOCKET_ACSD_INVALID_DATA;
        }
    }
    /**
     * Посылает серверу ACSD команду
     * В зависимости от версии acsd-сервера используется соответствующий формат payload'а
     * @param headerOut заголовок пакета
     * @param payloadOut данные пакета (в версии 1.6 данные включают еще поля operator и owner)
     * @param payloadIn данные для записи полученного сообщения от сервера ACSD
     * @param logger логгер для записи ошибок
     */
    public void  sendCommand(PacketHeader headerOut, PacketPayload payloadOut,
                             PacketPayload payloadIn, Logger logger) throws CyberixException{
        // Same exchange as the code-returning overload, but each failure is thrown as a
        // CyberixException with a message from Msg and, where one exists, the underlying exception
        // as cause; send and receive I/O errors are also written to the given logger.
        DatagramPacket inPacket, outPacket;

        int COMMON_PACKET_LEN = AcsServerTools.getCommonPacketLen();
        int PACKET_PAYLOAD_LEN = AcsServerTools.getAcsPayloadLen();
        
        if (payloadIn == null){
            throw new CyberixException(ResponceErrorCode.INTERNAL.getCode(),
                                     Msg.getMessage("acs.acsclient.datagram.nopayloadin"));
        }

        byte[] bufIn = new byte[COMMON_PACKET_LEN];
        byte[] bufPayload = new byte[PACKET_PAYLOAD_LEN];
        inPacket = new DatagramPacket(bufIn, bufIn.length);

        ByteBuffer rawPacket = mergeBuffers(headerOut.getByteBuffer(), payloadOut.getByteBuffer());
        outPacket = new DatagramPacket(rawPacket.array(), rawPacket.capacity(), hostAddress, Port);

        try{
            socket.send(outPacket);
        }
        catch(Exception ex){
            logger.error("Socket send error: " + ex.toString());
            throw new CyberixException(Msg.getMessage("acs.acsclient.datagram.senderror", new Object[]{ex}),
                                     ResponceErrorCode.SOCKET_ACSD_ERROR.getCode(), ex);
        }
        try{
            socket.receive(inPacket);
        } catch(SocketTimeoutException ext){
            // The timeout message carries the server address and port so the caller can tell which
            // server did not answer; this case is thrown without logging.
            throw new CyberixException(Msg.getMessage("acs.acsclient.datagram.timeout",
                                                    new Object[]{hostAddress, Integer.valueOf(Port), ext}),
                                     ResponceErrorCode.SOCKET_ACSD_TIMEOUT.getCode(), ext);
    }
        catch(Exception ex){
            logger.error("Socket receive error: ",ex);
            throw new CyberixException(Msg.getMessage("acs.acsclient.datagram.getdata", new Object[]{ex}),
                                     ResponceErrorCode.SOCKET_ACSD_ERROR.getCode(), ex);
        }

        PacketHeader headIn = new PacketHeader();
        boolean b = headIn.fillPacketData(bufIn);
        if(!b){
            throw new CyberixException(ResponceErrorCode.SOCKET_ACSD_INVALID_DATA.getCode(),
                                     Msg.getMessage("acs.acsclient.datagram.wrongformat"));
        }else{
           // Unlike the code-returning overload, a nonzero rcode is reported by text only: the
           // switch has messages for 1, 3, 4, 5, 9 and 10, and any other code, e.g. 7, gets the
           // generic unknown-error text followed by " '7'.". The thrown MessageException carries
           // no ResponceErrorCode.
           if(headIn.rcode != 0) {
               
            String errMsg;
            switch (headIn.rcode) {
                case 1:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.nosupport");
                    break;
                case 3:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.performerror");
                    break;
                case 4:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.momory");
                    break;
                case 5:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.throshouldexceed");
                    break;
                case 9:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.devicebusy");
                    break;
                case 10:
                    errMsg = Msg.getMessage("acs.acsclient.datagram.wrongmess");
                    break;
                default:
                    errMsg = Msg.getMessage("common.trap.message.fw.copy.alarm.unknown_error")
                            + " '" + headIn.rcode + "'.";
                    break;
            }
               // The request header and both payloads are logged with the message so the failing
               // exchange can be traced from the log.
               logger.error("%s;\n headerOut = %s;\n payloadOut = %s;\n payloadIn = %s",
                            errMsg, headerOut, payloadOut, payloadIn);
               throw new MessageException(errMsg);
           }else{
                // This overload always copies the full PACKET_PAYLOAD_LEN bytes and ignores the
                // header's len field.
                System.arraycopy(bufIn, 32, bufPayload, 0, PACKET_PAYLOAD_LEN);
                b = payloadIn.fillPacketData(bufPayload);
                if(!b){
                    throw new CyberixException(ResponceErrorCode.SOCKET_ACSD_INVALID_DATA.getCode(),
                                             Msg.getMessage("acs.acsclient.datagram.payloadwrong"));
                }
           }

        }

    }

}
