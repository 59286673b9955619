/*
 * Keeps one console Session per device, client session id and protocol, in a map keyed by
 * SessionHashKey. An older session with the same key is closed and replaced. Creating the
 * singleton also starts the DirectServerSocket listener, which looks sessions up here through
 * getSession to attach GUI sockets.
 */
package org.cyberix.ems.web.server.console;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.SessionHashKey;
import org.cyberix.ems.web.common.SessionType;
import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Sessions Manager for management some sessions in one time
 */
public class SessionManager {

  /**
   * Instance
   */
  private static SessionManager sessionManager;

  /**
   * Sessions map
   */
  private Map<SessionHashKey, Session> sessionMap;

  /**
   * Direct socket
   */
  private DirectServerSocket serverSocket;

  /**
   * Constructor
   */
  private SessionManager() {
    sessionMap = new HashMap<SessionHashKey, Session>();
    serverSocket = DirectServerSocket.getInstance();
    // Started only here, from the single constructor call, so the listener thread is started once.
    serverSocket.start();
  }

  /**
   * get singltone/instance
   *
   * @return instance
   */
  public static SessionManager getInstance() {

    if (sessionManager == null) {
      sessionManager = new SessionManager();
    }
    return sessionManager;
  }

  /**
   * Create Telnet session
   *
   * @param deviceIP IP устройства
   * @param sessionId Session ID
   * @param user Login for connection
   * @param passwd Password for connection
   * @return Telnet session
   * @throws CyberixException Exception
   */
  public Session createTelnetSession(String deviceIP, String sessionId, String user, String passwd)
          throws CyberixException {

    // Built before the map is touched: construction starts the session's thread. A constructor
    // that throws leaves any existing session with this key in place.
    Session session = new TelnetSession(deviceIP, user, passwd);
    // Telnet and SSH keys differ by type, so one device and session id can hold one session of
    // each kind.
    SessionHashKey hashKey = new SessionHashKey(deviceIP, sessionId, SessionType.TELNET);
    if (sessionMap.containsKey(hashKey)) {
      // If session with this device and user already created then close it at first
      sessionMap.get(hashKey).close();
    }
    sessionMap.put(hashKey, session);
    return session;
  }

  /**
   * Create SSH session
   *
   * @param deviceIP IP устройства
   * @param sessionId Session ID
   * @param user Login for connection
   * @param passwd Password for connection
   * @param port Port
   * @return SSH session
   * @throws CyberixException Exception
   */
  public Session createSshSession(String deviceIP, String sessionId,
          String user, String passwd, int port)
          throws CyberixException {

    Session session = new SshSession(deviceIP, user, passwd, port);
    SessionHashKey hashKey = new SessionHashKey(deviceIP, sessionId, SessionType.SSH);
    if (sessionMap.containsKey(hashKey)) {
      // If session with this device and user already created then close it at first
      sessionMap.get(hashKey).close();
    }
    sessionMap.put(hashKey, session);
    return session;
  }

  /**
   * Close session
   *
   * @param key Session hash key
   */
  public void closeSession(SessionHashKey key) {

    Session session = sessionMap.get(key);
    if (session == null) {
      return;
    }
    // The entry stays in the map, so getSession can still return the closed session until a create
    // call with the same key replaces it.
    session.close();
  }

  /**
   * Get session
   *
   * @param key Session key
   * @return session
   */
  public Session getSession(SessionHashKey key) {
    return sessionMap.get(key);
  }
}
