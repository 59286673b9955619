package org.cyberix.ems.web.server.alert;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.common.OntFilterFunction;
import org.cyberix.ems.web.common.module.pon.common.OntSimpleObj;
import org.cyberix.ems.web.common.module.pon.common.OntTypeStateFilter;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.ma4000.Ma4000ShelfSyncJobTest;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * The shipped trap rules (conf/TrapRules.xml) reach the first-commit trap handlers: a trap sent
 * from an agent at a device's address goes through the trap listener and the rule to its handler,
 * which gives its text to the device's alert or changes the device. Where the code gives no trap OID,
 * the rule's OID is a stand-in ("Chosen OIDs").
 */
class TrapRuleHandlersJobTest {
  private static final String E = "1.3.6.1.4.1.35265";
  private static final String LTP = E + ".1.22.100.";
  private static final List<Integer> ADDED = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      if (!ADDED.isEmpty()) {
        TreeDBUtils.deleteAllObjects(ADDED, null, LogWriter.db);
      }
      for (int id : ADDED) {
        DbTestSupport.delete("DELETE FROM cyberix_ont.PON_ONT WHERE OLT_ID = ?", id);
      }
      DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE SOURCE_IP LIKE ?", "127.16.1.%");
      DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE SOURCE_IP LIKE ?", "127.21.%");
    } finally {
      GuiClientSupport.stop();
    }
  }

  /** Every rule that names a handler names a public method of one alert argument. */
  @Test
  void everyRuleHandlerResolves() throws Exception {
    int handlers = 0;
    for (TrapRule rule : AlertDispatcher.getInstance().getTrapRules().values()) {
      String name = rule.getHandler();
      if (name != null) {
        int i = name.indexOf('#');
        Method m = Class.forName(name.substring(0, i)).getMethod(name.substring(i + 1), AlertCyberix.class);
        assertNotNull(m, name);
        handlers++;
      }
    }
    assertTrue(handlers >= 40, "handlers in the rules: " + handlers);
  }

  /** Adds the device as the GUI does; type as "LTE.8ST", properties as name/value pairs. */
  private static SnmpObj add(String type, String host, String... props) throws Exception {
    CyberixObj device = new CyberixObj("trap-" + type + "-" + System.nanoTime());
    device.setType(FullNameObj.parse(type).getType());
    device.setSubtype(FullNameObj.parse(type).getSubtype());
    device.setParentId(1);
    device.getProperties().put("IpAddress", new PropItem("IpAddress", host));
    for (int i = 0; i < props.length; i += 2) {
      device.getProperties().put(props[i], new PropItem(props[i], props[i + 1]));
    }
    Function add = new Function();
    add.setObject(device);
    Collection<?> added = sendOk("ADD_CYBERIX_OBJECT", add).get(0);
    SnmpObj obj = (SnmpObj) added.iterator().next();
    ADDED.add(obj.getId());
    return (SnmpObj) TreeContainer.getInstance().getObjectById(obj.getId());
  }

  /** Adds the device and syncs it over the socket (SYNC), as the GUI does. */
  private static SnmpObj addSynced(String type, SnmpTestAgent agent, String... props) throws Exception {
    SnmpObj device = add(type, agent.getHost(), props);
    Response synced = GuiClientSupport.sendTo("SYNC", type, new Function(device.getId()));
    assertFalse(synced.hasError(), synced.getErrorMsg());
    return (SnmpObj) TreeContainer.getInstance().getObjectById(device.getId());
  }

  /** PON MACs of GET_NOT_ACTIVE_ONT_LIST of the OLT (slot -1: all), as the GUI asks it. */
  private static List<String> notActive(String type, int oltId, int slot) throws Exception {
    return notActive(type, oltId, slot, OntTypeStateFilter.ALL);
  }

  @SuppressWarnings("unchecked")
  private static List<String> notActive(String type, int oltId, int slot, OntTypeStateFilter filter) throws Exception {
    OntFilterFunction function = new OntFilterFunction();
    function.setObjId(oltId);
    function.setTreeNumber(1);
    function.setSlotNumber(slot);
    function.setTypeStateFilter(filter);
    Response response = GuiClientSupport.sendTo("GET_NOT_ACTIVE_ONT_LIST", type, function);
    assertFalse(response.hasError(), response.getErrorMsg());
    return ((Collection<OntSimpleObj>) response.get(0)).stream().map(OntSimpleObj::getPonMac).toList();
  }

  /** Waits until the probe holds. */
  private static void until(String what, Callable<Boolean> probe) throws Exception {
    assertNotNull(await(() -> probe.call() ? Boolean.TRUE : null), what);
  }

  private static int trapPort() {
    return Integer.parseInt(System.getProperty("snmp.trap.port"));
  }

  private static void trap(SnmpTestAgent agent, String oid, VariableBinding... vbs) throws Exception {
    agent.sendTrap(trapPort(), oid, vbs);
  }

  private static <T> T await(Callable<T> probe) throws Exception {
    for (int i = 0; i < 60; i++) {
      T value = probe.call();
      if (value != null) {
        return value;
      }
      Thread.sleep(250);
    }
    return null;
  }

  /** Text of the stored alert of the device with the trap OID. */
  private static String alertOf(TreeObj device, String oid) throws Exception {
    String stored = stored(device, oid);
    return stored.substring(0, stored.lastIndexOf('|'));
  }

  /** Text and alarm flag ("text|flag") of the stored alert of the device with the trap OID. */
  private static String stored(TreeObj device, String oid) throws Exception {
    String stored = await(() -> latest(device, oid));
    assertNotNull(stored, "no alert " + oid + " on " + device.getName());
    return stored;
  }

  /** Waits for the stored alert of the device with the trap OID and this text. */
  private static void stored(TreeObj device, String oid, String expected) throws Exception {
    await(() -> (expected + "|0").equals(latest(device, oid)) ? expected : null);
    assertEquals(expected + "|0", latest(device, oid));
  }

  private static String latest(TreeObj device, String oid) throws Exception {
    Connection conn = ConnectionsDB.getInstance().getTreeConnection();
    try (PreparedStatement ps = conn.prepareStatement(
        "SELECT MESSAGE, ALARM_FLAG FROM ALERT_TABLE WHERE SOURCE_ID = ? AND MESSAGE_OID = ? ORDER BY ID DESC")) {
      ps.setInt(1, device.getId());
      ps.setString(2, oid);
      try (ResultSet rs = ps.executeQuery()) {
        return rs.next() ? rs.getString(1) + "|" + rs.getInt(2) : null;
      }
    } finally {
      ConnectionsDB.getInstance().returnTreeConnection(conn);
    }
  }

  private static VariableBinding descr(String text) {
    return new VariableBinding(new OID(E + ".3.5.6.0"), new OctetString(text));
  }

  private static VariableBinding param(int n, int value) {
    return new VariableBinding(new OID(E + ".3.5." + (n + 1) + ".0"), new Integer32(value));
  }
  private static VariableBinding bind(String oid, int value) {
    return new VariableBinding(new OID(oid), new Integer32(value));
  }

  /** Cyberix device traps: firmware download (TAU), ONT firmware install and login (LTE), slot reboot (MSAN). */
  @Test
  void cyberixDeviceTrapsGetTheirHandlersText() throws Exception {
    try (SnmpTestAgent tauAgent = new SnmpTestAgent("127.16.1.2");
        SnmpTestAgent lteAgent = new SnmpTestAgent("127.16.1.3");
        SnmpTestAgent msanAgent = new SnmpTestAgent("127.16.1.5")) {
      SnmpObj tau = add("TAU", tauAgent.getHost());
      SnmpObj lte = add("LTE", lteAgent.getHost());
      SnmpObj msan = add("MSAN", msanAgent.getHost());

      tauAgent.sendTrap(trapPort(), E + ".3.20.1", param(1, 9), descr("tau.fw v2.1 failed"));
      String fw = alertOf(tau, E + ".3.20.1");
      assertNotNull(fw, "TAU firmware alarm not on the TAU");
      assertEquals("server.TrapHandlerTau.error.fwupdated [tau.fw v2.1, tftp get copying file failed]", fw);

      lteAgent.sendTrap(trapPort(), E + ".3.11.9", param(1, 2), param(2, 3), descr("ok image.bin"));
      String install = alertOf(lte, E + ".3.11.9");
      assertNotNull(install, "LTE install trap not on the LTE");
      assertEquals("Firmware of OLT CHIP[3] updated: image.bin", install);

      lteAgent.sendTrap(trapPort(), E + ".3.13.5", param(1, 1), descr("admin 10.0.0.9"));
      String login = alertOf(lte, E + ".3.13.5");
      assertNotNull(login, "LTE login trap not on the LTE");
      assertTrue(login.startsWith("User admin logged in from 10.0.0.9 ("), login);

      msanAgent.sendTrap(trapPort(), E + ".3.50.1.517", param(2, 0), descr("reboot"));
      String reboot = alertOf(msan, E + ".3.50.1.517");
      assertNotNull(reboot, "MSAN slot reboot trap not on the MSAN");
      assertEquals("server.TrapHandlerMsan.rebootsend", reboot);
    }
  }

  /**
   * LTE synced over the socket: an ONT state trap puts its ONT into the ONT state list and changes
   * its state, a configuration trap adds the ONT configuration (a DEL of an unknown ONT changes
   * nothing), and the configured trap stores the ONT's row as configured for the not-active ONT list.
   */
  @Test
  void lteOntTrapsChangeTheOntListsAndRows() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.16.1.6")) {
      agent.put(E + ".1.21.1.29.0", "3.24.1");
      Lte8StObj lte = (Lte8StObj) addSynced("LTE.8ST", agent);
      assertTrue(lte.isSyncStatus());
      trap(agent, E + ".1.21.0.57", descr("NTE16000001 1 4 ALLOCATED 3.22.1 NTE-RG-1402G"));
      NteObj ont = await(() -> lte.getGlobalNteStateList().stream()
          .filter(o -> "NTE16000001".equals(o.getSerialNumber())).findFirst().orElse(null));
      assertNotNull(ont, "ONT of the trap not in the LTE's ONT list");
      assertEquals(NtpStates.ALLOCATED, ont.getState());
      assertEquals(4, ont.getStateId());
      trap(agent, E + ".1.21.0.57", descr("NTE16000001 1 4 LOST 3.22.1 NTE-RG-1402G"));
      until("LOST state trap did not change the ONT", () -> ont.getState() == NtpStates.LOST);
      trap(agent, E + ".1.21.0.57", descr("NTE16000001 1 4 OK 3.22.1 NTE-RG-1402G"));
      until("OK state trap did not change the ONT", () -> ont.getState() == NtpStates.OK);

      trap(agent, E + ".1.21.0.58", param(3, 0), descr("ADD A8:F9:4B:00:00:13 1 3 \"new ont\" NTE-RG-1402G"));
      trap(agent, E + ".1.21.0.58", param(3, 0), descr("DEL A8:F9:4B:00:00:99 7 9 gone NTE-RG-1402G"));
      stored(lte, E + ".1.21.0.58", "DEL A8:F9:4B:00:00:99 7 9 gone NTE-RG-1402G");
      assertEquals(List.of("A8:F9:4B:00:00:13 1/3 new ont"), lte.getGlobalNteConfigList().stream()
          .map(o -> o.getPonMac() + " " + o.getCfgTreeId() + "/" + o.getCfgId() + " " + o.getDescription()).toList());

      trap(agent, E + ".1.21.0.59", param(1, 1), descr("A8:F9:4B:00:00:13 configured"));
      until("configured ONT not in the configured not-active list", () -> notActive("LTE.8ST", lte.getId(), -1,
          OntTypeStateFilter.CONFIGURED).contains("A8:F9:4B:00:00:13"));
    }
  }

  /**
   * ESR: a syslog and a sensor threshold notification are written out from their bindings, a file operation
   * gets its rule's text.
   */
  @Test
  void esrTrapsGetTheirHandlersText() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.16.1.4")) {
      SnmpObj esr = add("ESR", agent.getHost());
      String clog = "1.3.6.1.4.1.9.9.41.1.2.3.1.";
      agent.sendTrap(trapPort(), "1.3.6.1.4.1.9.9.41.2.0.1",
          new VariableBinding(new OID(clog + "2.7"), new OctetString("SYS")),
          new VariableBinding(new OID(clog + "3.7"), new Integer32(4)),
          new VariableBinding(new OID(clog + "4.7"), new OctetString("RESTART")),
          new VariableBinding(new OID(clog + "5.7"), new OctetString("system restarted")));
      String syslog = alertOf(esr, "1.3.6.1.4.1.9.9.41.2.0.1");
      assertNotNull(syslog, "syslog trap not on the ESR");
      assertEquals("Syslog: facility SYS, severity 4, RESTART: system restarted ()", syslog);

      agent.sendTrap(trapPort(), E + ".5.5.2");
      String file = alertOf(esr, E + ".5.5.2");
      assertNotNull(file, "file operation trap not on the ESR");
      assertEquals("File operation failed", file);

      agent.sendTrap(trapPort(), "1.3.6.1.4.1.9.9.91.2.0.1", bind("1.3.6.1.4.1.9.9.91.1.1.1.1.4.5", 45),
          bind("1.3.6.1.4.1.9.9.91.1.2.1.1.4.5.1", 60));
      assertEquals("Sensor value 45 crossed the threshold 60", alertOf(esr, "1.3.6.1.4.1.9.9.91.2.0.1"));

      String supply = "1.3.6.1.4.1.9.9.13.1.5.1.";
      agent.sendTrap(trapPort(), "1.3.6.1.4.1.9.9.13.3.0.9",
          new VariableBinding(new OID(supply + "2.1"), new OctetString("PSU 1")), bind(supply + "3.1", 1));
      assertEquals("PSU 1", alertOf(esr, "1.3.6.1.4.1.9.9.13.3.0.9"));
    }
  }

  /** MSR, SMG and SBC firmware and SS7 traps in their own families. */
  @Test
  void msrSmgSbcTraps() throws Exception {
    try (SnmpTestAgent msrAgent = new SnmpTestAgent("127.21.0.1");
        SnmpTestAgent smgAgent = new SnmpTestAgent("127.21.0.2");
        SnmpTestAgent sbcAgent = new SnmpTestAgent("127.21.0.3")) {
      SnmpObj msr = add("MSR", msrAgent.getHost());
      SnmpObj smg = add("SMG", smgAgent.getHost());
      SnmpObj sbc = add("SBC", sbcAgent.getHost());
      trap(msrAgent, E + ".3.51.1.1", param(1, 9), descr("msr.fw v1.2 failed"));
      trap(smgAgent, E + ".3.52.1.7", param(1, 2), param(2, 5), descr("ss7"));
      trap(sbcAgent, E + ".3.53.2.1", descr("sbc.fw v3 ok"));
      assertEquals("Ошибка загрузки файла \"msr.fw v1.2\": tftp get copying file failed", alertOf(msr, E + ".3.51.1.1"));
      assertEquals("server.TrapHandlerSmg.link7alarm [5, №2]", alertOf(smg, E + ".3.52.1.7"));
      assertEquals("server.TrapHandlerSbc.fileload [sbc.fw v3]", alertOf(sbc, E + ".3.53.2.1"));
    }
  }
  /** MXA overheat, MXL2E universal trap, UEP 4.1 AC voltage, TopGATE 6xx TDM link down. */
  @Test
  void mxaMxl2eUepTopGateTraps() throws Exception {
    try (SnmpTestAgent mxaAgent = new SnmpTestAgent("127.21.0.4");
        SnmpTestAgent mxlAgent = new SnmpTestAgent("127.21.0.5");
        SnmpTestAgent uepAgent = new SnmpTestAgent("127.21.0.6");
        SnmpTestAgent tgAgent = new SnmpTestAgent("127.21.0.7")) {
      SnmpObj mxa = add("MXA", mxaAgent.getHost());
      SnmpObj mxl = add("MXL2E", mxlAgent.getHost());
      SnmpObj uep = add("UEP", uepAgent.getHost());
      SnmpObj tg = add("TopGATE", tgAgent.getHost());
      trap(mxaAgent, E + ".3.54.1.2", param(1, 1), param(3, 45));
      trap(mxlAgent, E + ".3.55.2.1", descr("<01.01.2007 00:34:29> port 3: link up"));
      trap(uepAgent, E + ".3.56.2.11", param(2, 2310));
      String tdm = "1.3.6.1.4.1.42926.2.18.";
      trap(tgAgent, tdm + "0.1", bind(tdm + "9.1.1.3", 3), bind(tdm + "7.1.3.3", 2), bind(tdm + "7.1.5.3", 1));
      assertEquals("Перегрев Sensor 1. Температура: 45.0C", alertOf(mxa, E + ".3.54.1.2"));
      assertEquals("link up", alertOf(mxl, E + ".3.55.2.1"));
      assertEquals("AC voltage normal: 231.0 V", alertOf(uep, E + ".3.56.2.11"));
      assertEquals("server.TrapHandlerTopGate.linkinactive2 [3, down, connect]", alertOf(tg, tdm + "0.1"));
    }
  }

  /** Broadcom MES: a copy failure is an alarm, the copy finished trap is its OK. */
  @Test
  void mesCopyTraps() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.21.0.8")) {
      SnmpObj mes = add("MES", agent.getHost());
      trap(agent, E + ".3.58.1.3");
      assertEquals("Copy failed|1", stored(mes, E + ".3.58.1.3"));
      trap(agent, E + ".3.58.2.3");
      assertEquals("Copy finished", alertOf(mes, E + ".3.58.2.3"));
    }
  }

  /** TAU-72 FXS port blocked and fans switched. */
  @Test
  void tauFxs72Traps() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.21.0.9")) {
      SnmpObj tau = add("TAU", agent.getHost());
      trap(agent, E + ".3.59.1.1", param(1, 12), param(2, 3));
      trap(agent, E + ".3.59.2.2", param(1, 0), descr("Fans has been switched OFF."));
      assertEquals("server.TrapHandlerTau.portlocked [12, line leakage]", alertOf(tau, E + ".3.59.1.1"));
      assertEquals("server.TrapHandlerTau.fans [server.TrapHandlerTau.disabled]", alertOf(tau, E + ".3.59.2.2"));
    }
  }

  /** LTP PON channel alarm, and the PLC8 load average alarm that the MA4000 sends for its slot. */
  @Test
  void ltp8xTraps() throws Exception {
    try (SnmpTestAgent ltpAgent = new SnmpTestAgent("127.21.0.10");
        SnmpTestAgent maAgent = new SnmpTestAgent("127.21.0.11")) {
      SnmpObj ltp = add("LTP", ltpAgent.getHost());
      SnmpObj ma = add("MA4000", maAgent.getHost());
      trap(ltpAgent, LTP + "1.14", param(1, 2), descr("pon alarm LOS"));
      trap(maAgent, LTP + "3.10", param(1, 1), param(3, 2), descr("la 1 150 230 310"));
      assertEquals("PON channel 2 alarm: LOS", alertOf(ltp, LTP + "1.14"));
      assertEquals("PLC8 load average over 5 min exceeded [2.30]", alertOf(ma, LTP + "3.10"));
    }
  }

  /** ESR environment: fan and temperature notifications are written out from their bindings. */
  @Test
  void esrEnvTraps() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.21.0.12")) {
      SnmpObj esr = add("ESR", agent.getHost());
      String env = E + ".38.40.";
      trap(agent, env + "30.0.1", new VariableBinding(new OID(env + "30.31"), new OctetString("2")));
      trap(agent, env + "60.0.1", bind(env + "60.4", 1), new VariableBinding(new OID(env + "60.5"), new OctetString("71")),
          new VariableBinding(new OID(env + "60.6"), new OctetString("70")),
          new VariableBinding(new OID(env + "60.7"), new OctetString("0")));
      assertEquals("Fan 2 speed changed", alertOf(esr, env + "30.0.1"));
      assertEquals("Temperature 71 (thresholds 70 / 0, °C)", alertOf(esr, env + "60.0.1"));
    }
  }

  /**
   * MA4000 with two PLC8 cards synced over the socket: a link-up trap puts the ONT into the card's
   * state list and stores its row (the not-active ONT list of the card reads it), the OK state
   * trap takes it out of that list (and marks a configured ONT's row so, which its next link-up keeps), a configuration trap adds the ONT configuration (an edit trap with a config file sets its description), a trap for
   * the empty slot changes nothing; the slot configuration and lost slot traps reach the cards.
   */
  @Test
  void plc8OntAndMa4000SlotTraps() throws Exception {
    try (SnmpTestAgent agent = Ma4000ShelfSyncJobTest.shelfAgent("127.21.0.13")) {
      MA4000Obj ma = (MA4000Obj) addSynced("MA4000", agent);
      PLC8Obj plc = (PLC8Obj) ma.getSlot(1);
      trap(agent, LTP + "4.61", param(3, 0), descr("ont 1 0/4 ONT1/5/PON0 (ELTX62000123) ONT up"));
      trap(agent, LTP + "4.61", param(3, 0), descr("ont 1 0/4 ONT3/5/PON0 (ELTX00000001) ONT up"));
      until("ONT of the link-up trap not in the card's list", () -> plc.getGlobalNteStateList().stream()
          .anyMatch(o -> "ELTX62000123".equals(o.getSerialNumber())));
      until("linked-up ONTs not in the not-active list", () -> notActive("PLC8", ma.getId(), 0)
          .containsAll(List.of("ELTX62000123", "ELTX00000001")));
      trap(agent, LTP + "4.57", param(3, 0), descr("ont 12345678 0/4 ELTX62000123 1 5 OK"));
      trap(agent, LTP + "4.57", param(3, 0), descr("ont 12345678 0/4 ELTX00000001 3 5 OK"));
      until("ONT in the OK state still in the not-active list", () -> notActive("PLC8", ma.getId(), 0).isEmpty());
      trap(agent, LTP + "4.61", param(3, 0), descr("ont 1 0/4 ONT3/5/PON0 (ELTX00000001) ONT up"));
      until("configured ONT lost its mark on link-up", () -> notActive("PLC8", ma.getId(), 0,
          OntTypeStateFilter.CONFIGURED).equals(List.of("ELTX00000001")));

      trap(agent, LTP + "4.60", param(3, 0), descr("ont 1 0/4 ADD ELTX62000124 2 7 \"new ont\""));
      trap(agent, LTP + "4.60", param(3, 2), descr("ont 1 0/4 ADD ELTX62000125 2 8 \"empty slot\""));
      stored(ma, LTP + "4.60", "ont 1 0/4 ADD ELTX62000125 2 8 \"empty slot\"");
      assertEquals(List.of("ELTX00000001", "ELTX62000124 new ont"), plc.getGlobalNteConfigList().stream()
          .map(o -> (o.getSerialNumber() + " " + (o.getDescription() == null ? "" : o.getDescription())).trim()).toList());
      trap(agent, LTP + "4.60", param(3, 0), descr("ont 1 0/4 EDIT ELTX62000124 2 7 \"edited ont\" ont-config.cfg"));
      until("description of an edit trap with a config file lost", () -> plc.getGlobalNteConfigList().stream()
          .anyMatch(o -> "edited ont".equals(o.getDescription())));

      trap(agent, E + ".3.36.61", descr("MA4000_SLOT_CONFIG slot 0 board PLC8 firmware 1.1.13"));
      trap(agent, E + ".3.35.61", param(1, 1), descr("MA4000_ALARM_SLOT_LOST slot 1"));
      stored(ma, E + ".3.35.61", "MA4000_ALARM_SLOT_LOST slot 1");
      assertEquals("1.1.13", plc.getRealVersion().toString());
      assertEquals("Lost", ((PLC8Obj) ma.getSlot(2)).getBoardState());
    }
  }

  /** LTP with ONT video polling on: a video loss of signal trap marks its ONT's video level, a signal trap sets it. */
  @Test
  void ltpOntVideoLossOfSignal() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.21.0.14")) {
      String ltp = E + ".1.22";
      agent.put("1.3.6.1.2.1.47.1.1.1.1.9.1", "Version 3.20.2 build 1234");
      for (int id = 1; id <= 2; id++) {
        agent.put(ltp + ".8.14.1.1.2.1." + id, "ELTX6201000" + id).put(ltp + ".8.14.2.1.2.1." + id, "ELTX6201000" + id)
            .put(ltp + ".8.14.2.1.3.1." + id, new Integer32(7));
      }
      Ltp8xObj olt = (Ltp8xObj) addSynced("LTP.8X", agent, "VideoRxPowerReq", "true");
      trap(agent, LTP + "1.60", descr("ONT1/2 (ELTX62010002) LOS video power"));
      trap(agent, LTP + "1.60", descr("ONT1/9 (ELTX62010009) LOS video power"));
      stored(olt, LTP + "1.60", "ONT1/9 (ELTX62010009) LOS video power");
      assertEquals(List.of("ELTX62010001 null", "ELTX62010002 32767.0"), olt.getGlobalNteStateList().stream()
          .map(o -> o.getSerialNumber() + " " + o.getVideoRxPower()).toList());

      trap(agent, LTP + "2.60",
          descr("ONT1/1 (ELTX62010001) Signal strength is -3.37 dBm. Change ONT Rx attenuator to 21 dB"));
      until("decimal video level of the ONT lost", () -> olt.getGlobalNteStateList().stream()
          .anyMatch(o -> Float.valueOf(-3.37f).equals(o.getVideoRxPower())));
    }
  }
}
