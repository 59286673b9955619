/*
 * Three fake SNMP agents on loopback addresses each answer a version string and three licence
 * values under their family's root. device adds an OLT for an agent once per host through
 * GuiClientSupport and remembers its id in ADDED, and synced sends SYNC first. GET_LICENSE_INFO
 * must give the licence count of each type's own agent. An unsynced OLT must be refused with "No
 * sync", and an LTX action without a template must name the missing template. Teardown deletes the
 * added devices, closes the agents and stops the server.
 */
package org.cyberix.ems.web.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;

/**
 * The action templates that conf/elements.xml gives each device type (ServerElementTools
 * .createXmlFileName): a synced LTP and LTX read the licence from the OIDs of their own template,
 * an unsynced OLT is refused, and an action without a template for the type names the type.
 */
class ElementTemplateJobTest {

  private static SnmpTestAgent ltp;
  private static SnmpTestAgent ltx;
  private static SnmpTestAgent unsynced;
  /**
   * Keyed by agent host, so both tests reuse the same device for an agent.
   */
  private static final Map<String, Integer> ADDED = new HashMap<>();

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    // The counts 128, 256 and 64 differ, and the LTP and LTX roots differ. So each expected count
    // shows that the agent was read under its own type's OIDs.
    ltp = licensed(new SnmpTestAgent("127.22.1.1"), "1.3.6.1.4.1.35265.1.22", 128);
    ltx = licensed(new SnmpTestAgent("127.22.1.2"), "1.3.6.1.4.1.35265.1.209", 256);
    // Uses the LTP root like ltp but is never passed to synced, so it stays unsynced.
    unsynced = licensed(new SnmpTestAgent("127.22.1.3"), "1.3.6.1.4.1.35265.1.22", 64);
  }

  @AfterAll
  static void stop() throws Exception {
    // Every device added by either test is deleted. An empty ADDED passes an empty array.
    GuiClientSupport.deleteDevices(ADDED.values().stream().mapToInt(Integer::intValue).toArray());
    ltp.close();
    ltx.close();
    unsynced.close();
    GuiClientSupport.stop();
  }

  /**
   * Each put returns the agent for chaining. The third licence value holds the count that onts
   * reads back.
   */
  private static SnmpTestAgent licensed(SnmpTestAgent agent, String root, int onts) {
    return agent.put("1.3.6.1.2.1.47.1.1.1.1.9.1", "Version 3.26.1 build 41")
        .put(root + ".8.17.1.0", new Integer32(1))
        .put(root + ".8.17.2.0", new Integer32(1))
        .put(root + ".8.17.3.0", new Integer32(onts));
  }

  /** The OLT of the type at the agent's address, added once as the GUI adds it. */
  private static SnmpObj device(String type, String subtype, SnmpTestAgent agent) throws Exception {
    Integer id = ADDED.get(agent.getHost());
    if (id == null) {
      // System.nanoTime makes the name unique even when an earlier run left a device behind.
      id = GuiClientSupport.addDevice("h12-" + type + "-" + System.nanoTime(), new FullNameObj(type, subtype),
          agent.getHost(), agent);
      ADDED.put(agent.getHost(), id);
    }
    return TreeContainer.getInstance().getSnmpObjectById(id);
  }

  /** SYNC reads the version and leaves the OLT in the sync state that the template lookup asks for. */
  private static SnmpObj synced(String type, String subtype, SnmpTestAgent agent) throws Exception {
    SnmpObj olt = device(type, subtype, agent);
    Response sync = send("SYNC", olt, new Function(olt.getId()));
    assertFalse(sync.hasError(), String.valueOf(sync.getException()));
    return olt;
  }

  private static Response send(String action, SnmpObj olt, Function function) throws Exception {
    // The object id is set here, so callers can pass a bare new Function().
    function.setObjId(olt.getId());
    Command command = new Command(action, olt.getFullObjType(), null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return GuiClientSupport.send(command);
  }

  @SuppressWarnings("unchecked")
  private static String onts(Response response) {
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    // The first item is a map of properties by name. LicenseOntCount holds the count as a string.
    return ((Map<String, PropItem>) response.get(0)).get("LicenseOntCount").getValue();
  }

  @Test
  void eachTypeReadsTheOidsOfItsOwnTemplate() throws Exception {
    assertEquals("128", onts(send("GET_LICENSE_INFO", synced("LTP", "8X", ltp), new Function())));
    assertEquals("256", onts(send("GET_LICENSE_INFO", synced("LTX", "8", ltx), new Function())));
  }

  @Test
  void unsyncedOltAndActionWithoutTemplateAreRefused() throws Exception {
    // This OLT is never synced, so the template lookup refuses it before any licence OID is read.
    Response noSync = send("GET_LICENSE_INFO", device("LTP", "8X", unsynced), new Function());
    assertTrue(noSync.hasError());
    assertTrue(String.valueOf(noSync.getException()).contains("No sync"), String.valueOf(noSync.getException()));

    OntFunction ont = new OntFunction();
    ont.setSerialNumber("454C54580A0B0C0D");
    // The LTX gets synced first, so the refusal comes from the missing template, not from the sync
    // state.
    Response noTemplate = send("GET_SERVICES_STATUS", synced("LTX", "8", ltx), ont);
    assertTrue(noTemplate.hasError());
    assertTrue(String.valueOf(noTemplate.getException()).contains("has no parameters template"),
        String.valueOf(noTemplate.getException()));
  }
}
