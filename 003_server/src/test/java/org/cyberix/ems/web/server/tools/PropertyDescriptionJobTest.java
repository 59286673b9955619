/*
 * Four fake SNMP agents on loopback addresses, one each for SSW, WB, ESR and SBC, answer chosen
 * OIDs. device adds a device of a type under parent 1 through ADD_CYBERIX_OBJECT unless the tree
 * already holds an object at that address. send builds a command for the type with
 * GuiClientSupport's session, and byName indexes the first response item by property name. The
 * tests read the SSW state list, the wireless settings, SNMP_GET_WITH_XML with and without a
 * template, and the SBC general tab while its sysObjectID changes. Teardown deletes what was
 * added, closes the agents and stops the server.
 */
package org.cyberix.ems.web.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;

/**
 * The XML descriptions of the module home, read by FileTools.getProperties, give the jobs the
 * parameters and OIDs that the devices answer: the SSW state list (two files), the wireless
 * settings (INT items), SNMP_GET_WITH_XML without a file (the template elements.xml names) and
 * the SBC general tab, whose sysObjectID must be one of an SBC.
 */
class PropertyDescriptionJobTest {

  private static SnmpTestAgent ssw;
  private static SnmpTestAgent wb;
  private static SnmpTestAgent esr;
  private static SnmpTestAgent sbc;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    // Only these three OIDs are answered. Every other item of the state list, memTotalReal among
    // them, gets nothing from this agent.
    ssw = new SnmpTestAgent("127.15.200.1")
        .put("1.3.6.1.4.1.35265.4.5.0", "3.4.1")
        .put("1.3.6.1.2.1.1.5.0", "ssw-host")
        .put("1.3.6.1.4.1.2021.10.1.3.1", "0.42");
    // The channel is an Integer32, which the INT item turns into "6". No value is given for a
    // second radio.
    wb = new SnmpTestAgent("127.15.200.2")
        .put("1.3.6.1.4.1.35265.1.60.1.13.1.0", "RU")
        .put("1.3.6.1.4.1.35265.1.60.1.13.2.1.0", new Integer32(6));
    esr = new SnmpTestAgent("127.15.200.3")
        .put("1.3.6.1.2.1.1.5.0", "esr-host")
        .put("1.3.6.1.4.1.2021.4.6.0", "524288")
        .put("1.3.6.1.2.1.1.3.0", new TimeTicks(100));
    // The value answered here is the sysObjectID the SBC test checks. The test changes its last
    // arc from 111 to 99 to be refused.
    sbc = new SnmpTestAgent("127.15.200.4")
        .put("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.35265.1.29.111"))
        .put("1.3.6.1.4.1.35265.1.49.3.0", "1.2.0");
  }

  @AfterAll
  static void stop() throws Exception {
    // Deletes only when this class added something. A device found already in the tree is never
    // put in ADDED.
    if (!ADDED.isEmpty()) {
      TreeDBUtils.deleteAllObjects(ADDED, null, LogWriter.db);
    }
    ssw.close();
    wb.close();
    esr.close();
    sbc.close();
    GuiClientSupport.stop();
  }

  /** The devices this test added to the tree; removed at the end. */
  private static final List<Integer> ADDED = new ArrayList<>();

  /** The device of the type at the agent's address (added once, with the agent's port). */
  private static int device(String type, SnmpTestAgent agent) throws Exception {
    // Looking up by address means a device already in the tree at that address is reused and left
    // in place at the end.
    SnmpObj known = TreeContainer.getInstance().getSnmpObjectByIpAddr(agent.getHost());
    if (known == null) {
      CyberixObj dev = new CyberixObj("h5-" + type + "-" + System.nanoTime());
      dev.setType(type);
      dev.setParentId(1);
      dev.getProperties().put("IpAddress", new PropItem("IpAddress", agent.getHost()));
      // The Port property carries the agent's port, so SNMP requests for this device reach the
      // fake agent.
      dev.getProperties().put("Port", new PropItem("Port", String.valueOf(agent.getPort())));
      Function add = new Function();
      add.setObject(dev);
      // The first item of the answer is the collection of added objects, and the id of the first
      // one is used.
      Collection<TreeObj> added = GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", add).get(0);
      known = TreeContainer.getInstance().getSnmpObjectById(added.iterator().next().getId());
      ADDED.add(known.getId());
    }
    return known.getId();
  }

  private static Response send(String action, String type, Function function) throws Exception {
    // The type name is given without a subtype.
    Command command = new Command(action, new FullNameObj(type), null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return GuiClientSupport.send(command);
  }

  @SuppressWarnings("unchecked")
  private static Map<String, PropItem> byName(Object param) {
    Map<String, PropItem> result = new LinkedHashMap<>();
    // Accepts either a map, whose values are taken, or a collection. Any other item type throws
    // ClassCastException. A later item with the same name replaces an earlier one.
    Collection<PropItem> items = param instanceof Map ? ((Map<String, PropItem>) param).values() : (Collection<PropItem>) param;
    for (PropItem item : items) {
      result.put(item.getName(), item);
    }
    return result;
  }

  @Test
  void sswStateListReadsBothDescriptionsAndMarksWhatTheDeviceLacks() throws Exception {
    Response response = send("GET_STATE_LIST", "SSW", new Function(device("SSW", ssw)));
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    Map<String, PropItem> items = byName(response.get(0));
    // These items come from both description files, and their values are exactly what the SSW
    // agent answers.
    assertEquals("3.4.1", items.get("omsFwRev").getValue());
    assertEquals("ssw-host", items.get("sysName").getValue());
    assertEquals("0.42", items.get("laLoad1").getValue());
    assertTrue(items.get("memTotalReal").isWrongValue(), "a value the device lacks is marked");
  }

  @Test
  void wirelessSettingsLoadIntegerItems() throws Exception {
    Response response = send("GET_WIRELESS_SETTINGS", "WB", new Function(device("WB", wb)));
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    Map<String, PropItem> items = byName(response.get(0));
    assertEquals(EmsConst.PropTypes.INT, items.get("Radio1Channel").getType());
    assertEquals("6", items.get("Radio1Channel").getValue());
    assertEquals("RU", items.get("CountryCode").getValue());
    // A description item the agent has no answer for has a null value here.
    assertNull(items.get("Radio2Channel").getValue());
  }

  @Test
  void snmpGetWithXmlWithoutFileTakesTheTemplateOfTheElement() throws Exception {
    SnmpFunction function = new SnmpFunction();
    function.setObjId(device("ESR", esr));
    // The method name picks the part of the template to read. No file is given, so the template
    // that elements.xml names for ESR is used.
    function.setMethodName("GET_GENERAL");
    Response response = send("SNMP_GET_WITH_XML", "ESR", function);
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    Map<String, PropItem> items = byName(response.get(0));
    assertEquals("esr-host", items.get("Hostname").getValue());
    assertEquals("524288", items.get("FreeRAM").getValue());
    // Only the item's presence is checked, not its value.
    assertTrue(items.containsKey("LoadAverage15min"));

    SnmpFunction noTemplate = new SnmpFunction();
    // The SSW device is reused if the state-list test already added it.
    noTemplate.setObjId(device("SSW", ssw));
    noTemplate.setMethodName("GET_GENERAL");
    Response refused = send("SNMP_GET_WITH_XML", "SSW", noTemplate);
    assertTrue(refused.hasError());
    assertTrue(String.valueOf(refused.getException()).contains("has no parameters template"), String.valueOf(refused.getException()));
  }

  @Test
  void sbcGeneralChecksTheTypeOfTheDevice() throws Exception {
    int id = device("SBC", sbc);
    Response response = send("GET_GENERAL", "SBC", new Function(id));
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    assertEquals("1.2.0", byName(response.get(0)).get("FirmwareVersion").getValue());

    // put replaces the answer in place. The finally block restores it so that later requests see
    // an SBC again.
    sbc.put("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.35265.1.29.99"));
    try {
      Response refused = send("GET_GENERAL", "SBC", new Function(id));
      // Only the message is checked, as a mismatched sysObjectID must be reported as unknown.
      assertTrue(String.valueOf(refused.getException()).contains("Unknown sysObjectID"), String.valueOf(refused.getException()));
    } finally {
      sbc.put("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.35265.1.29.111"));
    }
  }
}
