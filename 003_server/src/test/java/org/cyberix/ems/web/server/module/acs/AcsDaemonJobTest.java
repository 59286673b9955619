package org.cyberix.ems.web.server.module.acs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.module.acs.AcsConfig;
import org.cyberix.ems.web.common.module.acs.function.AcsFileFunction;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeCommandsInfoFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.function.DatamodelfullparamFunction;
import org.cyberix.ems.web.common.module.acs.function.FirmwareFileFunction;
import org.cyberix.ems.web.common.module.acs.function.IpPingFunction;
import org.cyberix.ems.web.common.module.acs.info.ACSDiagType;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.DiagnosticsCommandInfo;
import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.inventory.InventoryClassesInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsServerTools;
import org.cyberix.ems.web.server.module.acs.acsclient.PacketHeader;
import org.cyberix.ems.web.server.module.acs.acsclient.PacketPayload;
import org.cyberix.ems.web.server.module.acs.acsclient.SocketCons;
import org.cyberix.ems.web.server.tools.FileTools;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ACS jobs sent as the GUI sends them to the running server: a reboot of two CPEs reaches the
 * daemon (a UDP stand-in) with the reboot code of SocketCons for each CPE, a reconfigure of them or of
 * their group with a Reconfigure command queued and a connection request for each; the IP-ping
 * settings of a CPE are listed; the script files of a folder are listed by name and one outside it is
 * refused; a firmware or resource file is taken only from the upload folder; module settings saved
 * from the GUI are what the module's config reads, and the module starts without an error. A group
 * is not moved under its own child, and a data model replaced from text stays as it was when a line
 * of the text fails.
 */
