package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.swing.SortOrder;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.command.AlertFunction;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * An alert published to the dispatcher is in the current alerts of its tree node, the GUI
 * changes its status and clears the node (GET_CURRENT_ALERTS, CHANGE_STATUS_CURRENT_ALERTS,
 * REMOVE_CURRENT_ALERTS_NODE_ALL).
 */
class AlertsCommandTest {
  private static final int ROOT_ID = 1;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  private static AlertCyberix current(String oid) throws Exception {
    Collection<AlertCyberix> alerts = sendOk("GET_CURRENT_ALERTS", new Function(ROOT_ID)).get(0);
    return alerts.stream().filter(a -> oid.equals(((OidAlert) a).getMessageOID())).findFirst().orElse(null);
  }

  @Test
  void publishedAlertIsListedChangedAndCleared() throws Exception {
    String oid = "1.3.6.1.4.1.35265.98." + (System.nanoTime() % 1_000_000);
    SnmpAlert alert = new SnmpAlert("junit alert");
    alert.setCode("alert");
    alert.setSourceId(ROOT_ID);
    alert.setMessageOID(oid);
    alert.setPriority(EventPriority.MAJOR);
    alert.setStatus(AlertState.NEW);
    alert.setCreateDate(new Date());
    alert.setStoreToDB(false);
    AlertDispatcher.getInstance().publish(alert);

    AlertCyberix listed = null;
    for (int i = 0; i < 50 && listed == null; i++) {
      Thread.sleep(100);
      listed = current(oid);
    }
    assertNotNull(listed, "published alert not in the current alerts");
    assertEquals(AlertState.NEW, listed.getStatus());

    AlertFunction change = new AlertFunction();
    change.setAlerts(List.of(listed));
    change.setNewAlertState(AlertState.PROCESSING);
    sendOk("CHANGE_STATUS_CURRENT_ALERTS", change);
    SnmpAlert processing = (SnmpAlert) current(oid);
    assertEquals(AlertState.PROCESSING, processing.getStatus());
    assertEquals("admin", processing.getProcessUser());

    int removed = sendOk("REMOVE_CURRENT_ALERTS_NODE_ALL", new Function(ROOT_ID)).get(0);
    assertTrue(removed >= 1);
    assertNull(current(oid));
  }

  @Test
  void pageOfCurrentAlertsCountsAllOfThem() throws Exception {
    String oid = "1.3.6.1.4.1.35265.97." + (System.nanoTime() % 1_000_000);
    for (int n = 1; n <= 2; n++) {
      SnmpAlert alert = new SnmpAlert("junit alert " + n);
      alert.setCode("alert");
      alert.setSourceId(ROOT_ID);
      alert.setMessageOID(oid + "." + n);
      alert.setPriority(EventPriority.MAJOR);
      alert.setStatus(AlertState.NEW);
      alert.setCreateDate(new Date());
      alert.setStoreToDB(false);
      AlertDispatcher.getInstance().publish(alert);
    }
    for (int i = 0; i < 50 && current(oid + ".2") == null; i++) {
      Thread.sleep(100);
    }

    FieldFilterFunction page = new FieldFilterFunction();
    page.setObjId(ROOT_ID);
    page.getFiltersManager().setLimit(0, 1);
    Response response = sendOk("GET_CURRENT_ALERTS", page);
    Collection<AlertCyberix> alerts = response.get(0);
    assertEquals(1, alerts.size());
    assertTrue(response.getAllRowCount() >= 2);
    assertEquals(response.getAllRowCount(), response.getRowCount());

    sendOk("REMOVE_CURRENT_ALERTS_NODE_ALL", new Function(ROOT_ID));
  }

  @Test
  void creationDateFilterWithoutSortKeepsOnlyAlertsOfTheRange() throws Exception {
    String oid = "1.3.6.1.4.1.35265.96." + (System.nanoTime() % 1_000_000);
    for (int n = 1; n <= 2; n++) {
      SnmpAlert alert = new SnmpAlert("junit alert " + n);
      alert.setCode("alert");
      alert.setSourceId(ROOT_ID);
      alert.setMessageOID(oid + "." + n);
      alert.setPriority(EventPriority.MAJOR);
      alert.setStatus(AlertState.NEW);
      alert.setCreateDate(new Date(System.currentTimeMillis() - (n - 1) * 3 * 86_400_000L));
      alert.setStoreToDB(false);
      AlertDispatcher.getInstance().publish(alert);
    }
    for (int i = 0; i < 50 && current(oid + ".2") == null; i++) {
      Thread.sleep(100);
    }

    FieldFilterFunction today = new FieldFilterFunction();
    today.setObjId(ROOT_ID);
    today.getFiltersManager().addFilter(
        new FieldFilter("CREATE_DATE", FieldCmd.GE, new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    Collection<AlertCyberix> alerts = sendOk("GET_CURRENT_ALERTS", today).get(0);
    assertTrue(alerts.stream().anyMatch(a -> (oid + ".1").equals(((OidAlert) a).getMessageOID())));
    assertTrue(alerts.stream().noneMatch(a -> (oid + ".2").equals(((OidAlert) a).getMessageOID())),
        "alert of three days ago listed");

    sendOk("REMOVE_CURRENT_ALERTS_NODE_ALL", new Function(ROOT_ID));
  }

  @Test
  void sortedCurrentAlertsWithoutPageListAll() throws Exception {
    String oid = "1.3.6.1.4.1.35265.95." + (System.nanoTime() % 1_000_000);
    SnmpAlert alert = new SnmpAlert("junit alert");
    alert.setCode("alert");
    alert.setSourceId(ROOT_ID);
    alert.setMessageOID(oid);
    alert.setPriority(EventPriority.MAJOR);
    alert.setStatus(AlertState.NEW);
    alert.setCreateDate(new Date());
    alert.setStoreToDB(false);
    AlertDispatcher.getInstance().publish(alert);
    for (int i = 0; i < 50 && current(oid) == null; i++) {
      Thread.sleep(100);
    }

    FieldFilterFunction sorted = new FieldFilterFunction();
    sorted.setObjId(ROOT_ID);
    sorted.getFiltersManager().setOrder("CREATE_DATE", SortOrder.DESCENDING);
    Collection<AlertCyberix> alerts = sendOk("GET_CURRENT_ALERTS", sorted).get(0);
    assertTrue(alerts.stream().anyMatch(a -> oid.equals(((OidAlert) a).getMessageOID())));

    sendOk("REMOVE_CURRENT_ALERTS_NODE_ALL", new Function(ROOT_ID));
  }
}
