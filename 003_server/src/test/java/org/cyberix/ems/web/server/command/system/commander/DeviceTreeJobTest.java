package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.send;
import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import io.micrometer.core.instrument.Gauge;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.nbi.NorthboundFunction;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.SimpleNameNumber;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.trapfilter.TrapFilterItem;
import org.cyberix.ems.web.common.trapfilter.TrapFilterTableFunction;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.snmp.SnmpTransportType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;
import org.cyberix.ems.web.server.prometheus.MetricsExports;
import org.cyberix.ems.web.server.prometheus.collectors.DeviceTypeCountCollector;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * Devices of the tree as the GUI edits them: search by MAC, access parameters used by the next
 * SYNC, availability pinging, the commit after a trap filter change, the tree reloaded through
 * NORTHBOUND /reloadTree, the upload file given to the device, the interfaces of a shelf for LACP
 * and the SNMP transport of a device (TCP polled over TCP only) with the device count metric by it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceTreeJobTest {
  private static final String HOST = "127.14.0.2";
  private static final String OTHER_HOST = "127.14.0.3";
  private static final String MAC = "02:14:00:00:00:02";
  private static final String OTHER_MAC = "02:14:00:00:00:03";
  private static final String SHELF_HOST = "127.14.0.4";
  private static ServerSocket port161;
  private static SnmpTestAgent agent;
  private static SnmpTestAgent shelf;
  private static int shelfId;
  private static int deviceId;
  private static int otherId;

  @BeforeAll
  static void start() throws Exception {
    System.setProperty("ping.period", "10");
    // Port 161 is held, so that the agent (TCP only, as the device's SnmpTransport) answers on another port
    // only the edited Port reaches.
    port161 = new ServerSocket(161, 50, InetAddress.getByName(HOST));
    agent = new SnmpTestAgent(HOST, true);
    agent.put("1.3.6.1.2.1.1.3.0", new TimeTicks(4242)).put("1.3.6.1.4.1.35265.4.5.0", "1.2.3")
        .put("1.3.6.1.4.1.35265.12.1.1.1.1", "linkDown").put("1.3.6.1.4.1.35265.12.1.1.2.1", "linkDown")
        .put("1.3.6.1.4.1.35265.12.1.1.3.1", new Integer32(0)).put("1.3.6.1.4.1.35265.12.1.1.4.1", "1");
    shelf = new SnmpTestAgent(SHELF_HOST);
    shelf.put("1.3.6.1.2.1.2.2.1.2.1", "front-port 1/1").put("1.3.6.1.2.1.2.2.1.2.2", "port-channel 1");
    DbTestSupport.assumeDb();
    GuiClientSupport.start();
    deviceId = add("h4-esr-2", "ESR", HOST, MAC, new PropItem("SnmpTransport", "TCP"));
    otherId = add("h4-esr-3", "ESR", OTHER_HOST, OTHER_MAC, new PropItem("FailoverPeerName", "h6-peer"),
        new PropItem("OmapiKeyName", "h6-key"), new PropItem("SnmpTransport", "SCTP"));
    shelfId = add("h4-ma4000-4", "MA4000", SHELF_HOST, "02:14:00:00:00:04");
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      TreeDBUtils.deleteAllObjects(List.of(deviceId, otherId, shelfId), null, LogWriter.db);
      DbTestSupport.delete("DELETE FROM CYBERIX_OBJ_GEO WHERE pid = ?", deviceId);
    } finally {
      GuiClientSupport.stop();
      agent.close();
      shelf.close();
      port161.close();
    }
  }

  private static int add(String name, String type, String ip, String mac, PropItem... props) throws Exception {
    CyberixObj obj = new CyberixObj(name);
    obj.setType(type);
    obj.setParentId(1);
    obj.setDevice(true);
    obj.getProperties().put("IpAddress", new PropItem("IpAddress", ip));
    obj.getProperties().put("MacAddress", new PropItem("MacAddress", mac));
    for (PropItem prop : props) {
      obj.getProperties().put(prop.getName(), prop);
    }
    Function function = new Function();
    function.setObject(obj);
    Collection<TreeObj> added = sendOk("ADD_CYBERIX_OBJECT", function).get(0);
    return added.iterator().next().getId();
  }

  private static Response onEsr(String action, Function function) throws Exception {
    return on("ESR", action, function);
  }

  private static Response on(String type, String action, Function function) throws Exception {
    Command command = new Command(action, new FullNameObj(type), null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return send(command);
  }

  private static void editPort(int port) throws Exception {
    ContainerFunction edit = new ContainerFunction();
    edit.setObjId(deviceId);
    Map<String, PropItem> container = new TreeMap<>();
    container.put("Port", new PropItem("Port", port));
    edit.setContainer(container);
    assertFalse(onEsr("EDIT_ACCESS_PARAMS", edit).hasError());
  }

  @Test
  void macSearchFindsEachDeviceInAnyNotation() throws Exception {
    Function search = new Function();
    search.setObject("02-14-00-00-00-02");
    assertEquals(List.of(deviceId), sendOk("SEARCH_BY_MAC", search).get(0));
    search.setObject("021400000003");
    assertEquals(List.of(otherId), sendOk("SEARCH_BY_MAC", search).get(0));
    search.setObject("02:14:00:00:00:99");
    assertEquals(List.of(), sendOk("SEARCH_BY_MAC", search).get(0));
  }

  @Test
  @Order(1)
  void editedPortIsThePortOfTheNextSync() throws Exception {
    onEsr("SYNC", new Function(deviceId));
    assertTrue(agent.requests().isEmpty(), "SYNC reached the agent before its port was given");
    editPort(agent.getPort());
    onEsr("SYNC", new Function(deviceId));
    assertFalse(agent.requests().isEmpty());
    assertTrue(TreeContainer.getInstance().getSnmpObjectById(deviceId).isSync());
  }

  @Test
  void tcpDeviceIsNotPolledOverUdp() throws Exception {
    try (SnmpTestAgent udp = new SnmpTestAgent("127.14.0.7")) {
      udp.put("1.3.6.1.2.1.1.3.0", new TimeTicks(700)).put("1.3.6.1.4.1.35265.4.5.0", "1.2.3");
      int id = add("h4-esr-7", "ESR", udp.getHost(), "02:14:00:00:00:07", new PropItem("SnmpTransport", "TCP"),
          new PropItem("Port", String.valueOf(udp.getPort())));
      try {
        onEsr("SYNC", new Function(id));
        assertTrue(udp.requests().isEmpty(), "SYNC of a TCP device went over UDP");
        assertFalse(TreeContainer.getInstance().getSnmpObjectById(id).isSync());
      } finally {
        TreeDBUtils.deleteAllObjects(List.of(id), null, LogWriter.db);
      }
    }
  }

  @Test
  void dhcpFailoverSettingsReachTheDeviceAccess() throws Exception {
    // Given at the add, they are used at once.
    SnmpParams added = TreeContainer.getInstance().getSnmpObjectById(otherId).getSnmpParams();
    assertEquals("h6-peer", added.getFailoverPeerName());
    assertEquals("h6-key", added.getOmapiKeyName());
    ContainerFunction edit = new ContainerFunction();
    edit.setObjId(otherId);
    Map<String, PropItem> container = new TreeMap<>();
    container.put("FailoverPeerName", new PropItem("FailoverPeerName", "h4-peer"));
    container.put("OmapiKeyName", new PropItem("OmapiKeyName", "h4-key"));
    edit.setContainer(container);
    assertFalse(onEsr("EDIT_ACCESS_PARAMS", edit).hasError());
    SnmpParams params = TreeContainer.getInstance().getSnmpObjectById(otherId).getSnmpParams();
    assertEquals("h4-peer", params.getFailoverPeerName());
    assertEquals("h4-key", params.getOmapiKeyName());
    assertEquals(OTHER_HOST, params.getAddress());
  }

  @Test
  void hiddenAccessParamIsReadBackHidden() throws Exception {
    ContainerFunction edit = new ContainerFunction();
    edit.setObjId(otherId);
    PropItem hidden = new PropItem("h4-hidden", "x");
    hidden.setVisible(0);
    edit.setContainer(new TreeMap<>(Map.of(hidden.getName(), hidden)));
    assertFalse(onEsr("EDIT_ACCESS_PARAMS", edit).hasError());
    Map<String, PropItem> props = onEsr("GET_ACCESS_PARAMS", new Function(otherId)).get(0);
    assertFalse(props.get("h4-hidden").isVisible());
  }

  @Test
  void shelfListsItsInterfacesForLacp() throws Exception {
    List<SimpleNameNumber> ifaces = on("MA4000", "GET_LACP_IFACES", new Function(shelfId)).get(0);
    assertEquals("[front-port 1/1, port-channel 1]", ifaces.toString());
  }

  @Test
  @Order(2)
  void syncedDeviceIsCountedByItsTransport() throws Exception {
    assertEquals(SnmpTransportType.TCP, TreeContainer.getInstance().getSnmpObjectById(deviceId).getSnmpParams().getTransportType());
    // An unknown transport is not taken.
    assertNull(TreeContainer.getInstance().getSnmpObjectById(otherId).getSnmpParams().getTransportType());
    // The device's map row is written when its sync (Order 1) ends; the refresher then counts it.
    Gauge gauge = null;
    for (int i = 0; i < 50 && gauge == null; i++) {
      Thread.sleep(100);
      new DeviceTypeCountCollector.Refresher().run();
      gauge = MetricsExports.getMeterRegistry().find("ems.device.count").tag("protocol", "TCP").gauge();
    }
    assertTrue(gauge != null && gauge.getId().getTag("full_type").startsWith("ESR") && gauge.value() >= 1);
  }

  @Test
  @Order(3)
  void addedAndStoredDevicesArePinged() throws Exception {
    // The added devices are polled along with those the pinger took from the tree at start.
    String devices = "devices = " + TreeContainer.getInstance().getCurrentInstanceSnmpObjects().size();
    assertTrue(sendOk("GET_SERVER_PING", null).get(0).toString().contains(devices));
    // A restarted pinger (as after a new ping step) takes the devices of the tree again.
    AvailableDevicePing.restart();
    assertTrue(AvailableDevicePing.getInstance().getProcessInfo().contains(devices));
  }

  /** Stored status (GET_ACCESS_PARAMS) once it is the status the device has, or after 90 s. */
  private static Map<String, PropItem> awaitStoredStatus(int id) throws Exception {
    Map<String, PropItem> props = Map.of();
    for (int i = 0; i < 450; i++) {
      String status = String.valueOf(TreeContainer.getInstance().getSnmpObjectById(id).getDeviceStatus());
      props = onEsr("GET_ACCESS_PARAMS", new Function(id)).get(0);
      if (!"UNKNOWN".equals(status) && props.get("DeviceStatus") != null && status.equals(props.get("DeviceStatus").getValue())) {
        break;
      }
      Thread.sleep(200);
    }
    return props;
  }

  @Test
  @Order(0)
  void availabilityChangesAreStored() throws Exception {
    try (SnmpTestAgent a = new SnmpTestAgent("127.14.0.5")) {
      a.put("1.3.6.1.2.1.1.3.0", new TimeTicks(500));
      // The second device gives no SNMP answer: ERROR (WRONG where fping reaches it)
      int first = add("h4-esr-5", "ESR", a.getHost(), "02:14:00:00:00:05");
      int second = add("h4-esr-6", "ESR", "127.14.0.6", "02:14:00:00:00:06");
      try {
        for (int id : List.of(first, second)) {
          Map<String, PropItem> props = awaitStoredStatus(id);
          assertEquals(String.valueOf(TreeContainer.getInstance().getSnmpObjectById(id).getDeviceStatus()),
              props.get("DeviceStatus").getValue());
          assertTrue(props.get("DeviceStatusDate").getValue().matches("\\d\\d\\.\\d\\d\\.\\d{4} .*"));
        }
        assertNotEquals("AVAILABLE", awaitStoredStatus(second).get("DeviceStatus").getValue());
        // It answers now: the next round stores the change
        try (SnmpTestAgent b = new SnmpTestAgent("127.14.0.6")) {
          b.put("1.3.6.1.2.1.1.3.0", new TimeTicks(600));
          AvailableDevicePing.restart();
          for (int i = 0; i < 300 && TreeContainer.getInstance().getSnmpObjectById(second).getDeviceStatus() == AvailableStatus.ERROR; i++) {
            Thread.sleep(200);
          }
          String status = awaitStoredStatus(second).get("DeviceStatus").getValue();
          assertTrue(status.equals("AVAILABLE") || status.equals("WRONG"), status);
        }
      } finally {
        TreeDBUtils.deleteAllObjects(List.of(first, second), null, LogWriter.db);
      }
    }
  }

  @Test
  void trapFilterChangeIsCommittedOnTheRouter() throws Exception {
    editPort(agent.getPort());
    TrapFilterItem item = new TrapFilterItem();
    item.settrapOid("linkDown");
    item.settrapFiltered(OnOffEnum.off);
    TrapFilterTableFunction function = new TrapFilterTableFunction();
    function.setObjId(deviceId);
    function.setOldItem(item);
    int before = agent.sets().size();
    sendOk("SET_TRAP", function);
    List<String> sets = new ArrayList<>();
    for (VariableBinding vb : agent.sets().subList(before, agent.sets().size())) {
      sets.add(vb.getOid() + "=" + vb.getVariable());
    }
    assertEquals(List.of("1.3.6.1.4.1.35265.12.1.1.3.1=1", "1.3.6.1.4.1.35265.4.10.3.0=apply",
        "1.3.6.1.4.1.35265.4.10.3.0=confirm"), sets);
  }

  @Test
  void uploadIsGivenServerFileAndProtocol() throws Exception {
    Map<String, PropItem> container = new TreeMap<>();
    container.put("omsAddress", new PropItem("omsAddress", "127.0.0.1"));
    container.put("omsFilename", new PropItem("omsFilename", "configure/h4.cfg"));
    container.put("omsProtocol", new PropItem("omsProtocol", "TFTP"));
    SnmpOMShandler.getInstance().uploadConfig(agent.params(), container);
    assertEquals("tftp://127.0.0.1/configure/h4.cfg", agent.get("1.3.6.1.4.1.35265.4.10.2.0").toString());
  }

  @Test
  void treeAndModulesChangedInTheDbAreReloadedByNorthbound() throws Exception {
    DbTestSupport.delete("UPDATE CYBERIX_MAIN_TREE SET ename = ? WHERE id = ?", "h4-esr-3-renamed", otherId);
    sendOk("NORTHBOUND", new NorthboundFunction("/reloadTree", null));
    assertEquals("h4-esr-3-renamed", TreeContainer.getInstance().getObjectById(otherId).getName());
    sendOk("NORTHBOUND", new NorthboundFunction("/reloadModules", null));
    assertTrue(send("NORTHBOUND", new NorthboundFunction("/noSuchPath", null)).hasError());
  }
}
