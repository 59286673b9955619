/*
 * Holds the 32-byte ACSD message header and converts it to and from bytes. The constructor that
 * takes a command fills in what a request needs; getByteBuffer writes the fields in declaration
 * order for sending, and fillPacketData reads them back in the same order from the start of a
 * received datagram. Two label helpers turn rcode and type into readable text for toString.
 */
package org.cyberix.ems.web.server.module.acs.acsclient;

import java.nio.ByteBuffer;

import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.tools.ByteSwapper;

/**
 *  Заголовки сообщений

    message_header_t
    {
        short cmd;
        byte  type;

        byte  src;
        byte  src_padding;

        byte  dst;
        byte  dst_padding;

        byte  slot;
        byte  devtype;

        byte  ver_hw;
        maj_t ver_maj;  // major
        min_t ver_min;  // minor

        byte  rcode;    // return code
        byte  padding1; // == 0

        int   ver_build;
        int   len;
        int   tag;

        uint  magic;
    } __attribute__((__packed__));
 */
public class PacketHeader {

    /**
     * Holds a command code such as SocketCons.ACScmdGetVersion.
     */
    public short   cmd;     // комманда
    public byte    type;    // тип
    public byte    src;
    public byte    src_padding;
    public byte    dst;
    public byte    dst_padding;
    public byte    slot;
    public byte    devtype; // DEV_PP4X, т.е. == 1
    public byte    ver_hw;
    public short   ver_maj;
    public short   ver_min;
    /**
     * Zero means success; DatagramClient treats any other value as failure and, for 3, reads type
     * as the error kind.
     */
    public byte    rcode = 0;        // в ответах - код возврата
    public byte    padding1;
    public int     ver_build;
    /**
     * Requests carry the payload length here; the code-returning sendCommand uses it on replies to
     * shorten the payload copy.
     */
    public int     len;     // длина сообщения
    public int     tag = 0;
    public int     magic = 0;

    /**
     * Empty header used as the target of fillPacketData; every field starts at zero.
     */
    public PacketHeader() {
    }

    /**
     * Request header for one command: type request, device type DEV_PP4X, len equal to the current
     * payload length and the fixed magic; src, dst, slot and version fields stay zero.
     */
    public PacketHeader(short cmd) {
        this.cmd = cmd;
        type = SocketCons.MESSAGE_TYPE_REQUEST;
        devtype = SocketCons.DEV_PP4X;
        len = AcsServerTools.getAcsPayloadLen();
        magic = SocketCons.MESSAGE_HEADER_MAGIC;
    }

    public ByteBuffer getByteBuffer() {
        // Widths follow message_header_t and add up to exactly 32: 2 for cmd, eight single bytes,
        // 2 each for ver_maj and ver_min, rcode and padding1, then four 4-byte ints. A field added
        // or widened here must also change PACKET_HEADER_LEN or put throws
        // BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(SocketCons.PACKET_HEADER_LEN);

        b.put(Convert.toBytes( cmd ));
        b.put( type );
        b.put( src );
        b.put( src_padding );
        b.put( dst );
        b.put( dst_padding );
        b.put( slot );
        b.put( devtype );
        b.put( ver_hw );
        b.put(Convert.toBytes( ver_maj ));
        b.put(Convert.toBytes( ver_min ));
        b.put( rcode );
        b.put(padding1);
        b.put(Convert.toBytes( ver_build ));
        b.put(Convert.toBytes( len ));
        b.put(Convert.toBytes( tag ));
        b.put(Convert.toBytes( magic ));

        // Rewinding lets the caller read or copy the buffer from its start.
        b.rewind();
        return b;
    }
    
    /**
     * Each call builds a new buffer, so changing the returned array does not affect this header.
     */
    public byte[] getByteArray(){
        return getByteBuffer().array();
    }

    public boolean fillPacketData(byte[] vals){
        // Only the first 32 bytes are read, so vals may be a whole datagram with the payload after
        // the header.
        if(vals.length < SocketCons.PACKET_HEADER_LEN){
            return false;
        }else{
            // два приема для того, чтобы без проверки на длину (т.к. payload сам управляет длиной)

            ByteBuffer b = ByteBuffer.allocate(SocketCons.PACKET_HEADER_LEN );
            b.put(vals, 0, SocketCons.PACKET_HEADER_LEN);
            b.rewind();

            // Multi-byte fields are read with ByteBuffer's default big-endian order and then
            // passed through ByteSwapper.swap; single bytes are taken as they arrive.
            this.cmd = ByteSwapper.swap( b.getShort() );
            this.type = b.get();
            this.src = b.get();
            this.src_padding = b.get();
            this.dst = b.get();
            this.dst_padding = b.get();
            this.slot = b.get();
            this.devtype = b.get();
            this.ver_hw = b.get();
            this.ver_maj = ByteSwapper.swap(b.getShort());
            this.ver_min = ByteSwapper.swap(b.getShort());
            this.rcode = b.get();
            this.padding1 = b.get();
            this.ver_build = ByteSwapper.swap(b.getInt());
            this.len = ByteSwapper.swap(b.getInt());
            this.tag = ByteSwapper.swap(b.getInt());
            this.magic = ByteSwapper.swap(b.getInt());
            return true;
        }
    }

    /**
     * rcode is signed, so values below 0 or above 14 reach the default branch, e.g. -1 gives
     * "Unknown code [-1]".
     */
    public String getRetCodeMaepStr(){
        switch (rcode){
            case 0:
                return "Ok";
            case 1:
                return "Not supported";
            case 2:
                return "Too many connections";
            case 3:
                return "Processing failed";
            case 4:
                return "No resources";
            case 5:
                return "Not applicable";
            case 6:
                return "Timeout";
            case 7:
                return "Unknown";
            case 8:
                return "Not found";
            case 9:
                return "Already exists";
            case 10:
                return "Incomplete";
            case 11:
                return "Auth failed";
            case 12:
                return "Cfg failed";
            case 13:
                return "EOF";
            case 14:
                return "To be continued";
            default:
                return String.format("Unknown code [%d]",rcode);
        }
    }

        /**
         * Labels type as an ACS error kind, which is how DatagramClient reads it when rcode is 3;
         * on requests type is 0 and shows as "ACS: Ok".
         */
        public String getRetCodeTypeStr(){
        switch (type){
            case 0:
                return "ACS: Ok";
            case 1:
                return "ACS: Host not found";
            case 2:
                return "ACS: Fail on connection request";
            case 3:
                return "ACS: Connect error";
            case 4:
                return "ACS: On add command";
            case 5:
                return "ACS: On DB connect";
            default:
                return String.format("Unknown err type [%d]",type);
        }
    }

    @Override
    public String toString() {
        // Only cmd, type, rcode, len, tag and magic are shown, with labels for type and rcode;
        // addressing and version fields are left out.
        StringBuilder res = new StringBuilder(64);
        res.append("Packet header:\n");
        res.append("cmd=");
        res.append(cmd);
        res.append("\ntype=");
        res.append(type);
        res.append(" : ");
        res.append(getRetCodeTypeStr());
        res.append("\nrcode=");
        res.append(rcode);
        res.append(" : ");
        res.append(getRetCodeMaepStr());
        res.append("\npayload_len=");
        res.append(len);
        res.append("\ntag=");
        res.append(tag);
        res.append("\nmagic=");
        res.append(magic);
        res.append("\n");
        
        return res.toString();
    }
}
