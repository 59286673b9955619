package org.cyberix.ems.web.server.alert.handler.userTrap;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;
import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * RELOAD_USER_ALERTS reads the rule files of the wireless user_alerts folders: a WEP link that
 * goes down and up within the rule's minute gives a user alert; a pair further apart gives none.
 */
class UserAlertRulesJobTest {
  private static final int ROOT_ID = 1;
  private static final String LINK_DOWN = "1.3.6.1.6.3.1.1.5.3";
  private static final String LINK_UP = "1.3.6.1.6.3.1.1.5.4";

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  private static void publish(String oid, int ifIndex, long secondsAgo) {
    SnmpAlert alert = new SnmpAlert("link " + ifIndex);
    alert.setCode("alert");
    alert.setSourceId(ROOT_ID);
    alert.setSourceType("WEP");
    alert.setSourceIp("127.15.201.1");
    alert.setMessageOID(oid);
    alert.setMessageParam1(ifIndex);
    alert.setStatus(AlertState.NEW);
    alert.setCreateDate(new Date(System.currentTimeMillis() - secondsAgo * 1000));
    alert.setStoreToDB(false);
    AlertDispatcher.getInstance().publish(alert);
  }

  private static long userAlerts(String param) throws Exception {
    Collection<AlertCyberix> alerts = sendOk("GET_CURRENT_ALERTS", new Function(ROOT_ID)).get(0);
    return alerts.stream()
        .filter(a -> EmsSystemOids.emsUserAlarm.toString().equals(((OidAlert) a).getMessageOID()))
        .filter(a -> a.getMessage() != null && a.getMessage().startsWith("Link of the access point")
            && a.getMessage().contains(param))
        .count();
  }

  @Test
  void linkFlapWithinTheRuleWindowGivesOneUserAlert() throws Exception {
    sendOk("RELOAD_USER_ALERTS", null);
    int flapping = 1000 + (int) (System.nanoTime() % 100_000);
    int slow = flapping + 200_000;
    publish(LINK_DOWN, flapping, 5);
    publish(LINK_DOWN, slow, 300);
    Thread.sleep(300);
    publish(LINK_UP, flapping, 0);
    publish(LINK_UP, slow, 0);

    long found = 0;
    for (int i = 0; i < 50 && found == 0; i++) {
      Thread.sleep(100);
      found = userAlerts("=" + flapping);
    }
    assertEquals(1, found, "user alert of the flapping link");
    assertEquals(0, userAlerts("=" + slow), "no user alert for a link down longer than the window");
  }

  @Test
  void linkUpWithinOneSecondGivesAUserAlert() throws Exception {
    sendOk("RELOAD_USER_ALERTS", null);
    int quick = 400_000 + (int) (System.nanoTime() % 100_000);
    publish(LINK_DOWN, quick, 0);
    Thread.sleep(300);
    publish(LINK_UP, quick, 0);

    long found = 0;
    for (int i = 0; i < 50 && found == 0; i++) {
      Thread.sleep(100);
      found = userAlerts("=" + quick);
    }
    assertEquals(1, found, "user alert of a link up 0.3 s after its link down");
  }
}
