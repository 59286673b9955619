/*
 * Checks that one run of the account-expiry monitor job sends mail to a user whose account ends
 * soon. Setup points the "system" module's alert mail server and port at a local SmtpPeer, keeping
 * the previous values in OLD. It then saves the admin row's email and expiry date and sets them to
 * a test address and a date two days ahead, and only after that starts the server through
 * GuiClientSupport. The test starts the job once and waits for the peer to capture one SMTP
 * session. Teardown puts the parameters and the admin row back and stops the server in a finally
 * block.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.SmtpPeer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.monitor.MonitorManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Account expiry mail: a user whose account ends within the monitor's notice period
 * (notifyDateTime of conf/monitors.xml, 3 days) gets a mail through the system module's mail
 * server, here a small SMTP peer on 127.0.0.1.
 */
class AccountExpireMonitorTest {

  /**
   * Maps each parameter name to its previous value, in insertion order. A null value means the
   * parameter had no row, so teardown deletes that row instead of writing null back. When the map
   * is non-empty, setup got as far as changing parameters, and teardown restores the admin row
   * only in that case.
   */
  private static final Map<String, String> OLD = new LinkedHashMap<>();
  private static SmtpPeer smtp;
  private static String oldEmail;
  private static String oldExpire;

  @BeforeAll
  static void start() throws Exception {
    // Runs before anything is changed, so a failing assumption leaves the parameters, the admin
    // row and the SMTP peer untouched.
    DbTestSupport.assumeDb();
    smtp = new SmtpPeer();
    Map<String, String> params = Map.of(SystemConfig.PAR_ALERT_MAIL_SERVER, "127.0.0.1",
        SystemConfig.PAR_ALERT_MAIL_PORT, String.valueOf(smtp.port()));
    for (Map.Entry<String, String> e : params.entrySet()) {
      OLD.put(e.getKey(), ParamsStorage.getParamValue("system", e.getKey()));
      ParamsStorage.simpleUpdateParam("system", e.getKey(), e.getValue());
    }
    // The pooled connection is handed back in the finally block even when the query throws.
    Connection conn = ConnectionsDB.getInstance().getTreeConnection();
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT email, uexpire_date FROM CYBERIX_USERS_TABLE WHERE uname = 'admin'");
        ResultSet rs = ps.executeQuery()) {
      // The result of next() is not checked, so an admin row must exist.
      rs.next();
      oldEmail = rs.getString(1);
      oldExpire = rs.getString(2);
    } finally {
      ConnectionsDB.getInstance().returnTreeConnection(conn);
    }
    // A date two days ahead falls inside the 3-day notice period, so the monitor picks this user.
    // The address set here is the one the test expects after RCPT TO.
    DbTestSupport.delete("UPDATE CYBERIX_USERS_TABLE SET email = ?, uexpire_date = CURDATE() + INTERVAL 2 DAY"
        + " WHERE uname = 'admin'", "admin@example.org");
    // The server starts only after the mail parameters and the admin row are in place.
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      if (smtp != null) {
        smtp.close();
      }
      for (Map.Entry<String, String> e : OLD.entrySet()) {
        if (e.getValue() == null) {
          DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'system' AND par2 = ?", e.getKey());
        } else {
          ParamsStorage.simpleUpdateParam("system", e.getKey(), e.getValue());
        }
      }
      if (!OLD.isEmpty()) {
        DbTestSupport.delete("UPDATE CYBERIX_USERS_TABLE SET email = ?, uexpire_date = ? WHERE uname = 'admin'",
            oldEmail, oldExpire);
      }
    } finally {
      // Stopping sits in finally so the server stops even when restoring a parameter or the row
      // throws.
      GuiClientSupport.stop();
    }
  }

  @Test
  void userWhoseAccountEndsSoonIsMailed() throws Exception {
    // The receiving future is set up before the job starts, so a session that arrives quickly is
    // not lost.
    CompletableFuture<String> received = smtp.receiveOne();
    MonitorManager manager = Server.getInstance().getMonitorManager();
    manager.startJob(new User(), manager.getMonitorInfo("AccountExpireMonitor", "system"));

    // Waits at most 30 seconds. With no session, get throws a TimeoutException and the test fails.
    String session = received.get(30, TimeUnit.SECONDS);
    // The whole captured SMTP dialogue is the failure message, so a wrong recipient shows up in
    // the report.
    assertTrue(session.contains("RCPT TO:<admin@example.org>"), session);
  }
}