class AcsDaemonJobTest {
  private static final FullNameObj ACS = new FullNameObj("ACS");
  private static final String TAG = Long.toString(System.nanoTime(), 36).toUpperCase();
  private static final List<CpeItem> CPES = new ArrayList<>();
  private static final String SCRIPTS_DIR = "tmp/acs-scripts-" + TAG;

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
    InventoryClassesInfo cls = new InventoryClassesInfo();
    cls.setclassname("DAEMON-HWC-" + TAG);
    cls.setmanufacturer("test");
    int hwcId = AcsDbManager.createNewHwc(cls, LogWriter.acs);
    for (int i = 1; i <= 2; i++) {
      CpeItem cpe = new CpeItem("SN" + i + TAG, "A8F94B", "RG-TEST");
      cpe.setHardwareClassId(hwcId);
      CpeFunction add = new CpeFunction();
      add.setNewItem(cpe);
      CPES.add(sendOk("ADD_NEW_CPE", add).get(0));
    }
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'acs' AND par2 = ?", "cpeLastContactGreenTime");
      File scripts = new File(FileTools.createFileName(SCRIPTS_DIR));
      try (Stream<Path> files = Files.walk(scripts.toPath())) {
        files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
      }
      scripts.getParentFile().delete();
    } finally {
      GuiClientSupport.stop();
    }
  }

  @Test
  void moduleStartsWithItsShippedSettings() {
    assertEquals(null, Server.getInstance().getModulesErrors());
  }

  private static Response send(String action, Function function) throws Exception {
    Command command = new Command(action, ACS, null, GuiClientSupport.sessionId());
    command.setFunction(function);
    return GuiClientSupport.send(command);
  }

  private static Response sendOk(String action, Function function) throws Exception {
    Response response = send(action, function);
    assertFalse(response.hasError(), action + ": " + response.getException() + " " + response.getErrorMsg());
    return response;
  }

  @Test
  void rebootOfTwoCpesSendsTheRebootCodeForEach() throws Exception {
    Map<Integer, Short> got = new TreeMap<>();
    try (DatagramSocket acsd = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      acsd.setSoTimeout(15000);
      Thread daemon = new Thread(() -> {
        for (int i = 0; i < CPES.size(); i++) {
          answer(acsd, got);
        }
      });
      daemon.start();
      CpeListFunction function = new CpeListFunction();
      function.setAcsHost("127.0.0.1");
      function.setAcsPort(acsd.getLocalPort());
      function.setCpeList(CPES);
      sendOk("CPE_REBOOT", function);
      daemon.join(20000);
    }
    Map<Integer, Short> expected = new TreeMap<>();
    for (CpeItem cpe : CPES) {
      expected.put(cpe.getId(), SocketCons.ACScmdReboot);
    }
    assertEquals(expected, got);
  }

  @Test
  void reconfigureOfCpesWithoutEditorTypeQueuesTheCommandAndSendsAConnectionRequestForEach() throws Exception {
    CPES.forEach(cpe -> cpe.setEditorType(null));
    Map<Integer, Short> expected = new TreeMap<>();
    CPES.forEach(cpe -> expected.put(cpe.getId(), SocketCons.ACScmdConnectionRequest));
    CpeListFunction one = new CpeListFunction();
    one.setCpeList(List.of(CPES.get(1)));
    assertEquals(Map.of(CPES.get(1).getId(), SocketCons.ACScmdConnectionRequest), sendToDaemon("CPE_RECONFIGURE", one, 1));
    assertEquals(List.of(0, 1), queuedReconfigures());
    CpeListFunction two = new CpeListFunction();
    two.setCpeList(CPES);
    assertEquals(expected, sendToDaemon("CPE_RECONFIGURE", two, 2));
    assertEquals(List.of(1, 2), queuedReconfigures());

    // the group command on a static group of the two CPEs, made as the GUI makes it
    CpeGroupCmdFunction group = new CpeGroupCmdFunction();
    group.setCpeClass(new CpeHwClass(CPES.get(0).getHardwareClassId(), "DAEMON-HWC-" + TAG, "test", 0));
    group.setGroupType(true);
    group.setObject("group-" + TAG);
    int groupId = sendOk("ADD_GROUP", group).get(0);
    group.setGroupIndex(String.valueOf(groupId));
    group.setObject(CPES);
    sendOk("CPE_ADD_TO_STATIC", group);
    group.setGroupAction("RECONFIGURE_GROUP_ITEMS");
    assertEquals(expected, sendToDaemon("SET_GROUP_COMMAND", group, 2));
    assertEquals(List.of(2, 3), queuedReconfigures());
    // a group without CPEs is refused
    group.setGroupIndex(String.valueOf(groupId + 1000000));
    assertTrue(send("SET_GROUP_COMMAND", group).hasError());
    assertEquals(List.of(2, 3), queuedReconfigures());
  }

  @Test
  void groupIsNotMovedUnderItsOwnChild() throws Exception {
    CpeGroupCmdFunction group = new CpeGroupCmdFunction();
    group.setCpeClass(new CpeHwClass(CPES.get(0).getHardwareClassId(), "DAEMON-HWC-" + TAG, "test", 0));
    group.setGroupType(true);
    group.setObject("parent-" + TAG);
    int parent = sendOk("ADD_GROUP", group).get(0);
    group.setObject("child-" + TAG);
    int child = sendOk("ADD_GROUP", group).get(0);
    group.setGroupIndex(String.valueOf(child));
    group.setObject(String.valueOf(parent));
    sendOk("EDIT_GROUP_PARENT", group);
    group.setGroupIndex(String.valueOf(parent));
    group.setObject(String.valueOf(child));
    assertTrue(send("EDIT_GROUP_PARENT", group).hasError());
  }

  @Test
  void dataModelReplacedFromTextStaysWhenALineOfItFails() throws Exception {
    CpeHwClass cls = new CpeHwClass(CPES.get(0).getHardwareClassId(), "DAEMON-HWC-" + TAG, "test", 0);
    DatamodelfullparamFunction add = new DatamodelfullparamFunction();
    add.setCpeClass(cls);
    add.setOldItem(List.of(dataModelParam("Device.A"), dataModelParam("Device.B")));
    sendOk("ADD_TEXT_DATAMODEL_PARAM", add);
    // the second line has no name
    add.setOldItem(List.of(dataModelParam("Device.C"), dataModelParam(null)));
    assertTrue(send("ADD_TEXT_DATAMODEL_PARAM", add).hasError());
    FieldFilterManager filters = new FieldFilterManager();
    filters.addFilter(new FieldFilter("HWCID", FieldCmd.EQ, cls.getId()));
    FieldFilterFunction get = new FieldFilterFunction();
    get.setFiltersManager(filters);
    Collection<DataModelFullParamInfo> model = sendOk("GET_DATAMODEL", get).get(0);
    List<String> names = new ArrayList<>();
    model.forEach(p -> names.add(p.getname()));
    assertEquals(List.of("Device.A", "Device.B"), names);
  }

  private static DataModelFullParamInfo dataModelParam(String name) {
    DataModelFullParamInfo param = new DataModelFullParamInfo();
    param.setname(name);
    param.setType("string");
    return param;
  }

  /** Number of Reconfigure commands in the queue of each CPE, as the GUI lists them. */
  private static List<Integer> queuedReconfigures() throws Exception {
    List<Integer> counts = new ArrayList<>();
    for (CpeItem cpe : CPES) {
      CpeCommandsInfoFunction function = new CpeCommandsInfoFunction();
      function.setCpeItem(cpe);
      Collection<CommandInfo> commands = sendOk("LOAD_CPE_COMMANDS_INFO", function).get(0);
      counts.add((int) commands.stream().filter(c -> "Reconfigure".equals(c.getCommand())
          && c.getFlags() == CommandFlags.ACSCMD_FLAG_RECONFIGURE.getNumber()).count());
    }
    return counts;
  }

  /** Sends the action to a UDP daemon stand-in that answers the given number of requests. */
  private static Map<Integer, Short> sendToDaemon(String action, AcsFunction function, int requests) throws Exception {
    Map<Integer, Short> got = new TreeMap<>();
    try (DatagramSocket acsd = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      acsd.setSoTimeout(15000);
      Thread daemon = new Thread(() -> {
        for (int i = 0; i < requests; i++) {
          answer(acsd, got);
        }
      });
      daemon.start();
      function.setAcsHost("127.0.0.1");
      function.setAcsPort(acsd.getLocalPort());
      sendOk(action, function);
      daemon.join(20000);
    }
    return got;
  }

  @Test
  void ipPingSettingsOfTheCpeAreListed() throws Exception {
    CpeItem cpe = CPES.get(0);
    for (int i = 0; i < 2; i++) {
      DiagnosticsCommandInfo cmd = new DiagnosticsCommandInfo(ACSDiagType.ACSDiagType_IpPing);
      cmd.setCpeId(cpe.getId());
      IpPingFunction add = new IpPingFunction();
      add.setCpeInfo(cpe);
      add.setNewItem(new IpPingInfo(cmd));
      sendOk("ADD_SETT_IPPING_DIAGNOSTIC", add);
    }
    CpeFunction show = new CpeFunction();
    show.setOldItem(cpe);
    Collection<IpPingInfo> list = sendOk("SHOW_IPPING_DIAGNOSTIC", show).get(0);
    assertEquals(2, list.size());
  }

  @Test
  void scriptFilesAreListedByName() throws Exception {
    String dir = SCRIPTS_DIR;
    for (String name : new String[] {"b.xml", "a.xml"}) {
      AcsFileFunction add = new AcsFileFunction();
      add.setDirPath(dir);
      add.setDescription(name);
      sendOk("ADD_SCRIPT_FILE", add);
    }
    AcsFileFunction list = new AcsFileFunction();
    list.setDirPath(dir);
    list.setFileSuffix(".xml");
    Collection<FileDescriptor> files = sendOk("GET_FILE_LIST", list).get(0);
    List<String> names = new ArrayList<>();
    files.forEach(f -> names.add(f.getFileName()));
    assertEquals(List.of("a.xml", "b.xml"), names);
    list.setDirPath(null);
    assertTrue(send("GET_FILE_LIST", list).hasError());
  }

  @Test
  void scriptFileOutsideItsFolderIsNeitherReadNorSavedNorDeleted() throws Exception {
    AcsFileFunction function = new AcsFileFunction();
    function.setDirPath(SCRIPTS_DIR);
    function.setDescription("in.js");
    File in = sendOk("ADD_SCRIPT_FILE", function).get(0);
    File out = new File(in.getParentFile().getParentFile(), "out-" + TAG + ".js");
    Files.writeString(out.toPath(), "kept");
    try {
      function.setFile(in);
      function.setDescription("saved");
      sendOk("SAVE_SCRIPT_FILE", function);
      assertEquals("saved", sendOk("GET_SCRIPT_TEXT", function).get(0));
      sendOk("DELETE_SCRIPT_FILE", function);
      function.setFile(out);
      for (String action : new String[] {"GET_SCRIPT_TEXT", "SAVE_SCRIPT_FILE", "DELETE_SCRIPT_FILE"}) {
        assertTrue(send(action, function).hasError(), action);
      }
      assertEquals("kept", Files.readString(out.toPath()));
    } finally {
      out.delete();
    }
  }

  @Test
  void firmwareFileIsTakenOnlyFromTheUploadFolder() throws Exception {
    takesOnlyAnUpload("SAVE_FW_FILE_TO_ACS", "firmware");
  }

  @Test
  void resourceFileIsTakenOnlyFromTheUploadFolder() throws Exception {
    takesOnlyAnUpload("ADD_RESOURCE_FILE", "resource");
  }

  /** An uploaded file is moved into the folder of the ACS; a file outside the upload folder is refused and stays. */
  private static void takesOnlyAnUpload(String action, String folder) throws Exception {
    Path outside = Files.createTempFile(Path.of("target"), "acs-file", ".bin");
    Path upload = Files.createTempFile(Path.of(FileTools.getTmpDir()), "copyfile_", ".tmp");
    FirmwareFileFunction function = new FirmwareFileFunction();
    function.setHwClass(new CpeHwClass(0, "junit", "test", 0));
    function.setFileName("f-" + TAG + ".bin");
    function.setEmsTmpFileName(outside.toString());
    AcsConfig config = (AcsConfig) Server.getInstance().getModule("acs").getConfig();
    try {
      assertTrue(send(action, function).hasError());
      assertTrue(Files.exists(outside));
      function.setEmsTmpFileName(upload.toString());
      sendOk(action, function);
      assertFalse(Files.exists(upload));
    } finally {
      Files.deleteIfExists(outside);
      Files.deleteIfExists(Path.of(config.getLocaleDir(), folder, "junit", "f-" + TAG + ".bin"));
    }
  }

  @Test
  void settingSavedFromTheGuiIsWhatTheModuleReads() throws Exception {
    AcsConfig config = (AcsConfig) Server.getInstance().getModule("acs").getConfig();
    PropItem item = new PropItem();
    item.setName("cpeLastContactGreenTime");
    item.setValue("3600");
    ModuleParamsFunction function = new ModuleParamsFunction();
    function.setModuleName("acs");
    function.setModuleParams(List.of(item));
    GuiClientSupport.sendOk("SAVE_MODULES_CONFIG", function);
    assertEquals(3600, config.getCpeLastContactGreenTime());
    // a value that is no number leaves the setting as it was
    item.setValue("soon");
    GuiClientSupport.send("SAVE_MODULES_CONFIG", function);
    assertEquals(3600, config.getCpeLastContactGreenTime());
  }

  /** Reads one request and answers it as the daemon does; keeps the CPE id and command code. */
  private static void answer(DatagramSocket acsd, Map<Integer, Short> got) {
    try {
      byte[] buf = new byte[AcsServerTools.getCommonPacketLen()];
      DatagramPacket in = new DatagramPacket(buf, buf.length);
      acsd.receive(in);
      PacketHeader asked = new PacketHeader();
      asked.fillPacketData(buf);
      PacketPayload sent = new PacketPayload();
      byte[] payload = new byte[buf.length - SocketCons.PACKET_HEADER_LEN];
      System.arraycopy(buf, SocketCons.PACKET_HEADER_LEN, payload, 0, payload.length);
      sent.fillPacketData(payload);
      got.put(sent.host_id, asked.cmd);

      PacketHeader head = new PacketHeader(asked.cmd);
      head.type = SocketCons.MESSAGE_TYPE_ANSWER;
      ByteBuffer h = head.getByteBuffer();
      ByteBuffer p = new PacketPayload().getByteBuffer();
      byte[] out = new byte[h.capacity() + p.capacity()];
      System.arraycopy(h.array(), 0, out, 0, h.capacity());
      System.arraycopy(p.array(), 0, out, h.capacity(), p.capacity());
      acsd.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}
