/*
 * Accepts TCP connections on a plain ServerSocket and hands each one to a handler from the
 * SocketHandlersPool. init must run before the thread so that the pool, port and server socket
 * exist; the constructor already sets started, so run starts looping at once. For each accepted
 * socket the loop logs its options, turns Nagle's algorithm off, asks the pool to remove corrupted
 * handlers, and then takes a handler from increasePool, publishes the socket to it and starts it.
 * A failure in accepting or in the handoff closes that socket, and the loop goes on. The
 * statistics methods visit every handler in the pool.
 */
package org.cyberix.ems.web.server.socket.v4;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessControlException;
import java.util.Map;
import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.socket.AGuiListener;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.SocketHandlersPool;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Listener4v
 *  Процесс "прослушивания" новых соединений. Он слушает указанный TCP порт, и когда будет новый запрос на соединение,
 * то выделяет под него отдельный объект-обработчик.
 */
public class Listener4v extends AGuiListener {
    public Listener4v(String processName) {
        LogWriter.l.debug("Start");
        setName(processName);

        // Set before init, so run loops as soon as its thread starts.
        started = true;

        LogWriter.l.debug("Finish");
    }

    @Override
    public void init(SocketHandlersPool pool, int timeout, int port, Map<String, String> ssl) throws Exception {
        LogWriter.l.debug("Start (%s:%d)", getName(), port);
        setPool(pool);
        this.port = port;

        // Создаем сокет сервера
        LogWriter.l.info("Create PLAIN server socket. (%s:%d)", getName(), port);
        serverSocket = new ServerSocket(port);
        // In Java a receive buffer size set on a ServerSocket applies to the sockets it accepts.
        serverSocket.setReceiveBufferSize(64000);

        LogWriter.l.debug("Finish (%s)", getName());
    }    
    
    /**
     * Ключевой метод. Бесконечный цикл прослушивания порта
     */
    @Override
    public void run() {
        LogWriter.l.debug("Listener4v (%s).run: Start. started = %b", getName(), started);

        // The flag is checked only between connections, because accept blocks until a client
        // connects or the call fails.
        while (started) {

                LogWriter.l.debug(Convert.concatObj("Start listen incoming port. (", getName(), ":", port, ")."));
                Socket socket = null;
                try {
                    // блокирующий метод, который возвращает соединение с сервером, порт которого слушает
                    // ServerSocket. Это соединение представляет собой TCP Socket.
                    socket = serverSocket.accept();
                    LogWriter.l.debug(Convert.concatObj("Get new socket  (", getName(), ":", port, ")."));

                    LogWriter.l.debug(Convert.concatObj("Socket timeout = ", socket.getSoTimeout(), " ms."));

                    socket.setTcpNoDelay(true); // Алгоритм Нагла (Nagle) будет не активен. Т.е. реально будут
                                                // уходить оба пакета
                    LogWriter.l.debug(Convert.concatObj("Socket tcpNoDelay is ", socket.getTcpNoDelay()));

                    LogWriter.l.debug(Convert.concatObj("Socket ReceiveBufferSize = ", socket.getReceiveBufferSize(), " bytes"));
                    LogWriter.l.debug(Convert.concatObj("Socket SendBufferSize = ", socket.getSendBufferSize(), " bytes"));
                    LogWriter.l.debug(Convert.concatObj("Socket KeepAlive = ", socket.getKeepAlive()));
                    LogWriter.l.debug(Convert.concatObj("(", getName(), ":", port, "). InetAddress = ", socket.getInetAddress()));
                    LogWriter.l.debug(Convert.concatObj("(", getName(), ":", port, "). RemoteSocketAddress = ", socket.getRemoteSocketAddress()));
                    
                } catch (AccessControlException ace) {
                    LogWriter.l.error(Convert.concatObj("(", getName(), ":", port, "). Close SOCKET. Socket accept security exception : ", ace));
                    Utils.closeSocket(socket);
                    continue;
                } catch (IOException ie) {
                    LogWriter.l.error(Convert.concatObj("(", getName(), ":", port, "). Close SOCKET. Socket error. Need reopen ??? : ", ie));
                    Utils.closeSocket(socket);
                    continue;
                } catch (final Throwable t) {
                    LogWriter.l.error(Convert.concatObj("(", getName(), ":", port, "). Close SOCKET. Fatal error !!! ", t));
                    Utils.closeSocket(socket);
                    continue;
                }

                LogWriter.l.debug(Convert.concatObj("Delete Corrupted Sockets. (", getName(), ":", port, ")"));
                // Удаляем "грязные" соединения
                getPool().deleteCorruptedSockets();

                LogWriter.l.debug(Convert.concatObj("Get free Processor. (", getName(), ":", port, ")"));
                // Получаем свободную нитку для этого запроса (пришедшего соединения)
                try {                    
                    ISocketHandler socketProcessor = getPool().increasePool();
                    LogWriter.l.debug(Convert.concatObj("Assigning socket to new Processor (", getName(), ":", port, ")"));

                    // publish comes before start; for ArmHandler4v, publish itself starts the
                    // receiver thread and start is empty.
                    socketProcessor.publish(socket); // Передаем этой нитке нового клиента
                    socketProcessor.start();
                } catch(Exception e) {
                    // Only this connection is closed; the listener keeps accepting new ones.
                    LogWriter.l.error(Convert.concatObj("Handle processor error. (", getName(), ":", port, "). Close SOCKET."), e);
                    Utils.closeSocket(socket);
                }
                LogWriter.l.debug(Convert.concatObj("Listener is free and waiting new socket. (", getName(), ":", port, ")"));
            }

        LogWriter.l.debug("Listener4v.run: Finish.");
    }

    @Override
    public Vector<SocketStatisticInfo> getStatisticsInfo() {
        LogWriter.db.debug("Start (%s)", getName());

        Vector<SocketStatisticInfo> result = new Vector<>();

        for (ISocketHandler ds : getPool().getPool()) {
            LogWriter.db.info(Convert.concatObj("--- SocketHandler (", getName(), ") = ", ds));
            result.add(ds.getSocketStatistic());
        }

        LogWriter.db.debug("Finish (%s).", getName());
        return result;
    }

    @Override
    public void fillStatisticsInfo(Logger logger) {
        for (ISocketHandler ds : getPool().getPool()) {
            logger.info(ds.getSocketStatistic());
        }        
    }
}
