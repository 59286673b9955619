/*
 * Starts the shared server once on free ports, runs its shutdown hook directly instead of at JVM
 * exit, and checks two things: the hook stops the server, and it adds a newer STOP row to LOGS.
 * The test compares the newest STOP id from before the hook with the one after it. Rows left by
 * earlier runs therefore cannot make it pass, and the row the hook writes must have a greater id
 * than all of them.
 */
package org.cyberix.ems.web.server;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.List;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.LogsStorage;
import org.cyberix.ems.web.server.tools.config.ConfigManagerImpl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The JVM shutdown hook of a running server writes the STOP record to LOGS and closes the server.
 */
class ServerShutdownHookTest {

  /**
   * Picks only the newest server STOP record; lastStopId relies on the descending ID order and the
   * limit of one.
   */
  private static final String LAST_STOP = "WHERE MODE = 'EMS_SERVER' AND FUNCTION = 'STOP' ORDER BY ID DESC LIMIT 1";

  @BeforeAll
  static void start() throws Exception {
    // Port 0 lets the OS pick a free TCP and a free UDP port. Both sockets are closed before the
    // server binds those ports, so only the numbers are passed on, through system properties.
    try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
      System.setProperty(Server.GUI_PORT, String.valueOf(tcp.getLocalPort()));
      System.setProperty("snmp.trap.port", String.valueOf(udp.getLocalPort()));
    }
    // Drops cached configuration so the system properties set above are seen when the server loads
    // its config.
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    // The hook has already closed the server; only the pools reopened inside the test are left to
    // shut.
    ConnectionsDB.getInstance().destroy();
  }

  private static long lastStopId() throws Exception {
    List<LogsInfo> logs = LogsStorage.get(LAST_STOP);
    // An empty result gives 0 as the baseline for the later comparison.
    return logs.isEmpty() ? 0 : logs.get(0).getId();
  }

  @Test
  void hookLogsTheStopAndClosesTheServer() throws Exception {
    long before = lastStopId();
    new ServerShutdownHook().run();
    assertFalse(Server.getInstance().isRunning());
    // close() has shut the pools; they are opened again to read what the hook left.
    ConnectionsDB.getInstance().init(new ConfigManagerImpl("src/main/home/conf/config.txt").getDbPars());
    assertTrue(lastStopId() > before, "no STOP record written by the shutdown");
  }
}
