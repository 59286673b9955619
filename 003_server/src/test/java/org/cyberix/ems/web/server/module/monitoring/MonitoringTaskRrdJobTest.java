package org.cyberix.ems.web.server.module.monitoring;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.DataType;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.RrdFunction;
import org.cyberix.ems.web.common.module.monitoring.EmsDataView;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataObj;
import org.cyberix.ems.web.common.module.monitoring.EmsMonitoringDataRow;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.monitoring.GetMonitoringFunction;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.smi.Integer32;

/**
 * A monitoring task added by the GUI is polled by the monitoring module's
 * scheduler from the device's SNMP agent into an rrd4j file under the var dir, and the GUI reads
 * the values back (ADD_MONITORING_TASK, GET_MONITORING_TASK, GET_MONITORING_DATA); CHECK_RRD_FILE
 * creates a missing ping RRD file.
 */
class MonitoringTaskRrdJobTest {
  private static final String OID_CPU = "1.3.6.1.4.1.35265.1.99.1.0";

  @TempDir
  static Path varDir;
  private static SnmpTestAgent agent;
  private static int deviceId;

  @BeforeAll
  static void start() throws Exception {
    agent = new SnmpTestAgent("127.0.41.1");
    agent.put(OID_CPU, new Integer32(42));
    Par.MODULE_VAR_DIR = varDir.toString();
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      if (Server.getInstance().isRunning()) {
        DbTestSupport.delete("DELETE FROM RRD_TASK_ELEMENT WHERE DEVICE_ID = ?", deviceId);
        GuiClientSupport.deleteDevices(deviceId);
      }
    } finally {
      GuiClientSupport.stop();
      agent.close();
    }
  }

  @Test
  void polledValueIsStoredInRrdAndReadBack() throws Exception {
    deviceId = GuiClientSupport.addDevice("monitored-ap", new FullNameObj("WEP"), agent.getHost(), agent);

    MonitoringElementObj element = new MonitoringElementObj();
    element.setDeviceId(deviceId);
    element.setDeviceName("monitored-ap");
    element.setParamName("cpu");
    element.setDataType(DataType.INT);
    element.setOid(OID_CPU);
    MonitoringTaskObj task = new MonitoringTaskObj();
    task.setUserLogin("admin");
    task.setTitle("junit cpu");
    task.setStep(1);
    task.setRrdPath("/rrd/junit/" + System.nanoTime() + ".rrd");
    task.setElements(List.of(element));
    Function add = new Function();
    add.setObject(task);
    long taskId = ((Number) sendOk("ADD_MONITORING_TASK", add).get(0)).longValue();

    Collection<MonitoringTaskObj> tasks = sendOk("GET_MONITORING_TASK", new Function(deviceId)).get(0);
    MonitoringTaskObj stored = tasks.stream().filter(t -> t.getId() == taskId).findFirst().orElseThrow();
    assertEquals(1, stored.getElements().size());

    double last = Double.NaN;
    long until = System.currentTimeMillis() + 30_000;
    while (Double.isNaN(last) && System.currentTimeMillis() < until) {
      Thread.sleep(500);
      EmsMonitoringDataObj range = new EmsMonitoringDataObj();
      range.setTimeStart(new Date(System.currentTimeMillis() - 60_000));
      range.setTimeEnd(new Date());
      range.setDataView(EmsDataView.AVERAGE);
      GetMonitoringFunction get = new GetMonitoringFunction();
      get.setTaskObj(stored);
      get.setDataObj(range);
      Vector<EmsMonitoringDataRow> rows = ((EmsMonitoringDataObj) sendOk("GET_MONITORING_DATA", get).get(0)).getData();
      if (!rows.isEmpty()) {
        last = rows.lastElement().getData().get(0).getData();
        assertEquals("cpu", rows.lastElement().getData().get(0).getName());
      }
    }
    assertEquals(42.0, last, 0.001);
    assertTrue(Files.exists(Path.of(varDir + task.getRrdPath())));

    Function delete = new Function();
    delete.setObject(List.of(stored));
    sendOk("DELETE_MONITORING_TASK", delete);

    RrdFunction check = new RrdFunction();
    check.setRrdType(RrdType.PING);
    check.setSubtype("snmp");
    check.setObjId(deviceId);
    sendOk("CHECK_RRD_FILE", check);
    assertTrue(Files.exists(varDir.resolve("rrd/ping/snmp/" + deviceId + ".rrd")));
  }

  @Test
  void nonServiceTaskIsAddedWhenTheServiceTasksAreFull() throws Exception {
    int serviceDevice = GuiClientSupport.addDevice("service-ap", new FullNameObj("WEP"), "127.0.41.2", null,
        "Timeout", "200", "Retries", "0");
    List<MonitoringTaskObj> added = new ArrayList<>();
    try {
      boolean refused = false;
      for (int i = 0; i <= 100 && !refused; i++) {
        refused = !addTask(serviceDevice, "/rrd/junit/service/", added);
      }
      assertTrue(refused, "no service task refused over one hundred");
      assertTrue(addTask(serviceDevice, "/rrd/junit/", added), "task outside the service folder refused");
    } finally {
      if (!added.isEmpty()) {
        Function delete = new Function();
        delete.setObject(added);
        sendOk("DELETE_MONITORING_TASK", delete);
      }
      GuiClientSupport.deleteDevices(serviceDevice);
    }
  }

  /** Adds an hourly task of one element in the folder as the GUI does; false when the server refuses it. */
  private static boolean addTask(int device, String folder, List<MonitoringTaskObj> added) throws Exception {
    MonitoringElementObj element = new MonitoringElementObj();
    element.setDeviceId(device);
    element.setDeviceName("service-ap");
    element.setParamName("cpu");
    element.setDataType(DataType.INT);
    element.setOid(OID_CPU);
    MonitoringTaskObj task = new MonitoringTaskObj();
    task.setUserLogin("admin");
    task.setTitle("junit service");
    task.setStep(3600);
    task.setRrdPath(folder + System.nanoTime() + ".rrd");
    task.setElements(List.of(element));
    Function add = new Function();
    add.setObject(task);
    Response response = GuiClientSupport.send("ADD_MONITORING_TASK", add);
    if (response.hasError()) {
      return false;
    }
    task.setId(((Number) response.get(0)).longValue());
    added.add(task);
    return true;
  }
}
