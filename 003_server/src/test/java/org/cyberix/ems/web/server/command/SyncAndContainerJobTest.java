/*
 * Exercises device sync and container-carrying functions through the running server. Each test
 * starts SnmpTestAgent instances on 127.11.1.x addresses and fills them with values a device would
 * report. It then adds matching tree objects through add and sends SYNC or handler actions with
 * run. It checks both the returned object and the SETs each agent received. Firmware tests first
 * store a file with SAVE_FW_FILE_TO_EMS and always remove it again through deleteFwFile. Added ids
 * collect in ADDED and are deleted in one call after all tests, and the TFTP root is pointed at
 * the class temp dir before any test runs.
 */
package org.cyberix.ems.web.server.command;

import static org.cyberix.ems.web.server.GuiClientSupport.send;
import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareToActualGroupFunction;
import org.cyberix.ems.web.common.module.system.UploadedFirmwareFunction;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.PortObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tftp.FwType;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

/**
 * Device sync stores what it reads (version, uptime, MAC, interfaces) and fails on a silent
 * device; the function classes carry their container and xml file name to the TAU, MXA, ESR and
 * UEP actions. Devices are SnmpTestAgents on 127.11.1.x, added and driven over the GUI socket.
 */
class SyncAndContainerJobTest {
  /**
   * The uptime is read as TimeTicks, which count hundredths of a second.
   */
  private static final String UPTIME = "1.3.6.1.2.1.1.3.0";
  /**
   * Ids of every device added by any test; shared by the whole class and deleted in one call after
   * all tests.
   */
  private static final List<Integer> ADDED = new ArrayList<>();

  /**
   * Static, so one folder serves the whole class: it becomes the TFTP root and holds the uploads
   * and the xml file.
   */
  @TempDir
  static Path dir;

