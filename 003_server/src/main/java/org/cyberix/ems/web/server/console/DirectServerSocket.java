/*
 * Runs one listener thread on SessionConsts.cliPort that attaches incoming connections to open
 * console sessions. Each client must first send a serialized SessionHashKey. The key is looked up
 * in SessionManager; if a Session is found, it takes over the socket as its GUI output, and
 * otherwise the socket is closed. Connections are handled one after another on this thread.
 */
package org.cyberix.ems.web.server.console;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.cyberix.ems.web.common.SessionConsts;
import org.cyberix.ems.web.common.SessionHashKey;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Serves direct socket request from CliPorxy for guiOut request
 */
public class DirectServerSocket extends Thread {

  /**
   * Instance
   */
  private static DirectServerSocket dServerSocket;

  /**
   * Classes accepted when reading a session key from the socket
   */
  private static final ObjectInputFilter SESSION_KEY_FILTER =
      ObjectInputFilter.Config.createFilter("org.cyberix.ems.web.common.*;java.lang.*;!*");

  /**
   * Server socket
   */
  private ServerSocket serverSocket = null;

  /**
   * Input stream from socket
   */
  private ObjectInputStream in = null;

  /**
   * Constructor
   */
  private DirectServerSocket() {
    super("DirectServerSocket");
  }

  /**
   * get singltone/instance
   *
   * @return instance
   */
  public static DirectServerSocket getInstance() {
    if (dServerSocket == null) {
      dServerSocket = new DirectServerSocket();
    }
    return dServerSocket;
  }

  /**
   * Processing socket request
   */
  @Override
  @SuppressWarnings("PMD")
  public void run() {
    try {
      serverSocket = new ServerSocket(SessionConsts.cliPort);
      // A timeout of zero makes accept wait with no time limit.
      serverSocket.setSoTimeout(0);
    } catch (IOException iex) {
      LogWriter.l.error(Convert.concatObj("Unable to open a server socket on ", SessionConsts.cliPort, " port"));
      return;
    }

    // When close() closes the server socket, a blocked accept throws. The catch logs it, and this
    // check then ends the loop.
    while (!serverSocket.isClosed()) {
      Socket socket = null;
      try {
        socket = serverSocket.accept();
        InputStream inStream = socket.getInputStream();
        in = new ObjectInputStream(inStream);
        // The filter is set before readObject, so only classes from the common package or
        // java.lang are deserialized and any other class in the stream is rejected.
        in.setObjectInputFilter(SESSION_KEY_FILTER);
        Object object = in.readObject();
        if (object instanceof SessionHashKey) {
          SessionHashKey key = (SessionHashKey) object;
          Session session = SessionManager.getInstance().getSession(key);
          if (session != null) {
            session.setSocket(socket);
            // Cleared after the hand-over so the finally block does not close a socket the session
            // now owns. Objects of other types, and unknown keys, leave it set, so the socket is
            // closed.
            socket = null;
          } else {
            LogWriter.l.error("Can't get session by key '%s'", key);
          }
        }
      } catch (SocketTimeoutException se) {
        LogWriter.l.error("Timeout responce for the socket (sec.)");
      } catch (Exception e) {
        LogWriter.l.error("Error read data from the socket", e);
        LogWriter.l.error(Convert.concatObj("System error read data through socket from server :\n" + e, 101, e));
      } finally {
        if (socket != null) {
          try {
            socket.close();
          } catch (IOException iex) {
            LogWriter.l.error("Error close socket ", iex);
          }
        }
      }
    }
  }

  /**
   * Close session
   */
  public void close() {
    try {
      in.close();
      serverSocket.close();
    } catch (IOException iex) {
      LogWriter.l.error("Error close socket ", iex);
    }
  }
}
