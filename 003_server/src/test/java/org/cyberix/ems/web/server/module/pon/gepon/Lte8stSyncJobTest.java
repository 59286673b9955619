/*
 * Starts the server with one LTE_8ST device backed by an agent from lteAgent and reuses that
 * device for the sync and time-zone tests. The ONT test builds its own device on a second address,
 * so its writes are recorded by a different agent. Every request goes through the send helper of
 * Ma4000ShelfSyncJobTest with the LTE/8ST type name. The write checks look in an agent's recorded
 * sets for the exact OID and value. lteAgent is public and static, so it can be called from
 * outside this class.
 */
package org.cyberix.ems.web.server.module.pon.gepon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.time.clockSync.SyncTime;
import org.cyberix.ems.web.common.time.clockSync.SyncTimeFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.ma4000.Ma4000ShelfSyncJobTest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * LTE-8ST from the GUI socket against an SNMP agent: SYNC stores the version and the ONT
 * configuration and state lists; the ONT list and an ONT's configuration are read from the device,
 * an ONT configuration added and edited; SET_TIME_ZONE writes the zone and saves the configuration.
 */
public class Lte8stSyncJobTest {
  /**
   * Prefix of every OID the agent serves; the table index after each column is the ONT's MAC
   * written as six decimal bytes, so A8:F9:4B:00:00:11 becomes 168.249.75.0.0.17.
   */
  private static final String LTE = "1.3.6.1.4.1.35265.1.21";
  private static final FullNameObj LTE_8ST = new FullNameObj("LTE", "8ST");
  private static SnmpTestAgent agent;
  /**
   * The shared device's id, created in start and deleted in stop.
   */
  private static int lteId;

  @BeforeAll
  static void start() throws Exception {
    agent = lteAgent("127.13.2.1");
    GuiClientSupport.start();
    // Added once here, so syncStoresVersionAndOntLists and timeZoneIsWrittenAndSaved use the same
    // device and agent.
    lteId = GuiClientSupport.addDevice("h3-test-lte8st", LTE_8ST, agent.getHost(), agent);
  }

