package org.cyberix.ems.web.server.alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.EventDB;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.session.UserSessionStatus;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * An SNMP trap received by the started server on its trap port (snmp.trap.port) goes through
 * PDUAlertDispatcher, PDUAlertHandler and AlertDispatcher: it is stored as an alert (ALERT_TABLE)
 * and queued for a working GUI session, which gets it with its next reply.
 */
class PDUAlertDispatcherTest {
  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void trapBecomesStoredAndQueuedAlert() throws Exception {
    // The OID suffix comes from the clock, so alerts of earlier runs still in ALERT_TABLE do not
    // match.
    String trapOid = "1.3.6.1.4.1.35265.99." + (System.nanoTime() % 1_000_000);
    User user = new User(new Role(2, "Operator"));
    user.setName("oper");
    // The session user expires one day (86,400,000 ms) from now, well after the test ends.
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    UserSessionManager.getInstance().addSession("trap-gui", "oper", "127.0.0.1", user, EmsSessionType.GUI_USERS);
    // The session is put into WORK, the state in which the test expects it to be given alerts.
    UserSessionManager.getInstance().updateSessionStatus("trap-gui", UserSessionStatus.WORK);
    try {
      // The agent is closed right after sending; the trap is already sent and the server handles
      // it on its own threads.
      try (SnmpTestAgent device = new SnmpTestAgent("127.0.0.1")) {
        device.sendTrap(Integer.parseInt(System.getProperty("snmp.trap.port")), trapOid,
            new VariableBinding(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("olt-test")));
      }

      Vector<AlertCyberix> stored = new Vector<>();
      List<AlertCyberix> gui = new ArrayList<>();
      // Polls every 200 ms, up to 75 times (about 15 seconds), until both the table and the queue
      // show the alert.
      for (int i = 0; i < 75 && (stored.isEmpty() || gui.isEmpty()); i++) {
        Thread.sleep(200);
        stored = EventDB.getAlerts("WHERE MESSAGE_OID = '" + trapOid + "'");
        Response reply = new Response();
        // Matches are gathered across all rounds into gui, so the later check for exactly one also
        // catches an alert delivered twice.
        UserSessionManager.getInstance().fillAlerts(new Command("PING_ALERT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null,
            "trap-gui"), reply);
        if (reply.getAlerts() != null) {
          // Filters by the unique OID because the queue may hold other alerts.
          reply.getAlerts().stream().filter(a -> trapOid.equals(((SnmpAlert) a).getMessageOID())).forEach(gui::add);
        }
      }
      assertEquals(1, gui.size());
      assertEquals(1, stored.size());
      SnmpAlert alert = (SnmpAlert) stored.get(0);
      assertEquals("127.0.0.1", alert.getSourceIp());
      assertEquals(AlertState.NEW, alert.getStatus());
      assertTrue(alert.getMessage().contains("olt-test"), alert.getMessage());
    } finally {
      UserSessionManager.getInstance().deleteSession("trap-gui", "test end", LogWriter.l);
      // The stored alert is deleted by its unique OID, leaving other rows untouched.
      DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE MESSAGE_OID = ?", trapOid);
    }
  }
}
