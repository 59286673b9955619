/*
 * Runs a one-connection round-trip test over TCP. init binds the listening socket and must run
 * before the thread starts, or run returns at once. run accepts a single client and loops: read a
 * long, bump the server counter, send that counter back. close stops the loop and closes both
 * sockets, while getInfo and getXmlInfo report counters, dates, the last error and socket state.
 */
package org.cyberix.ems.web.server.socket.test;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.cyberix.ems.web.common.DumpTools;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Этот поток будет ожидать серверное подключение и до получения такового - заблокируется.
 * Как только соединение поднимается (через метод Socket.accept), то получаем входящий поток и
 * начинаем писать/читать из него.
 *
 */
public class TestSocketListener extends Thread {

    /**
     * Серверный сокет (слушает). из него получается настоящий Socket.
     */
    private ServerSocket serverSocket;

    /**
     * время старта
     */
    private Date startDate;

    /**
     * время последнего получения данных.
     */
    private Date lastDate;

    /**
     * порт на котором работаем.
     */
    private int port;

    /**
     * Счетчики
     */
    private long serverCounter;

    /**
     * Last value read from the peer; it is only stored and reported, never used to build the
     * reply.
     */
    private long guiCounter;

    /**
     * Number of values received so far; it rises once per exchange, in step with serverCounter.
     */
    private long count;

    /**
     * Признак стартовавшего процесса.
     */
    private boolean started = false;

    /**
     * Socket (полученный от accept)
     */
    private Socket socket;

    /**
     * Сообщение об ошибке
     */
    private String errMsg;

    /**
     * Конструктор
     *
     * @param processName Имя процесса (логи и другая необходимость)
     * @param port порт
     */
    public TestSocketListener(String processName, int port) {
        LogWriter.l.debug("Start");

        setName(processName);
        this.port = port;
        serverCounter = 0;
        guiCounter = 0;
        count = 0;
        errMsg = "";

        LogWriter.l.debug("Finish");
    }

    /**
     * Инициализация.
     */
    public void init() {
        LogWriter.l.debug("Start (%s:%d)", getName(), port);
        try {
            serverSocket = new ServerSocket(port);
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            // Leaving this null is what makes run return immediately; errMsg keeps the cause for
            // the reports.
            serverSocket = null;
            errMsg = "Ошибка инициализации тестового сокета : " + e;
        }
        LogWriter.l.debug("Finish");
    }

