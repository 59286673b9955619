package org.cyberix.ems.web.server.command.ma4000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.SlotBoardCfgInfo;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PP4xUnitIdType;
import org.cyberix.ems.web.common.module.pon.common.SelectActiveFirmwarePP4XFunction;
import org.cyberix.ems.web.common.module.pon.common.VlanFunction;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelAddressInfo;
import org.cyberix.ems.web.common.module.pon.gpon.PonChannelFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000BoardType;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000FirmwareInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.PLC8Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.syslog.SyslogConfigFunction;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.common.trapfilter.TrapFilterItem;
import org.cyberix.ems.web.common.trapfilter.TrapFilterTableFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.tools.FileTools;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * MA4000 shelf with two PLC8 cards, from the GUI socket against an SNMP agent: SYNC stores the
 * version, slots, cards, ports and ONT lists that the shelf and card jobs read back; the shelf
 * rows are typed; each PLC8 card answers its own general row and its PON channel job; the unit
 * template reads the unit columns, a trap filter change is committed on the shelf and an ONT added
 * to a card with the card's template gets its row and a named entry in the card's list.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class Ma4000ShelfSyncJobTest {
  static final String PP4X = "1.3.6.1.4.1.35265.1.22.30";
  static final String PLC8 = "1.3.6.1.4.1.35265.1.22.20";
  private static final String SHELF_IP = "127.13.1.1";
  /** No agent answers here. */
  private static final String SILENT_IP = "127.13.1.9";
  private static final FullNameObj MA4000 = new FullNameObj("MA4000");
  private static final FullNameObj PLC8_TYPE = new FullNameObj("PLC8");
  private static SnmpTestAgent agent;
  private static int shelfId;
  private static final List<Integer> added = new ArrayList<>();

  @BeforeAll
  static void start() throws Exception {
    agent = shelfAgent(SHELF_IP);
    GuiClientSupport.start();
    shelfId = addDevice("h3-test-ma4000", MA4000, SHELF_IP, agent);
    GuiClientSupport.sendOk("SYNC", new Function(shelfId));
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      TreeDBUtils.deleteAllObjects(added, null, LogWriter.db);
    } finally {
      GuiClientSupport.stop();
      agent.close();
    }
  }

  /** An MA4000 agent: two PP4X units, PLC8 cards in slots 0 and 1 (one ONT each), slot 2 empty. */
  public static SnmpTestAgent shelfAgent(String ip) throws Exception {
    SnmpTestAgent a = new SnmpTestAgent(ip);
    a.put("1.3.6.1.2.1.47.1.1.1.1.9.1", "2.4.0");
    for (int unit = 1; unit <= 2; unit++) {
      a.put(PP4X + ".2.1.1.2." + unit, unit == 1 ? "master" : "backup");
      a.put(PP4X + ".2.1.1.3." + unit, "2.4.0");
      a.put(PP4X + ".2.1.1.4." + unit, "PP4X000" + unit);
      a.put(PP4X + ".2.1.1.5." + unit, "up");
      a.put(PP4X + ".3.3.1.1." + unit + ".1", "2.4.0");
      a.put(PP4X + ".3.3.1.2." + unit + ".1", "running");
      a.put(PP4X + ".4.1.1.1." + unit, "front-port 1/" + unit);
    }
    for (int slot = 0; slot <= 2; slot++) {
      int type = slot < 2 ? MA4000BoardType.PLC8.ordinal() + 1 : 0;
      a.put(PP4X + ".3.1.1.1." + slot, new Integer32(type));
      a.put(PP4X + ".3.1.1.2." + slot, new Integer32(type));
      a.put(PP4X + ".3.1.1.12." + slot, new Integer32(slot < 2 ? 1 : 2));
    }
    for (int slot = 0; slot < 2; slot++) {
      int device = slot + 1;
      a.put(PP4X + ".3.1.1.3." + slot, "1.1.12");
      a.put(PP4X + ".3.1.1.4." + slot, "PLC8-" + slot);
      a.put(PLC8 + ".1.1.1.1." + device, "card-" + slot);
      a.put(PLC8 + ".2.1.1.1." + device + ".8.69.76.84.88.0.0.0." + device, new Integer32(slot + 3));
      a.put(PLC8 + ".2.1.1.2." + device + ".8.69.76.84.88.0.0.0." + device, new Integer32(slot + 5));
      a.put(PLC8 + ".3.1.1.1." + device + ".2.100.168.249.75.0.0." + device, new Integer32(1));
      a.put(PLC8 + ".2.5.1.3." + device + ".8.69.76.84.88.0.0.0." + device, new Integer32(NtpStates.OK.getNumber()));
    }
    a.put(PP4X + ".4.7.1.1.1", new Integer32(10));
    a.put(PP4X + ".4.7.1.2.1", "A8:F9:4B:00:00:10");
    a.put(PP4X + ".4.7.1.3.1", new Integer32(1));
    a.put(PP4X + ".4.7.1.4.1", "front-port 1/1");
    return a;
  }

  /** Adds the device as the GUI does (GuiClientSupport.addDevice); it goes at the end. */
  public static int addDevice(String name, FullNameObj type, String ip, SnmpTestAgent device) throws Exception {
    int id = GuiClientSupport.addDevice(name, type, ip, device);
    added.add(id);
    return id;
  }

  public static Response send(String action, FullNameObj type, Function function) throws Exception {
    Command command = new Command(action, type, null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return GuiClientSupport.send(command);
  }

  @Test
  @SuppressWarnings("unchecked")
  void syncStoresWhatTheShelfJobsReadBack() throws Exception {
    MA4000Obj shelf = send("SYNC", MA4000, new Function(shelfId)).get(0);
    assertEquals("2.4.0", shelf.getRealVersion().toString());
    assertTrue(shelf.isSync() && shelf.isSyncStatus() && shelf.isSyncShelfStatus());
    assertEquals(2, shelf.getPp4xPorts().size());
    for (int slot = 0; slot < 2; slot++) {
      PLC8Obj card = assertInstanceOf(PLC8Obj.class, shelf.getSlot(slot + 1));
      assertEquals("1.1.12", card.getRealVersion().toString());
      assertEquals(1, card.getGlobalNteConfigList().size());
      assertEquals(slot + 5, card.getGlobalNteConfigList().get(0).getCfgId());
      assertEquals(NtpStates.OK, card.getGlobalNteStateList().get(0).getState());
    }
    assertEquals("MA4000_EMPTY_SLOT", shelf.getSlot(3).getType());

    // The version read by the sync picks the firmware marker; the image choice reaches the unit.
    SelectActiveFirmwarePP4XFunction select = new SelectActiveFirmwarePP4XFunction();
    select.setObjId(shelfId);
    Ma4000FirmwareInfo image = new Ma4000FirmwareInfo();
    image.setUnitId(PP4xUnitIdType.right);
    image.setImageNumb(2);
    select.setFirmware(image);
    Response selected = send("SELECT_ACTIVE_FIRMWARE_PP4X", MA4000, select);
    assertFalse(selected.hasError(), selected.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PP4X + ".3.3.2.2"), new Integer32(2))));

    // The slot objects of the sync lead to both cards' address tables besides the uplink one.
    FieldFilterManager filters = new FieldFilterManager();
    filters.addFilter(new FieldFilter("SlotListDbField", FieldCmd.values()[0], "all"));
    FieldFilterFunction all = new FieldFilterFunction();
    all.setObjId(shelfId);
    all.setFiltersManager(filters);
    List<PonChannelAddressInfo> table = send("GET_PON_CHANNEL_ADDRESS", MA4000, all).get(0);
    assertEquals(List.of("front-port 1/1", "PLC1 PON2", "PLC2 PON2"),
        table.stream().map(i -> i.getChannel().getStrName()).toList());

    // A shelf that does not answer is not synced.
    int silentId = addDevice("h3-test-ma4000-silent", MA4000, SILENT_IP, agent);
    Response failed = send("SYNC", MA4000, new Function(silentId));
    assertTrue(failed.hasError());
    assertFalse(((MA4000Obj) TreeContainer.getInstance().getObjectById(silentId)).isSyncStatus());
  }

  @Test
  @SuppressWarnings("unchecked")
  void shelfAndFirmwareRowsAreTyped() throws Exception {
    Vector<Object> parts = send("GET_SHELF_CONFIG_LIST", MA4000, new Function(shelfId)).get(0);
    List<SlotBoardCfgInfo<MA4000BoardType>> slots = (List<SlotBoardCfgInfo<MA4000BoardType>>) parts.get(0);
    assertEquals(List.of(MA4000BoardType.PLC8, MA4000BoardType.PLC8), slots.subList(0, 2).stream()
        .map(SlotBoardCfgInfo::getRealBoardType).toList());
    assertEquals("Down", slots.get(2).getLinkStatus());
    List<SlotBoardCfgInfo<MA4000BoardType>> units = (List<SlotBoardCfgInfo<MA4000BoardType>>) parts.get(2);
    assertEquals(List.of("PP4X0001", "PP4X0002"), units.stream().map(SlotBoardCfgInfo::getSerialNumber).toList());

    List<Ma4000FirmwareInfo> images = send("GET_FIRMWARE_LIST_PP4X", MA4000, new Function(shelfId)).get(0);
    assertEquals(List.of(PP4xUnitIdType.left, PP4xUnitIdType.right), images.stream().map(Ma4000FirmwareInfo::getUnitId).toList());
    assertEquals(List.of(Pp4xRole.MASTER, Pp4xRole.SLAVE), images.stream().map(Ma4000FirmwareInfo::getPp4xRole).toList());

    assertTrue(send("GET_SHELF_CONFIG_LIST", MA4000, new Function(-5)).hasError());
  }

  @Test
  void unitTrapCommitAndCardOntConfiguration() throws Exception {
    ContainerFunction unit = new ContainerFunction();
    unit.setObjId(shelfId);
    unit.setContainer(PropItemTools.convert(FileTools.getProperties("conf/module/pon/ma4000/pp4x/pp4x-unitdata.xml", MA4000)));
    Collection<PropItem> items = send("GET_UNIT2", MA4000, unit).get(0);
    assertEquals(List.of("backup", "up", "2.4.0"), items.stream().limit(3).map(PropItem::getValue).toList());

    // The trap filter change is committed on the shelf.
    agent.put("1.3.6.1.4.1.35265.12.1.1.1.1", "linkDown");
    agent.put("1.3.6.1.4.1.35265.12.1.1.3.1", new Integer32(0));
    TrapFilterItem trap = new TrapFilterItem();
    trap.settrapOid("linkDown");
    trap.settrapFiltered(OnOffEnum.off);
    TrapFilterTableFunction filter = new TrapFilterTableFunction();
    filter.setObjId(shelfId);
    filter.setOldItem(trap);
    GuiClientSupport.sendOk("SET_TRAP", filter);
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PP4X + ".1.5.0"), new Integer32(1))));

    // An ONT added to the second card (firmware that keeps the card's list) with the card's template:
    // its row, and a named ONT in the card's list.
    agent.put(PP4X + ".3.1.1.3.1", "1.3.2");
    GuiClientSupport.sendOk("SYNC", new Function(shelfId));
    OntFunction ont = new OntFunction();
    ont.setObjId(shelfId);
    ont.setSlotNumber(1);
    ont.setSerialNumber("ELTX00000003");
    ont.setContainer(PropItemTools.convert(FileTools.getProperties("conf/module/pon/ma4000/plc/version-default/ont-config.xml", PLC8_TYPE)));
    ont.getContainer().get("Channel").setValue("4");
    ont.getContainer().get("Id").setValue("9");
    Response added = send("ADD_ONT_CONFIG", PLC8_TYPE, ont);
    assertFalse(added.hasError(), added.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PLC8 + ".2.1.1.2.2.8.69.76.84.88.0.0.0.3"), new Integer32(9))));
    PLC8Obj card = (PLC8Obj) ((MA4000Obj) TreeContainer.getInstance().getObjectById(shelfId)).getSlot(2);
    for (int i = 0; i < 50 && card.getGlobalNteConfigList().stream().noneMatch(o -> "ELTX00000003".equals(o.getName())); i++) {
      Thread.sleep(100);
    }
    assertTrue(card.getGlobalNteConfigList().stream().anyMatch(o -> "ELTX00000003".equals(o.getName())));
    ont.setSerialNumber("BAD");
    assertTrue(send("ADD_ONT_CONFIG", PLC8_TYPE, ont).hasError());
  }

  @Test
  @SuppressWarnings("unchecked")
  void cardOntConfigurationIsReadAndSyslogChangeCommitted() throws Exception {
    OntFunction ont = new OntFunction();
    ont.setObjId(shelfId);
    for (int slot = 0; slot < 2; slot++) {
      ont.setSlotNumber(slot);
      ont.setSerialNumber("ELTX0000000" + (slot + 1));
      Map<String, PropItem> config = send("GET_ONT_CONFIG", PLC8_TYPE, ont).get(0);
      assertEquals(List.of(Integer.toString(slot + 3), Integer.toString(slot + 5)),
          List.of(config.get("Channel").getValue(), config.get("Id").getValue()));
      assertFalse(config.get("Channel").isNotFound(), "slot " + slot);
    }
    ont.setSerialNumber("ELTX00000009");
    Map<String, PropItem> unknown = send("GET_ONT_CONFIG", PLC8_TYPE, ont).get(0);
    assertTrue(unknown.get("Channel").isNotFound());

    // A syslog entry added on the shelf is committed in the slot of the command.
    SyslogConfigFunction syslog = new SyslogConfigFunction();
    syslog.setObjId(shelfId);
    syslog.setSlotNumber(1);
    syslog.setSyslogConfigNumber(7);
    GuiClientSupport.sendOk("ADD_SYSLOG_CONFIG", syslog);
    assertTrue(agent.sets().contains(new VariableBinding(new OID("1.3.6.1.4.1.35265.7.11.1.1.3.7"), new Integer32(4))));
    assertTrue(agent.sets().contains(new VariableBinding(new OID("1.3.6.1.4.1.35265.1.22.1.30.1.2"), new Integer32(1))));
    syslog.setObjId(-7);
    assertTrue(GuiClientSupport.send("ADD_SYSLOG_CONFIG", syslog).hasError());
  }

  /** A VLAN name of digits only goes as the text the device holds; a number column stays a number. */
  @Test
  void vlanNameOfDigitsIsWrittenAsText() throws Exception {
    agent.put(PP4X + ".4.3.1.1.100", "office");
    agent.put(PP4X + ".4.3.1.5.100", new Integer32(1));
    VlanFunction vlan = new VlanFunction();
    vlan.setObjId(shelfId);
    vlan.setVlanNumber(100);
    Map<String, PropItem> row = new LinkedHashMap<>();
    row.put("c1", new PropItem("c1", "", EmsConst.PropTypes.STR_255, "2024"));
    row.put("c5", new PropItem("c5", "", EmsConst.PropTypes.STR_255, "2"));
    vlan.setContainer(row);
    Response set = send("SET_VLAN", MA4000, vlan);
    assertFalse(set.hasError(), set.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PP4X + ".4.3.1.1.100"), new OctetString("2024"))));
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PP4X + ".4.3.1.5.100"), new Integer32(2))));
  }

  /** An ONT template of digits only goes to the card as the text the device holds; the ONT id stays a number. */
  @Test
  void templateOfDigitsOnAnOntIsWrittenAsText() throws Exception {
    String ont = ".2.8.69.76.84.88.0.0.0.2";
    agent.put(PLC8 + ".2.1.1.3" + ont, "router");
    agent.put(PP4X + ".3.1.1.3.1", "1.3.2");
    GuiClientSupport.sendOk("SYNC", new Function(shelfId));
    OntFunction config = new OntFunction();
    config.setObjId(shelfId);
    config.setSlotNumber(1);
    config.setSerialNumber("ELTX00000002");
    config.setContainer(PropItemTools.convert(FileTools.getProperties("conf/module/pon/ma4000/plc/version-default/ont-config.xml", PLC8_TYPE)));
    config.getContainer().get("Channel").setValue("4");
    config.getContainer().get("Id").setValue("6");
    config.getContainer().get("Template").setValue("42");
    Response set = send("SET_ONT_CONFIG", PLC8_TYPE, config);
    assertFalse(set.hasError(), set.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PLC8 + ".2.1.1.3" + ont), new OctetString("42"))));
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PLC8 + ".2.1.1.2" + ont), new Integer32(6))));
  }

  @Test
  void eachPlc8CardAnswersItsGeneralRowAndChannelJob() throws Exception {
    for (int slot = 0; slot < 2; slot++) {
      SlotFunction general = new SlotFunction();
      general.setObjId(shelfId);
      general.setSlotNumber(slot);
      Collection<PropItem> row = send("GET_GENERAL", PLC8_TYPE, general).get(0);
      assertEquals(List.of("card-" + slot), row.stream().filter(p -> "c1".equals(p.getName())).map(PropItem::getValue).toList());
    }
    assertTrue(send("GET_GENERAL", PLC8_TYPE, new Function(shelfId)).hasError());

    PonChannelFunction reconfigure = new PonChannelFunction();
    reconfigure.setObjId(shelfId);
    reconfigure.setSlotNumber(1);
    reconfigure.setChannelIndex(3);
    Response done = send("RECONFIGURE_PON_CHANNEL", PLC8_TYPE, reconfigure);
    assertFalse(done.hasError(), done.getErrorMsg());
    assertTrue(agent.sets().contains(new VariableBinding(new OID(PLC8 + ".4.1.2.3"), new Integer32(1))));
    reconfigure.setObjId(-1);
    assertTrue(send("RECONFIGURE_PON_CHANNEL", PLC8_TYPE, reconfigure).hasError());
  }

  @Test
  void eachPlc8CardListsItsOntsFromTheDevice() throws Exception {
    SnmpFunction list = new SnmpFunction();
    list.setObjId(shelfId);
    for (int slot = 0; slot < 2; slot++) {
      list.setSlotNumber(slot);
      List<OntCommonObj> onts = send("GET_ONT_LIST", PLC8_TYPE, list).get(0);
      assertEquals(List.of("ELTX0000000" + (slot + 1)), onts.stream().map(OntCommonObj::getSerialNumber).toList());
      assertEquals(slot + 5, onts.get(0).getCfgId());
    }
    list.setSlotNumber(2);
    assertTrue(send("GET_ONT_LIST", PLC8_TYPE, list).hasError());
  }
}
