/*
 * Starts the whole server against a database on free ports with the shipped home directory. It
 * then checks that SyslogCleanerMonitor is scheduled with its date_period property and that the
 * scheduler runs some job within ten seconds. The ports and the config cache must be set before
 * Server.start.
 */
package org.cyberix.ems.web.server.monitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.HandlerState;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server's Quartz scheduler takes the monitors of conf/monitors.xml: periodic ones get their
 * cron trigger, and a start-server monitor runs right after the start.
 */
class MonitorManagerTest {

  @BeforeAll
  static void start() throws Exception {
    // Sockets on port 0 pick free TCP and UDP ports; they close when the try ends, so the server
    // can bind the same ports.
    try (ServerSocket tcp = new ServerSocket(0); DatagramSocket udp = new DatagramSocket(0)) {
      System.setProperty(Server.GUI_PORT, String.valueOf(tcp.getLocalPort()));
      System.setProperty("snmp.trap.port", String.valueOf(udp.getLocalPort()));
    }
    // Typesafe Config caches what it has loaded, so the cache is cleared for the new system
    // properties to be seen.
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    // The path is relative to the working directory, so the test must run from the module root.
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    // Closes the server only when the start got that far.
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  @Test
  void configuredMonitorsAreScheduledAndRun() throws Exception {
    MonitorManager manager = Server.getInstance().getMonitorManager();
    assertEquals(HandlerState.BUSY, manager.getTaskStatus("SyslogCleanerMonitor", "system"));
    MonitorProp period = assertInstanceOf(MonitorProp.class,
        manager.getMonitorInfo("SyslogCleanerMonitor", "system").getProps().get("date_period"));
    assertEquals("10", period.getValue());
    long end = System.currentTimeMillis() + 10_000;
    // Polls every 100 ms for up to 10 seconds until the scheduler counts any executed job; which
    // job ran is not checked.
    while (manager.getScheduler().getMetaData().getNumberOfJobsExecuted() == 0 && System.currentTimeMillis() < end) {
      Thread.sleep(100);
    }
    assertTrue(manager.getScheduler().getMetaData().getNumberOfJobsExecuted() > 0, "no monitor ran after the start");
  }
}