    /**
     * <h1>Listener</h1> потока:
     * <p>
     * Принимаем новое соединение.
     * Читаем счетчик GUI.
     * Увеличиваем счетчик сервера и отправляем его обратно.
     */
    @Override
    public void run() {
        LogWriter.l.debug("Start listen incoming port=%d; serverSocket = %s", port, serverSocket);
        // init was not called or failed, so there is nothing to accept on; the thread ends without
        // setting started.
        if (serverSocket == null) {
            return;
        }

        ObjectInputStream in;
        ObjectOutputStream out;

        socket = null;

        // Set before the blocking accept; close can clear it at any time, but only closing the
        // server socket wakes accept, by making it throw.
        started = true;
        startDate = new Date();

        try {
            // Only one connection is ever accepted; once run ends, this thread serves no further
            // client.
            socket = serverSocket.accept();
            LogWriter.l.debug("Get new socket  (%s:%d).", getName(), port);
            LogWriter.l.debug("Socket timeout = %d ms.", socket.getSoTimeout());
            // Turns off Nagle's algorithm so each small reply is sent at once instead of waiting
            // to be merged with later data.
            socket.setTcpNoDelay(true);
            LogWriter.l.debug("Socket tcpNoDelay is %s", socket.getTcpNoDelay());
            LogWriter.l.debug("Socket ReceiveBufferSize = %d bytes", socket.getReceiveBufferSize());
            LogWriter.l.debug("Socket SendBufferSize = %d bytes", socket.getSendBufferSize());
            LogWriter.l.debug("Socket KeepAlive = %s", socket.getKeepAlive());

            LogWriter.l.debug("(%s:%d). InetAddress = %s", getName(), port, socket.getInetAddress());
            LogWriter.l.debug("(%s:%d). RemoteSocketAddress = %s", getName(), port, socket.getRemoteSocketAddress());

            in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));
            // The input stream is built first, and an ObjectInputStream constructor blocks until
            // it reads the peer's stream header, so the client must send its header before it
            // waits for this one.
            out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), 1024));
            // Pushes this side's object-stream header out right away so the client's own
            // ObjectInputStream can finish constructing.
            out.flush();

            LogWriter.l.debug("Start socket = %s", DumpTools.printSocket(socket));
            // started is checked only between exchanges; while readLong waits, the loop ends
            // through an exception, either from close shutting the socket or from the peer
            // disconnecting (EOFException).
            while (started) {
                LogWriter.l.debug(
                        "-- Waiting read from GUI. guiCounter = %d; serverCounter = %d", guiCounter, serverCounter);
                // Blocks until the client sends a long; whatever value arrives replaces
                // guiCounter.
                guiCounter = in.readLong();
                count++;
                lastDate = new Date();

                LogWriter.l.debug("-- Read guiCounter object = %d", guiCounter);

                // The reply depends only on how many values came in: the first exchange sends 1,
                // the third sends 3, whatever the client sent.
                serverCounter++;
                out.writeLong(serverCounter);
                // ObjectOutputStream buffers written data, so without this flush the reply could
                // stay local while both sides wait to read.
                out.flush();
                LogWriter.l.debug("-- Sending serverCounter object = %d; count = %d", serverCounter, count);
                LogWriter.l.debug("-- socket = %s", DumpTools.printSocket(socket));
            }
        } catch (Throwable te) {
            // Any failure, including a disconnect or close(), ends here, and its text is kept in
            // errMsg.
            LogWriter.l.error("(" + getName() + ":" + port + ") Fatal error !!! ", te);
            errMsg = "Ошибка : " + te;
            // Both sockets are closed on this path, and a Thread cannot be started twice, so
            // another test needs a new instance and init.
            Utils.closeSocket(socket);
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (Exception ioe) {
                LogWriter.l.error("(" + getName() + ":" + port + ") Socket close, io problem" + ioe);
            }
            socket = null;
        }
        LogWriter.l.debug("Finish Listener. (%d)", port);
    }

    /**
     * Закрываем серверный сервер сокет. При этом run забудет ожидание и завалится.
     */
    public void close() {
        // Clearing started ends the loop after the current exchange; the socket closes below wake
        // any blocked accept or read.
        started = false;
        try {
            // если нет сервер сокета - то сокет не с кем держать.
            if (serverSocket != null) {
                serverSocket.close();
                LogWriter.l.info("Closed server socket for listener : %d", port);
            }
            // Closes the accepted connection too, so a readLong waiting in run fails and the
            // thread finishes.
            Utils.closeSocket(socket);
        } catch (Exception e) {
            LogWriter.l.error("Close server socket error : port = " + port, e);
        }
        LogWriter.l.info("Finish stoping all processors, port = %d", port);
    }

    // информация по сокету.
    public String getInfo() {
        // Builds a plain-text report; dates never set (before run, or before the first exchange)
        // are appended as the text null.
        StringBuilder result = new StringBuilder(1024);

        result.append("\nПорт : ");
        result.append(port);

        result.append("\nСтарт : ");
        result.append(startDate);

        result.append("\nПоследнее обращение : ");
        result.append(lastDate);

        result.append("\nСчетчик сервера : ");
        result.append(serverCounter);

        result.append("\nСчетчик ГУИ : ");
        result.append(guiCounter);

        result.append("\nСчетчик пакетов : ");
        result.append(count);

        result.append("\nОшибка : ");
        result.append(errMsg);

        result.append("\n\n    = Сокет =");
        if (socket == null) {
            result.append("\nis NULL");
        } else {
            result.append("\nRemote IP : ");
            result.append(socket.getRemoteSocketAddress());
            result.append("\nClosed : ");
            result.append(socket.isClosed());
            result.append("\nBound : ");
            result.append(socket.isBound());
            result.append("\nConnected : ");
            result.append(socket.isConnected());
            result.append("\nInputShutdown : ");
            result.append(socket.isInputShutdown());
            result.append("\nOutputShutdown : ");
            result.append(socket.isOutputShutdown());
        }

        return result.toString();
    }

    /**
     * Same values as getInfo, each in a p element, grouped into a params element and a socket
     * element that follow each other with no common root.
     */
    public String getXmlInfo() {
        StringBuilder result = new StringBuilder(1024);

        result.append("\n<params>");

        result.append("\n<p>Порт : ");
        result.append(port);
        result.append("</p>");

        result.append("\n<p>Старт : ");
        result.append(startDate);
        result.append("</p>");

        result.append("\n<p>Последнее обращение : ");
        result.append(lastDate);
        result.append("</p>");

        result.append("\n<p>Счетчик сервера : ");
        result.append(serverCounter);
        result.append("</p>");

        result.append("\n<p>Счетчик ГУИ : ");
        result.append(guiCounter);
        result.append("</p>");

        result.append("\n<p>Счетчик пакетов : ");
        result.append(count);
        result.append("</p>");

        result.append("\n<p>Ошибка : ");
        result.append(errMsg);
        result.append("</p>");

        result.append("\n</params>");

        result.append("\n<socket>");
        if (socket == null) {
            result.append("\n<p>is NULL</p>");
        } else {
            result.append("\n<p>Remote IP : ");
            result.append(socket.getRemoteSocketAddress());
            result.append("</p>");
            result.append("\n<p>Closed : ");
            result.append(socket.isClosed());
            result.append("</p>");
            result.append("\n<p>Bound : ");
            result.append(socket.isBound());
            result.append("</p>");
            result.append("\n<p>Connected : ");
            result.append(socket.isConnected());
            result.append("</p>");
            result.append("\n<p>InputShutdown : ");
            result.append(socket.isInputShutdown());
            result.append("</p>");
            result.append("\n<p>OutputShutdown : ");
            result.append(socket.isOutputShutdown());
            result.append("</p>");
        }
        result.append("\n</socket>\n");
        return result.toString();
    }
}
