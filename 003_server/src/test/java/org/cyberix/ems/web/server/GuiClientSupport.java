/*
 * Test helper that boots the real server in-process and talks to it over its GUI socket through
 * ExampleClient. start picks free ports, sets them as system properties, starts the server and
 * logs in as admin, storing the port and session id in static fields. Every send method reuses
 * both, so start must run before any of them, and stop ends the run. addDevice and deleteDevices
 * combine that protocol with direct database and tree cache calls.
 */
package org.cyberix.ems.web.server;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.example.ExampleClient;

/**
 * Starts the server on free local ports (behind the licence check, as ServerStartTest does), logs
 * in as admin and sends system commands over the v2 socket the way the GUI does.
 */
public final class GuiClientSupport {

  /**
   * Shared by all send calls and set only by start.
   */
  private static int port;
  private static String sessionId;

  private GuiClientSupport() {
  }

  public static void start() throws Exception {
    start("src/main/home");
  }

  /** Starts the server on the given module home (a copy with other modules switched on). */
  public static void start(String moduleHome) throws Exception {
    // Port 0 lets the OS pick free ports. Both sockets close at the end of the try block, so the
    // server can bind the same numbers.
    try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
      port = tcp.getLocalPort();
      System.setProperty(Server.GUI_PORT, String.valueOf(port));
      System.setProperty("snmp.trap.port", String.valueOf(udp.getLocalPort()));
    }
    // Typesafe Config caches its loaded configuration, system properties included, so the cache is
    // dropped for the new port properties to be seen.
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    Par.MODULE_HOME = new File(moduleHome).getAbsolutePath();
    Server.getInstance().start();
    Command login = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    login.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
    // The login carries no session id. The first response element is the AuthObj whose session id
    // all later commands use.
    sessionId = ((AuthObj) ExampleClient.send("127.0.0.1", port, login).get(0)).getSessionId();
  }

  public static void stop() {
    // Closes only a running server, so stop can be called after a start that failed before the
    // server came up.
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

  /**
   * Adds the device under the root as the GUI does (ADD_CYBERIX_OBJECT), with the agent's port and a
   * short timeout as access properties (none without an agent), and further properties as name, value
   * pairs; a device left on the address by an earlier run goes first. Returns the id the server answers.
   */
  public static int addDevice(String name, FullNameObj type, String ip, SnmpTestAgent device, String... props)
      throws Exception {
    // A device registered at this IP by an earlier run is removed from both the database and the
    // in-memory tree before the add.
    TreeObj old = TreeContainer.getInstance().getSnmpObjectByIpAddr(ip);
    if (old != null) {
      TreeDBUtils.deleteAllObjects(List.of(old.getId()), null, LogWriter.db);
      TreeContainer.getInstance().removeSnmpObj((SnmpObj) old);
    }
    CyberixObj obj = new CyberixObj(name);
    obj.setType(type.getType());
    obj.setFullObjType(type);
    obj.setParentId(1);
    obj.getProperties().put("IpAddress", new PropItem("IpAddress", "", EmsConst.PropTypes.STR_255, ip));
    if (device != null) {
      for (String[] access : new String[][] {{"Port", String.valueOf(device.getPort())}, {"Timeout", "2000"},
          {"Retries", "0"}}) {
        obj.getProperties().put(access[0], new PropItem(access[0], "", EmsConst.PropTypes.STR_255, access[1]));
      }
    }
    // Only complete name, value pairs are read; with three extra strings the third is ignored.
    for (int i = 0; i + 1 < props.length; i += 2) {
      obj.getProperties().put(props[i], new PropItem(props[i], "", EmsConst.PropTypes.STR_255, props[i + 1]));
    }
    Function function = new Function();
    function.setObject(obj);
    // The first response element is taken as the collection of created tree objects, and the first
    // object's id is returned.
    Collection<TreeObj> result = sendOk("ADD_CYBERIX_OBJECT", function).get(0);
    return result.iterator().next().getId();
  }

  /** Deletes the added devices and what lies under them; an id not given yet (0) is skipped. */
  public static void deleteDevices(int... ids) throws Exception {
    // Ids of 0 or less are dropped, so deleteDevices(5, 0, 7) deletes 5 and 7, and a call with
    // only zeros makes no database call.
    List<Integer> added = Arrays.stream(ids).filter(id -> id > 0).boxed().toList();
    if (!added.isEmpty()) {
      TreeDBUtils.deleteAllObjects(added, null, LogWriter.db);
    }
  }
}
