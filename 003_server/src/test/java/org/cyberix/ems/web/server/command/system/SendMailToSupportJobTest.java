/*
 * Checks that the support-mail command sends mail to whichever SMTP server the saved system
 * parameters name. In @BeforeAll the class records the current values of three mail parameters.
 * The test then overwrites them through SAVE_MODULES_CONFIG with a local SMTP peer's address and
 * port, sends SEND_MAIL_TO_SUPPORT, and checks the SMTP session text the peer captured. In
 * @AfterAll the recorded values are written back, and a parameter that had no row is deleted
 * instead, so the PARAMS table ends as it began.
 */
package org.cyberix.ems.web.server.command.system;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.MailFunction;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SmtpPeer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Mail to support: the system module's mail settings point at a small SMTP peer on
 * 127.0.0.1, and SEND_MAIL_TO_SUPPORT delivers the user's subject and text to the support address.
 */
class SendMailToSupportJobTest {

  /**
   * The three system parameters the test overwrites. start() records exactly these and stop()
   * restores exactly these.
   */
  private static final String[] PARAMS = {SystemConfig.PAR_ALERT_MAIL_SERVER, SystemConfig.PAR_ALERT_MAIL_PORT,
      SystemConfig.PAR_SUPPORT_MAIL};
  /**
   * Maps each parameter name to its value before the test, or null where no row existed.
   * LinkedHashMap restores them in PARAMS order.
   */
  private static final Map<String, String> OLD = new LinkedHashMap<>();

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    for (String name : PARAMS) {
      // The record is taken once in @BeforeAll, before any test's SAVE_MODULES_CONFIG replaces the
      // values.
      OLD.put(name, ParamsStorage.getParamValue("system", name));
    }
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      for (Map.Entry<String, String> e : OLD.entrySet()) {
        // A null in the record means the parameter did not exist. Deleting the row, rather than
        // writing null, returns the table to that state.
        if (e.getValue() == null) {
          DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'system' AND par2 = ?", e.getKey());
        } else {
          ParamsStorage.simpleUpdateParam("system", e.getKey(), e.getValue());
        }
      }
    } finally {
      // The server is stopped in finally, so it stops even when a restore step throws.
      GuiClientSupport.stop();
    }
  }

  @Test
  void supportMailArrivesAtTheConfiguredServer() throws Exception {
    try (SmtpPeer smtp = new SmtpPeer()) {
      // The receive future is set up before the mail is sent, so the one SMTP session the job
      // opens is captured.
      CompletableFuture<String> received = smtp.receiveOne();
      ModuleParamsFunction params = new ModuleParamsFunction();
      params.setModuleName("system");
      params.setModuleParams(List.of(item(SystemConfig.PAR_ALERT_MAIL_SERVER, "127.0.0.1"),
          item(SystemConfig.PAR_ALERT_MAIL_PORT, String.valueOf(smtp.port())),
          item(SystemConfig.PAR_SUPPORT_MAIL, "support@example.org")));
      // The mail job reads server, port and support address from these saved parameters, so they
      // must be saved before SEND_MAIL_TO_SUPPORT.
      sendOk("SAVE_MODULES_CONFIG", params);

      MailFunction mail = new MailFunction();
      mail.setSubject("JUnit support request");
      mail.setBody("The OLT does not answer");
      sendOk("SEND_MAIL_TO_SUPPORT", mail);

      // Waits at most 30 seconds for the peer's transcript. A timeout throws and fails the test.
      String session = received.get(30, TimeUnit.SECONDS);
      assertTrue(session.contains("RCPT TO:<support@example.org>"), session);
      assertTrue(session.contains("Subject: JUnit support request"), session);
      assertTrue(session.contains("The OLT does not answer"), session);
      // Besides the user's own text, the body must carry the server's footer marker line.
      assertTrue(session.contains("============ EMS Server"), session);
    }
  }

  private static PropItem item(String name, String value) {
    PropItem item = new PropItem();
    item.setName(name);
    item.setValue(value);
    return item;
  }
}
