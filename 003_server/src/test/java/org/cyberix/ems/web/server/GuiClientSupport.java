package org.cyberix.ems.web.server;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.example.ExampleClient;

/**
 * Starts the server on free local ports (behind the licence check, as ServerStartTest does), logs
 * in as admin and sends system commands over the v2 socket the way the GUI does.
 */
public final class GuiClientSupport {

  private static int port;
  private static String sessionId;

  private GuiClientSupport() {
  }

  public static void start() throws Exception {
    start("src/main/home");
  }

  /** Starts the server on the given module home (a copy with other modules switched on). */
  public static void start(String moduleHome) throws Exception {
    try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
      port = tcp.getLocalPort();
      System.setProperty(Server.GUI_PORT, String.valueOf(port));
      System.setProperty("snmp.trap.port", String.valueOf(udp.getLocalPort()));
    }
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    Par.MODULE_HOME = new File(moduleHome).getAbsolutePath();
    Server.getInstance().start();
    Command login = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    login.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
    sessionId = ((AuthObj) ExampleClient.send("127.0.0.1", port, login).get(0)).getSessionId();
  }

  public static void stop() {
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  /** Sends the system command in the admin session; the response may carry an error. */
  public static Response send(String action, Function function, Object... params) throws Exception {
    Command command = new Command(action, EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, sessionId);
    command.setFunction(function);
    for (Object param : params) {
      command.addParam(param);
    }
    return send(command);
  }

  /** Sends the action to the object type (e.g. "ESR", "LTP.8X") in the admin session. */
  public static Response sendTo(String action, String objectType, Function function) throws Exception {
    Command command = new Command(action, FullNameObj.parse(objectType), null, sessionId);
    command.setFunction(function);
    return send(command);
  }

  /** Sends the command as it is (object type, session and parameters set by the caller). */
  public static Response send(Command command) throws Exception {
    return ExampleClient.send("127.0.0.1", port, command);
  }

  public static String sessionId() {
    return sessionId;
  }

  /** Sends the system command and fails on an error response. */
  public static Response sendOk(String action, Function function, Object... params) throws Exception {
    Response response = send(action, function, params);
    assertFalse(response.hasError(), action + ": " + response.getException() + " " + response.getErrorMsg());
    return response;
  }
}
