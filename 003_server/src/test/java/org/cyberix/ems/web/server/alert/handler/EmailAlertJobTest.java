/*
 * Checks that a published device alert goes out as mail over SMTP to the admin user. start first
 * saves the current system params and the admin row. It then points alert mail at a local
 * SmtpPeer, sets admin's email and use_resend_trap, and starts the server. The test publishes an
 * alert and inspects the SMTP session, and stop puts every saved value back.
 */
package org.cyberix.ems.web.server.alert.handler;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SmtpPeer;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * E-mail alerts: with alert mail enabled in the system module and pointed at a small SMTP
 * peer on 127.0.0.1, an alert of a device reaches the user who asked for alert mails.
 */
class EmailAlertJobTest {

  /**
   * Holds the previous value of each system param that start changes, keyed by param name. A null
   * value is restored by deleting the param row.
   */
  private static final Map<String, String> OLD = new LinkedHashMap<>();
  private static SmtpPeer smtp;
  private static String oldEmail;
  private static int oldResend;

  @BeforeAll
  static void start() throws Exception {
    DbTestSupport.assumeDb();
    smtp = new SmtpPeer();
    // The peer is created first, because the mail port is taken from it.
    Map<String, String> params = Map.of(SystemConfig.PAR_ALERT_ENABLE, "true",
        SystemConfig.PAR_ALERT_MAIL_SERVER, "127.0.0.1",
        SystemConfig.PAR_ALERT_MAIL_PORT, String.valueOf(smtp.port()));
    for (Map.Entry<String, String> e : params.entrySet()) {
      // The old value is read before it is overwritten, so stop can write it back.
      OLD.put(e.getKey(), ParamsStorage.getParamValue("system", e.getKey()));
      ParamsStorage.simpleUpdateParam("system", e.getKey(), e.getValue());
    }
    Connection conn = ConnectionsDB.getInstance().getTreeConnection();
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT email, use_resend_trap FROM CYBERIX_USERS_TABLE WHERE uname = 'admin'");
        ResultSet rs = ps.executeQuery()) {
      // Admin's email and use_resend_trap are saved here so stop can restore them.
      rs.next();
      oldEmail = rs.getString(1);
      oldResend = rs.getInt(2);
    } finally {
      ConnectionsDB.getInstance().returnTreeConnection(conn);
    }
    DbTestSupport.delete("UPDATE CYBERIX_USERS_TABLE SET email = ?, use_resend_trap = 1 WHERE uname = 'admin'",
        "noc@example.org");
    // The server is started only after the params and the admin row are in place.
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
      // OLD is empty when start ended before changing any param; in that case the admin row is
      // left as it is.
      if (!OLD.isEmpty()) {
        DbTestSupport.delete("UPDATE CYBERIX_USERS_TABLE SET email = ?, use_resend_trap = ? WHERE uname = 'admin'",
            oldEmail, oldResend);
      }
    } finally {
      GuiClientSupport.stop();
    }
  }

  @Test
  void deviceAlertIsMailedToTheSubscribedUser() throws Exception {
    // The future is taken before the alert is published, so the peer is already waiting when the
    // mail is sent.
    CompletableFuture<String> received = smtp.receiveOne();
    OidAlert alert = new OidAlert("JUnit link down on port 3");
    alert.setCode("alert");
    alert.setSourceId(1);
    AlertDispatcher.getInstance().publish(alert);

    // Waits at most 30 seconds for the session text, and get throws TimeoutException if no mail
    // comes. The recipient must be the address start gave admin, and the body must carry the alert
    // text.
    String session = received.get(30, TimeUnit.SECONDS);
    assertTrue(session.contains("RCPT TO:<noc@example.org>"), session);
    assertTrue(session.contains("JUnit link down on port 3"), session);
  }
}