  /**
   * An LTE-8ST agent: ONTs A8:F9:4B:00:00:11 (channel 0, id 1, OK, firmware 3.24.0) and :12 (channel 1,
   * id 2); :16 is seen (ALLOCATED) but not configured.
   */
  public static SnmpTestAgent lteAgent(String ip) throws Exception {
    SnmpTestAgent a = new SnmpTestAgent(ip);
    // The version string that SYNC must report as the real version.
    a.put(LTE + ".1.29.0", "3.24.1");
    // Loop values 1 and 2 give the MACs ending in 11 and 12 (index bytes 17 and 18), ids 1 and 2,
    // and channels 0 and 1.
    for (int ont = 1; ont <= 2; ont++) {
      String mac = ".168.249.75.0.0." + (16 + ont);
      a.put(LTE + ".16.1.1.1" + mac, "A8:F9:4B:00:00:1" + ont);
      a.put(LTE + ".16.1.1.2" + mac, new Integer32(ont));
      a.put(LTE + ".16.1.1.18" + mac, new Integer32(ont - 1));
    }
    // State rows: :11 (index 17) is OK and has a firmware revision; :16 (index 22) has only an
    // ALLOCATED state and no configuration row.
    a.put(LTE + ".6.1.1.6.168.249.75.0.0.17", new Integer32(NtpStates.OK.getNumber()));
    a.put(LTE + ".6.1.1.7.168.249.75.0.0.17", new Integer32(1));
    a.put(LTE + ".6.1.1.3.168.249.75.0.0.17", "3.24.0");
    a.put(LTE + ".6.1.1.6.168.249.75.0.0.22", new Integer32(NtpStates.ALLOCATED.getNumber()));
    return a;
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      GuiClientSupport.deleteDevices(lteId);
    } finally {
      GuiClientSupport.stop();
      agent.close();
    }
  }

  @Test
  void syncStoresVersionAndOntLists() throws Exception {
    // The first response parameter is the synced device object.
    Lte8StObj lte = Ma4000ShelfSyncJobTest.send("SYNC", LTE_8ST, new Function(lteId)).get(0);
    assertEquals("3.24.1", lte.getRealVersion().toString());
    assertTrue(lte.isSyncStatus());
    assertEquals(List.of("A8:F9:4B:00:00:11", "A8:F9:4B:00:00:12"),
        lte.getGlobalNteConfigList().stream().map(OntCommonObj::getPonMac).toList());
    // The cfgIds come from the Id column of the two configuration rows built in lteAgent.
    assertEquals(List.of(1, 2), lte.getGlobalNteConfigList().stream().map(OntCommonObj::getCfgId).toList());
    assertEquals(NtpStates.OK, lte.getGlobalNteStateList().get(0).getState());
    // A state row carries the device's firmware and whether its ONT has a configuration row.
    assertEquals(List.of("A8:F9:4B:00:00:11 3.24.0 true", "A8:F9:4B:00:00:16 null false"), lte.getGlobalNteStateList()
        .stream().map(o -> o.getPonMac() + " " + o.getFwRevision() + " " + o.isHaveConfig()).toList());
  }

  @Test
  @SuppressWarnings("unchecked")
  void ontListAndConfigurationAreReadAndWritten() throws Exception {
    // A second agent and device, so the sets recorded here stay apart from the shared agent; the
    // finally block deletes the device and closes the agent.
    SnmpTestAgent device = lteAgent("127.13.2.2");
    int id = GuiClientSupport.addDevice("h1-test-lte8st-onts", LTE_8ST, device.getHost(), device);
    try {
      Ma4000ShelfSyncJobTest.send("SYNC", LTE_8ST, new Function(id));
      SnmpFunction list = new SnmpFunction();
      list.setObjId(id);
      List<OntCommonObj> onts = Ma4000ShelfSyncJobTest.send("GET_ONT_LIST", LTE_8ST, list).get(0);
      assertEquals(List.of("A8:F9:4B:00:00:11", "A8:F9:4B:00:00:12"), onts.stream().map(OntCommonObj::getPonMac).toList());

      // The MAC without colons, as TL1 prints it, reads the ONT's row; an unknown MAC finds no values.
      Map<String, PropItem> config = Ma4000ShelfSyncJobTest.send("GET_ONT_CONFIG", LTE_8ST, ont(id, "A8F94B000012")).get(0);
      // In lteAgent, :12 has Id 2 and channel 1; both come back as strings.
      assertEquals(List.of("2", "1"), List.of(config.get("Id").getValue(), config.get("Channel").getValue()));
      config = Ma4000ShelfSyncJobTest.send("GET_ONT_CONFIG", LTE_8ST, ont(id, "A8F94B000099")).get(0);
      assertTrue(config.get("Id").isNotFound());

      // The trailing arguments are container key and value pairs; ont turns each pair into a
      // PropItem.
      OntFunction add = ont(id, "A8:F9:4B:00:00:13", "Channel", "2", "Id", "3");
      Response added = Ma4000ShelfSyncJobTest.send("ADD_ONT_CONFIG", LTE_8ST, add);
      assertFalse(added.hasError(), added.getErrorMsg());
      // The new row must be written at index 168.249.75.0.0.19, the decimal form of the MAC ending
      // in 13.
      assertTrue(device.sets().contains(new VariableBinding(new OID(LTE + ".16.1.1.1.168.249.75.0.0.19"),
          new OctetString("A8:F9:4B:00:00:13"))));
      // Channel 0 and Id 1 are the values :11 already has, and this add must be refused.
      assertTrue(Ma4000ShelfSyncJobTest.send("ADD_ONT_CONFIG", LTE_8ST, ont(id, "A8F94B000014", "Channel", "0", "Id", "1"))
          .hasError());

      // The container repeats the MAC without colons as SerialNumber; the description must land in
      // column 8 of the :11 row, at index 17.
      OntFunction edit = ont(id, "A8F94B000011", "SerialNumber", "A8F94B000011", "Description", "edited");
      Response edited = Ma4000ShelfSyncJobTest.send("SET_ONT_CONFIG", LTE_8ST, edit);
      assertFalse(edited.hasError(), edited.getErrorMsg());
      assertTrue(device.sets().contains(new VariableBinding(new OID(LTE + ".16.1.1.8.168.249.75.0.0.17"),
          new OctetString("edited"))));
      // A description of digits only is still written as text.
      edited = Ma4000ShelfSyncJobTest.send("SET_ONT_CONFIG", LTE_8ST,
          ont(id, "A8F94B000011", "SerialNumber", "A8F94B000011", "Description", "12345"));
      assertFalse(edited.hasError(), edited.getErrorMsg());
      assertTrue(device.sets().contains(new VariableBinding(new OID(LTE + ".16.1.1.8.168.249.75.0.0.17"),
          new OctetString("12345"))));
    } finally {
      GuiClientSupport.deleteDevices(id);
      device.close();
    }
  }

  /**
   * Builds an OntFunction for the device and MAC and reads items as key/value pairs; no items give
   * an empty container, and an odd count throws ArrayIndexOutOfBoundsException at the last key.
   */
  private static OntFunction ont(int id, String mac, String... items) {
    OntFunction function = new OntFunction();
    function.setObjId(id);
    function.setSerialNumber(mac);
    Map<String, PropItem> container = new HashMap<>();
    for (int i = 0; i < items.length; i += 2) {
      container.put(items[i], new PropItem(items[i], items[i + 1]));
    }
    function.setContainer(container);
    return function;
  }

  @Test
  void timeZoneIsWrittenAndSaved() throws Exception {
    SyncTimeFunction function = new SyncTimeFunction();
    function.setObjId(lteId);
    function.setDeviceTime(new SyncTime(7, 0));
    Response response = Ma4000ShelfSyncJobTest.send("SET_TIME_ZONE", LTE_8ST, function);
    assertFalse(response.hasError(), response.getErrorMsg());
    // Only the set recorded by the shared agent is checked; the value is not read back from the
    // device.
    assertTrue(agent.sets().contains(new VariableBinding(new OID(LTE + ".45.0"), new Integer32(1))));

    // An id that matches no device must give an error.
    function.setObjId(-7);
    assertTrue(Ma4000ShelfSyncJobTest.send("SET_TIME_ZONE", LTE_8ST, function).hasError());
  }
}
