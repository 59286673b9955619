/*
 * Starts the server on free TCP and UDP ports, with one GUI session registered beforehand. It then
 * calls GetStateCommander directly until the XML report counts one GUI connection or 10 seconds
 * pass. The report must also show an average trap count of zero with two decimals.
 */
package org.cyberix.ems.web.server.statistic;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.Date;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.system.commander.GetStateCommander;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The statistics timer that the server starts gathers the EMS state (here one GUI client), and
 * GET_STATE returns it as XML.
 */
class EmsStatisticTest {

  @BeforeAll
  static void start() throws Exception {
    // Both probe sockets close at the end of the try, so the chosen ports are free again when the
    // server binds them.
    try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
      System.setProperty(Server.GUI_PORT, String.valueOf(tcp.getLocalPort()));
      System.setProperty("snmp.trap.port", String.valueOf(udp.getLocalPort()));
    }
    // Invalidated after both properties are set, so the server's configuration reads the new
    // ports.
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    // A superuser role whose expiry is 3,600,000 ms, one hour, ahead.
    User user = new User(new Role(0, Role.SUPERUSER));
    user.setName("stat-test");
    user.setExpireDate(new Date(System.currentTimeMillis() + 3_600_000));
    // Added before start, so the statistics timer counts it in its first gathering.
    UserSessionManager.getInstance().addSession("stat-test-session", "stat-test", "127.0.0.1", user,
        EmsSessionType.GUI_USERS);
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  @Test
  void stateReportCountsTheGuiClients() throws Exception {
    Command command = new Command("GET_STATE", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    String xml = "";
    long end = System.currentTimeMillis() + 10_000;
    // The statistics are gathered by a timer, so early reports may not count the client yet. The
    // loop asks every 200 ms until the deadline, and the last report is what gets asserted and
    // shown.
    while (!xml.contains("<gui_connections>1</gui_connections>") && System.currentTimeMillis() < end) {
      Thread.sleep(200);
      Response response = new Response();
      // The commander is called in-process with a null session id, without going through a socket.
      new GetStateCommander().handle(command, response, LogWriter.l);
      xml = (String) response.get(0);
    }
    assertTrue(xml.contains("<gui_connections>1</gui_connections>"), xml);
    assertTrue(xml.contains("<average_trap_count>0.00</average_trap_count>"), xml);
  }
}
