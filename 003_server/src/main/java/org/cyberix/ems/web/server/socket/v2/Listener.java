/*
 * Accepts TCP connections on one port and hands each accepted socket to a free handler from the
 * shared pool; the listener never reads or writes the socket itself. init must run before the
 * thread starts, since it creates the server socket and stores the pool, port and read timeout
 * that run uses. The accept loop keeps going while the started flag holds, and it ends when accept
 * fails after that flag is cleared or the server socket is closed. The statistics methods walk the
 * same pool and report one entry per handler.
 */
package org.cyberix.ems.web.server.socket.v2;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Vector;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.socket.AGuiListener;
import org.cyberix.ems.web.server.socket.ISocketHandler;
import org.cyberix.ems.web.server.socket.SocketHandlersPool;
import org.cyberix.ems.web.server.tools.Utils;

/**
 * Listener of the v2 protocol (one request per connection): each accepted socket goes to a free
 * handler of the pool, which grows up to its maximum. With SSL parameters the socket is an SSL
 * server socket of the JVM's default SSL settings (javax.net.ssl.keyStore...); the parameter
 * "protocols" (comma list) limits its protocols.
 */
public class Listener extends AGuiListener {

    /**
     * Read timeout in milliseconds set on every accepted socket; zero means reads wait without
     * limit.
     */
    private int timeout;

    public Listener(String processName) {
        // started is set here, so the accept loop runs as soon as the thread starts.
        setName(processName);
        started = true;
    }

    @Override
    public void init(SocketHandlersPool pool, int timeout, int port, Map<String, String> ssl) throws Exception {
        setPool(pool);
        this.port = port;
        this.timeout = timeout;
        // Both null and an empty map give a plain socket; any non-empty map selects SSL, even when
        // it has no "protocols" entry.
        if (ssl != null && !ssl.isEmpty()) {
            LogWriter.l.info("Create SSL server socket. (%s:%d)", getName(), port);
            SSLServerSocket s = (SSLServerSocket) SSLServerSocketFactory.getDefault().createServerSocket(port);
            String protocols = ssl.get("protocols");
            if (protocols != null && !protocols.isEmpty()) {
                // The regex also removes spaces around the commas, so "TLSv1.2 , TLSv1.3" becomes
                // {"TLSv1.2", "TLSv1.3"}.
                s.setEnabledProtocols(protocols.split("\\s*,\\s*"));
            }
            serverSocket = s;
        } else {
            LogWriter.l.info("Create PLAIN server socket. (%s:%d)", getName(), port);
            serverSocket = new ServerSocket(port);
        }
    }

    @Override
    public void run() {
        LogWriter.l.debug("Listener (%s:%d) start", getName(), port);
        while (started) {
            Socket socket = null;
            try {
                socket = serverSocket.accept();
                // Because the timeout is set here, before the socket reaches a handler, every
                // handler inherits it.
                socket.setSoTimeout(timeout);
            } catch (IOException e) {
                // socket is still null when accept itself failed, so only a socket that was
                // accepted but then failed in setSoTimeout gets closed here.
                Utils.closeSocket(socket);
                // An accept failure after a stop or a close is the normal way out of the loop; any
                // other IOException is logged and accepting goes on.
                if (!started || serverSocket.isClosed()) {
                    break;
                }
                LogWriter.l.error("(%s:%d) accept error: %s", getName(), port, e.toString());
                continue;
            } catch (Throwable t) {
                Utils.closeSocket(socket);
                LogWriter.l.error("(%s:%d) accept fatal error: %s", getName(), port, t.toString());
                continue;
            }
            try {
                // Corrupted sockets are cleared from the pool before a free handler is requested.
                getPool().deleteCorruptedSockets();
                ISocketHandler handler = getPool().getFreeHandler();
                handler.publish(socket);
            } catch (Exception e) {
                LogWriter.l.error("(%s:%d) no handler for %s: %s", getName(), port, socket.getRemoteSocketAddress(),
                        e.toString());
                // If no handler takes the socket, it is closed here, so the client sees the
                // connection end instead of waiting.
                Utils.closeSocket(socket);
            }
        }
        LogWriter.l.debug("Listener (%s:%d) finish", getName(), port);
    }

    @Override
    public Vector<SocketStatisticInfo> getStatisticsInfo() {
        Vector<SocketStatisticInfo> result = new Vector<>();
        // There is one entry per pool handler, in the pool's own order.
        for (ISocketHandler h : getPool().getPool()) {
            result.add(h.getSocketStatistic());
        }
        return result;
    }

    /** Appends the statistics of the handlers to the text. */
    public void fillStatisticsInfo(StringBuilder builder) {
        for (ISocketHandler h : getPool().getPool()) {
            builder.append("\n\t").append(h.getSocketStatistic());
        }
    }

    @Override
    public void fillStatisticsInfo(Logger logger) {
        for (ISocketHandler h : getPool().getPool()) {
            logger.info(h.getSocketStatistic());
        }
    }
}
