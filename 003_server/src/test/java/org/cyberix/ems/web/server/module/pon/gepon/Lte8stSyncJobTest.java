package org.cyberix.ems.web.server.module.pon.gepon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.time.clockSync.SyncTime;
import org.cyberix.ems.web.common.time.clockSync.SyncTimeFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.ma4000.Ma4000ShelfSyncJobTest;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * LTE-8ST from the GUI socket against an SNMP agent: SYNC stores the version and the ONT
 * configuration and state lists; SET_TIME_ZONE writes the zone and saves the configuration.
 */
class Lte8stSyncJobTest {
  private static final String LTE = "1.3.6.1.4.1.35265.1.21";
  private static final FullNameObj LTE_8ST = new FullNameObj("LTE", "8ST");
  private static SnmpTestAgent agent;
  private static int lteId;

  @BeforeAll
  static void start() throws Exception {
    agent = new SnmpTestAgent("127.13.2.1");
    agent.put(LTE + ".1.29.0", "3.24.1");
    for (int ont = 1; ont <= 2; ont++) {
      String mac = ".168.249.75.0.0." + (16 + ont);
      agent.put(LTE + ".16.1.1.1" + mac, "A8:F9:4B:00:00:1" + ont);
      agent.put(LTE + ".16.1.1.2" + mac, new Integer32(ont));
      agent.put(LTE + ".16.1.1.18" + mac, new Integer32(ont - 1));
    }
    agent.put(LTE + ".6.1.1.6.168.249.75.0.0.17", new Integer32(NtpStates.OK.getNumber()));
    agent.put(LTE + ".6.1.1.7.168.249.75.0.0.17", new Integer32(1));
    GuiClientSupport.start();
    lteId = Ma4000ShelfSyncJobTest.addDevice("h3-test-lte8st", LTE_8ST, agent.getHost(), agent);
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      TreeDBUtils.deleteAllObjects(List.of(lteId), null, LogWriter.db);
    } finally {
      GuiClientSupport.stop();
      agent.close();
    }
  }

  @Test
  void syncStoresVersionAndOntLists() throws Exception {
    Lte8StObj lte = Ma4000ShelfSyncJobTest.send("SYNC", LTE_8ST, new Function(lteId)).get(0);
    assertEquals("3.24.1", lte.getRealVersion().toString());
    assertTrue(lte.isSyncStatus());
    assertEquals(List.of("A8:F9:4B:00:00:11", "A8:F9:4B:00:00:12"),
        lte.getGlobalNteConfigList().stream().map(OntCommonObj::getPonMac).toList());
    assertEquals(List.of(1, 2), lte.getGlobalNteConfigList().stream().map(OntCommonObj::getCfgId).toList());
    assertEquals(NtpStates.OK, lte.getGlobalNteStateList().get(0).getState());
  }

  @Test
  void timeZoneIsWrittenAndSaved() throws Exception {
    SyncTimeFunction function = new SyncTimeFunction();
    function.setObjId(lteId);
    function.setDeviceTime(new SyncTime(7, 0));
    Response response = Ma4000ShelfSyncJobTest.send("SET_TIME_ZONE", LTE_8ST, function);
    assertFalse(response.hasError(), response.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(LTE + ".45.0"), new Integer32(1))));

    function.setObjId(-7);
    assertTrue(Ma4000ShelfSyncJobTest.send("SET_TIME_ZONE", LTE_8ST, function).hasError());
  }
}