  @BeforeAll
  static void start() throws Exception {
    // Once the client and server run, the root of the server's tftpserver module is pointed at the
    // temp dir.
    GuiClientSupport.start();
    ((TFtpServerConfig) Server.getInstance().getModule("tftpserver").getConfig())
        .setParam(TFtpServerConfig.PAR_ROOT, dir.toString());
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      // The delete is skipped when no test added anything, and the finally block still stops the
      // client if the delete throws.
      if (!ADDED.isEmpty()) {
        TreeDBUtils.deleteAllObjects(ADDED, null, LogWriter.db);
      }
    } finally {
      GuiClientSupport.stop();
    }
  }

  /** Adds the device of the agent to the tree (ADD_CYBERIX_OBJECT) with the agent's port as access property. */
  private static SnmpObj add(String type, String subtype, SnmpTestAgent agent) throws Exception {
    CyberixObj device = new CyberixObj("h1-" + type + "-" + System.nanoTime());
    device.setType(type);
    device.setSubtype(subtype);
    device.setParentId(1);
    device.getProperties().put("IpAddress", new PropItem("IpAddress", agent.getHost()));
    // The agent's own port is given, so the server talks to this agent; Timeout 1000 and Retries 0
    // keep the wait on a silent device short, as the SSW check needs.
    device.getProperties().put("Port", new PropItem("Port", String.valueOf(agent.getPort())));
    device.getProperties().put("Timeout", new PropItem("Timeout", "1000"));
    device.getProperties().put("Retries", new PropItem("Retries", "0"));
    Function add = new Function();
    add.setObject(device);
    Collection<TreeObj> added = sendOk("ADD_CYBERIX_OBJECT", add).get(0);
    // The server's object is looked up by id, so later checks such as isSync see the state the
    // server keeps.
    SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(added.iterator().next().getId());
    ADDED.add(obj.getId());
    return obj;
  }

  private static Response run(String action, String type, Function function) throws Exception {
    // FullNameObj.parse takes a type or a type.subtype, as in "WEP" or "ESR.1000"; send returns
    // refusals instead of throwing.
    Command command = new Command(action, FullNameObj.parse(type), null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return send(command);
  }

  private static SnmpObj sync(SnmpObj obj) throws Exception {
    // Function(id) names the device; any error fails the test, and the synced object comes from
    // the first element of the response.
    Response r = run("SYNC", obj.getFullType(), new Function(obj.getId()));
    assertFalse(r.hasError(), "SYNC " + obj.getName() + ": " + r.getErrorMsg());
    return (SnmpObj) r.get(0);
  }

  /** A changed item with an OID; the index of the row is appended by the handler. */
  private static Map<String, PropItem> item(String name, String oid, String value) {
    PropItem p = new PropItem(name, "", EmsConst.PropTypes.STR_255, null, oid);
    p.setValue(value);
    Map<String, PropItem> container = new LinkedHashMap<>();
    container.put(name, p);
    return container;
  }

  private static boolean waitForSet(SnmpTestAgent agent, String text) throws InterruptedException {
    for (int i = 0; i < 100; i++) {
      // Matches a substring of the binding's text, which reads "oid = value", so a path inside the
      // value is found; it polls up to 100 times at 200 ms, about 20 s, and returns false instead
      // of failing so the caller can print the SETs.
      for (VariableBinding vb : agent.sets()) {
        if (vb.toString().contains(text)) {
          return true;
        }
      }
      Thread.sleep(200);
    }
    return false;
  }

  /** Sync of an AP stores its version, which the firmware update compares with a newer file. */
  @Test
  void wepSyncStoresVersionAndNewerFirmwareIsSent() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.11.1.2")) {
      // An uptime of 1200 hundredths is 12 s, which the object shows as 0d 00:00:12.
      agent.put("1.3.6.1.4.1.35265.1.60.1.1.1.0", "1.14.0 build 12").put(UPTIME, new TimeTicks(1200));
      SnmpObj wep = add("WEP", null, agent);
      SnmpObj synced = sync(wep);
      assertTrue(synced.isSync());
      assertEquals(14, synced.getRealVersion().getBuild());
      assertEquals(1200L, synced.getObjUptime());
      assertEquals("0d 00:00:12", synced.getObjUptimeAsStr());

      String file = "h1-wep-" + System.nanoTime() + ".bin";
      // A three-byte upload whose declared size of 3 matches; its version 1.15.0 is above the
      // 1.14.0 the device reports.
      Path upload = Files.createTempFile(dir, "fw", ".tmp");
      Files.write(upload, new byte[] {1, 2, 3});
      UploadedFirmwareFunction save = new UploadedFirmwareFunction();
      save.setEmsTmpFileName(upload.toString());
      save.setFileName(file);
      save.setFileSize(3);
      save.setSubDirType(FwType.STATION);
      save.setUpDeviceType("WEP");
      save.setUpVersion("1.15.0 build 1");
      sendOk("SAVE_FW_FILE_TO_EMS", save);
      try {
        ContainerFunction update = new ContainerFunction();
        update.setObjId(wep.getId());
        update.setMethodName("UPDATE_MAIN_FW");
        // FilePath is the server address and the path under station_images, separated by a space;
        // the SET is found by that path.
        update.getContainer().put("FilePath", new PropItem("FilePath", "127.0.0.1 station_images/" + file));
        assertFalse(run("SNMP_SET", "WEP", update).hasError());
        assertTrue(waitForSet(agent, "station_images/" + file), "no firmware SET: " + agent.sets());
      } finally {
        deleteFwFile(file);
      }
    }
  }

  /** Deletes the stored firmware file as the GUI does. */
  private static void deleteFwFile(String file) throws Exception {
    Collection<FwFileInfo> files = sendOk("GET_FW_FILE_INFO", new FieldFilterFunction()).get(0);
    for (FwFileInfo info : files) {
      if (file.equals(info.getFileName())) {
        Function delete = new Function();
        delete.setObject(info);
        sendOk("DELETE_FW_FILE_INFO", delete);
      }
    }
  }

  /** The group update to the actual firmware gives each ESR the stored file in its station images folder. */
  @Test
  void groupUpdateToActualFirmwareSendsTheFileInItsFolder() throws Exception {
    try (SnmpTestAgent a = new SnmpTestAgent("127.11.1.11"); SnmpTestAgent b = new SnmpTestAgent("127.11.1.12")) {
      // There are two ESRs at separate addresses, so each agent must receive its own SET.
      List<Integer> devices = List.of(add("ESR", "1000", a).getId(), add("ESR", "1000", b).getId());
      String file = "h5-esr-" + System.nanoTime() + ".bin";
      Path upload = Files.createTempFile(dir, "fw", ".tmp");
      UploadedFirmwareFunction save = new UploadedFirmwareFunction();
      save.setEmsTmpFileName(upload.toString());
      save.setFileName(file);
      save.setSubDirType(FwType.STATION);
      save.setUpDeviceType("ESR");
      save.setUpVersion("1.14.0 build 1");
      // Marked actual; this upload file is empty and no size is set.
      save.setActual(true);
      sendOk("SAVE_FW_FILE_TO_EMS", save);
      try {
        UpdateFirmwareToActualGroupFunction group = new UpdateFirmwareToActualGroupFunction();
        group.setDeviceList(devices);
        sendOk("UPDATE_FIRMWARE_TO_ACTUAL_GROUP", group);
        assertTrue(waitForSet(a, "station_images/" + file), "no firmware SET: " + a.sets());
        assertTrue(waitForSet(b, "station_images/" + file), "no firmware SET: " + b.sets());
      } finally {
        deleteFwFile(file);
      }
    }
  }

  /** Sync of an ESR keeps its interfaces, so GET_TUNNEL_IP finds the address of "gre 1". */
  @Test
  void esrSyncFillsInterfacesForTunnelIp() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.11.1.3")) {
      agent.put("1.3.6.1.4.1.35265.4.5.0", "1.11.2").put(UPTIME, new TimeTicks(2200))
          .put("1.3.6.1.2.1.2.2.1.2.1", "gi1/0/1").put("1.3.6.1.2.1.2.2.1.2.5", "gre 1")
          .put("1.3.6.1.2.1.4.20.1.2.10.10.0.1", new org.snmp4j.smi.Integer32(1))
          .put("1.3.6.1.2.1.4.20.1.2.10.20.0.1", new org.snmp4j.smi.Integer32(5));
      SnmpObj esr = add("ESR", "1000", agent);
      SnmpObj synced = sync(esr);
      assertEquals("ESR", synced.getType());
      assertEquals("1.11.2", synced.getRealVersion().toShortString());
      Response tunnel = run("GET_TUNNEL_IP", "ESR.1000", new Function(esr.getId()));
      assertFalse(tunnel.hasError(), tunnel.getErrorMsg());
      assertEquals("10.20.0.1", tunnel.get(0));
    }
  }

  /**
   * TAU sync reads version, uptime and the MAC of its first interface; MXL2E its devFW; an SSW
   * that does not answer fails the sync and stays unsynced.
   */
  @Test
  void tauAndMxl2eSyncStoreWhatTheyReadAndSilentDeviceFails() throws Exception {
    try (SnmpTestAgent agent = new SnmpTestAgent("127.11.1.4")) {
      // An uptime of 3200 hundredths is 32 s; the MAC is the first interface's physical address
      // and is compared upper-cased, so the case of the stored text does not matter.
      agent.put("1.3.6.1.4.1.35265.4.5.0", "2.10.1").put(UPTIME, new TimeTicks(3200))
          .put("1.3.6.1.2.1.2.2.1.6.1", new org.snmp4j.smi.OctetString(new byte[] {(byte) 0xa8, (byte) 0xf9, 0x4b, 0, 0x11, 0x22}));
      SnmpObj synced = sync(add("TAU", "72sip", agent));
      assertEquals("TAU", synced.getType());
      // The version text 2.10.1 gives version number 2.
      assertEquals(2, synced.getRealVersion().getVersionNumber());
      assertEquals(3200L, synced.getObjUptime());
      assertEquals("0d 00:00:32", synced.getObjUptimeAsStr());
      assertEquals("A8:F9:4B:00:11:22", synced.getMacAddress().toUpperCase());
    }
    try (SnmpTestAgent agent = new SnmpTestAgent("127.11.1.5")) {
      agent.put("1.3.6.1.4.1.34300.1.37.1.9.0", "1.2.3").put(UPTIME, new TimeTicks(4200));
      String vid = "1.3.6.1.4.1.34300.1.37.2.10.1.2.";
      // Two port rows, with VIDs 10 and 20.
      agent.put(vid + "1", new Integer32(10)).put(vid + "2", new Integer32(20));
      SnmpObj synced = sync(add("MXL2E", null, agent));
      assertEquals("1.2.3", synced.getRealVersion().toShortString());
      // Each row of the port table is written at its own one-arc index; a wrong index is refused.
      List<Map<String, PropItem>> rows = run("GET_mvlPortSet", "MXL2E", new Function(synced.getId())).get(0);
      assertEquals(2, rows.size());
      for (Map<String, PropItem> row : rows) {
        // Row ids 1 and 2 give new VIDs 31 and 32, which must end up at the matching indexes of
        // the agent.
        row.get("mvlDefaultVID").setValue("3" + row.get("id").getValue());
        ContainerFunction set = new ContainerFunction();
        set.setObjId(synced.getId());
        set.setContainer(row);
        Response r = run("SET_mvlPortSet", "MXL2E", set);
        assertFalse(r.hasError(), r.getErrorMsg());
      }
      assertEquals(List.of(31, 32), List.of(agent.get(vid + "1").toInt(), agent.get(vid + "2").toInt()));
      // An id that is not a number cannot form an index, and that SET is refused.
      rows.get(0).get("id").setValue("x");
      ContainerFunction wrong = new ContainerFunction();
      wrong.setObjId(synced.getId());
      wrong.setContainer(rows.get(0));
      assertTrue(run("SET_mvlPortSet", "MXL2E", wrong).hasError());
    }
    SnmpObj ssw;
    try (SnmpTestAgent agent = new SnmpTestAgent("127.11.1.10")) {
      // The agent closes at the end of this block, so the SSW is silent when it is synced below.
      ssw = add("SSW", null, agent);
    }
    Response silent = run("SYNC", ssw.getFullType(), new Function(ssw.getId()));
    assertTrue(silent.hasError());
    // ssw is the server's object, so its flag shows that the failed sync left it unsynced.
    assertFalse(ssw.isSync());
  }

  /** The container of a ContainerFunction reaches the TAU and MXA handlers as SET bindings. */
  @Test
  void containerActionsReachTheDevice() throws Exception {
    try (SnmpTestAgent tauAgent = new SnmpTestAgent("127.11.1.6"); SnmpTestAgent mxaAgent = new SnmpTestAgent("127.11.1.7")) {
      ContainerFunction firewall = new ContainerFunction();
      firewall.setObjId(add("TAU", "72sip", tauAgent).getId());
      // Object 3 is the row index that the handler appends to the item's OID.
      firewall.setObject(3);
      firewall.setContainer(item("rule", "1.3.6.1.4.1.35265.1.9.40.1.2", "drop"));
      assertFalse(run("ADD_Firewallentry", "TAU.72sip", firewall).hasError());
      assertEquals("1.3.6.1.4.1.35265.1.9.40.1.2.3 = drop", tauAgent.sets().get(0).toString());

      ContainerFunction port = new ContainerFunction();
      port.setObjId(add("MXA", "32", mxaAgent).getId());
      PortObj portObj = new PortObj();
      // Port number 3 ends the OID of the SET, even though the item itself carries no OID; the
      // handler supplies it.
      portObj.setNumber(3);
      port.setObject(portObj);
      port.setContainer(item("Name", null, "dsl-three"));
      Response r = run("SET_DSL_PORT", "MXA.32", port);
      assertFalse(r.hasError(), r.getErrorMsg());
      assertTrue(mxaAgent.sets().get(0).toString().endsWith(".3 = dsl-three"), mxaAgent.sets().toString());
    }
  }

  /**
   * ESR general reads the items of the function's xml file and the config upload takes the
   * file of its container; the UEP firmware update keeps the container of its SnmpFunction.
   */
  @Test
  void esrAndUepActionsTakeTheFileAndContainer() throws Exception {
    try (SnmpTestAgent esrAgent = new SnmpTestAgent("127.11.1.8"); SnmpTestAgent uepAgent = new SnmpTestAgent("127.11.1.9")) {
      esrAgent.put("1.3.6.1.2.1.1.5.0", "h1-esr");
      Path xml = dir.resolve("esr-general.xml");
      // A one-property xml file, read by its path; the handler reads sysName at the OID the file
      // names, where the agent holds h1-esr.
      Files.writeString(xml, "<properties><property><ename>sysName</ename><etype>STR_255</etype>"
          + "<oid>1.3.6.1.2.1.1.5.0</oid></property></properties>");
      SnmpFunction general = new SnmpFunction();
      general.setObjId(add("ESR", "1000", esrAgent).getId());
      general.setXmlFileName(xml.toString());
      Response r = run("GET_GENERAL", "ESR.1000", general);
      assertFalse(r.hasError(), r.getErrorMsg());
      assertEquals("h1-esr", ((Map<String, PropItem>) r.get(0)).get("sysName").getValue());

      ContainerFunction upload = new ContainerFunction();
      upload.setObjId(general.getObjId());
      // The first SET at the agent carries the file URL from the container as its value.
      upload.getContainer().put("FileName", new PropItem("FileName", "tftp://127.0.0.1/h1.cfg"));
      assertFalse(run("SET_UPLOAD_CONFIG", "ESR.1000", upload).hasError());
      assertEquals("tftp://127.0.0.1/h1.cfg", esrAgent.sets().get(0).getVariable().toString());

      SnmpFunction firmware = new SnmpFunction();
      firmware.setObjId(add("UEP", null, uepAgent).getId());
      firmware.setMethodName("UPDATE_MAIN_FW");
      // This container belongs to an SnmpFunction, not a ContainerFunction; the SET is found by
      // the file name inside its value.
      firmware.getContainer().put("FilePath", new PropItem("FilePath", "127.0.0.1 h1-uep.bin"));
      assertFalse(run("SNMP_SET", "UEP", firmware).hasError());
      assertTrue(waitForSet(uepAgent, "h1-uep.bin"), uepAgent.sets().toString());
    }
  }
}
