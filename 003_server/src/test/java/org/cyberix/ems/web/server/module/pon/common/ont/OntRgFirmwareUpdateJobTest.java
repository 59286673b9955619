package org.cyberix.ems.web.server.module.pon.common.ont;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.ont.FwOntStatus;
import org.cyberix.ems.web.common.ont.fw.FwOntInfo;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.nbi.NorthboundFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ma4000.Ma4000ShelfSyncJobTest;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.OntStorage;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.pon.gepon.ServerGePonHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * UPDATE_FW_ONT_RG_BY_RG from the GUI socket: the ONT that NORTHBOUND /setOntData stored is found by its
 * RG MAC, and the upgrade command sent over telnet names the image once under nte_images. The
 * ONT's telnet shell is played by a socket on the ONT's loopback address. The report of the
 * updates is listed and counted alike (GET_FW_ONT_REPORT, GET_FW_ONT_REPORT_SIZE), and a failed
 * update counts against the ONT at its next DHCP request.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class OntRgFirmwareUpdateJobTest {
  private static final String ONT_IP = "127.13.4.1";
  private static final String RG_MAC = "A8:F9:4B:13:04:01";
  private static final String FACTORY_MAC = "A8:F9:4B:13:04:81";
  private static String oldPublish;
  private static final List<String> commands = new CopyOnWriteArrayList<>();
  private static ServerSocket shell;

  @BeforeAll
  static void start() throws Exception {
    shell = new ServerSocket(23, 1, InetAddress.getByName(ONT_IP));
    Thread thread = new Thread(OntRgFirmwareUpdateJobTest::serveShell, "h3-ont-shell");
    thread.setDaemon(true);
    thread.start();
    GuiClientSupport.start();
    oldPublish = ParamsStorage.getParamValue("ponCommon", "ontChangePublishData");
    PropItem publish = new PropItem();
    publish.setName("ontChangePublishData");
    publish.setValue("true");
    ModuleParamsFunction settings = new ModuleParamsFunction();
    settings.setModuleName("ponCommon");
    settings.setModuleParams(List.of(publish));
    GuiClientSupport.sendOk("SAVE_MODULES_CONFIG", settings);
    // The DHCP side hands the ONT's data to the server as NORTHBOUND /setOntData.
    GuiClientSupport.sendOk("NORTHBOUND", new NorthboundFunction("/setOntData", Map.of("ip", ONT_IP, "serialNumber", RG_MAC,
        "vlan", "100", "option60", "[Device:NTE-RG-1402F-W][FACTORY_MAC:" + FACTORY_MAC + "][SN:h2SN1][PON_MAC:h2PON1][Version:1.0.0]")));
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      DbTestSupport.delete("DELETE FROM cyberix_ont.ONT WHERE MAC = ?", RG_MAC);
      if (oldPublish == null) {
        DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'ponCommon' AND par2 = 'ontChangePublishData'");
      } else {
        ParamsStorage.simpleUpdateParam("ponCommon", "ontChangePublishData", oldPublish);
      }
    } finally {
      GuiClientSupport.stop();
      shell.close();
    }
  }

  /** Logs the updater in, keeps the lines it sends and answers the upgrade as done. */
  private static void serveShell() {
    while (!shell.isClosed()) {
      try (Socket socket = shell.accept()) {
        OutputStream out = socket.getOutputStream();
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        out.write("login: ".getBytes(StandardCharsets.US_ASCII));
        commands.add(in.readLine());
        out.write("Password: ".getBytes(StandardCharsets.US_ASCII));
        commands.add(in.readLine());
        out.write("root@nte:~# ".getBytes(StandardCharsets.US_ASCII));
        String line;
        while ((line = in.readLine()) != null) {
          commands.add(line);
          out.write("UPGRADE SUCCESSFULL\r\nroot@nte:~# ".getBytes(StandardCharsets.US_ASCII));
        }
      } catch (Exception e) {
        // the next connection, or the end of the test
      }
    }
  }

  @Test
  @Order(1)
  void upgradeCommandNamesTheImageOnce() throws Exception {
    // The stored row, written by the ONT data queue: the MAC, the factory MAC and the VLAN in their columns.
    FwOntInfo stored = null;
    for (int i = 0; i < 50 && stored == null; i++) {
      Thread.sleep(100);
      stored = OntStorage.getOntInfo_ByRgMac(RG_MAC, LogWriter.db);
    }
    assertNotNull(stored);
    assertEquals(100, stored.getVlan());
    assertEquals(List.of(1, 1), List.of(OntStorage.getSize("WHERE MAC = '" + RG_MAC + "'", LogWriter.db),
        OntStorage.getSize("WHERE FACTORY_MAC = '" + FACTORY_MAC + "'", LogWriter.db)));

    Function function = new Function();
    function.setMethodName(RG_MAC);
    Response response = Ma4000ShelfSyncJobTest.send("UPDATE_FW_ONT_RG_BY_RG", new FullNameObj("LTE", "8ST"), function);
    assertFalse(response.hasError(), response.getErrorMsg() + " " + response.getException());
    String upgrade = commands.stream().filter(c -> c.contains("run.sh")).findFirst().orElse(String.valueOf(commands));
    assertTrue(upgrade.contains("'nte_images/nte-rg14.fw'"), upgrade);
    assertFalse(upgrade.contains("nte_images/nte_images"), upgrade);
    assertTrue(upgrade.endsWith("else exit 1; fi"), upgrade);

    // A second request while the first awaits its check is refused and leaves the ONT's status.
    assertTrue(Ma4000ShelfSyncJobTest.send("UPDATE_FW_ONT_RG_BY_RG", new FullNameObj("LTE", "8ST"), function).hasError());
    assertEquals(FwOntStatus.WAIT_CHECK, OntStorage.getOntInfo_ByRgMac(RG_MAC, LogWriter.db).getStatus());

    function.setMethodName("A8:F9:4B:13:04:99");
    assertTrue(Ma4000ShelfSyncJobTest.send("UPDATE_FW_ONT_RG_BY_RG", new FullNameObj("LTE", "8ST"), function).hasError());
  }

  @Test
  @Order(2)
  void reportSizeCountsTheReportsListedForAVersion() throws Exception {
    FieldFilterManager filter = new FieldFilterManager();
    filter.addFilter(new FieldFilter("MAC", FieldCmd.EQ, RG_MAC));
    filter.addFilter(new FieldFilter("VERSION", FieldCmd.EQ, "1.0"));
    FieldFilterFunction function = new FieldFilterFunction();
    function.setFiltersManager(filter);
    Collection<?> listed = Ma4000ShelfSyncJobTest.send("GET_FW_ONT_REPORT", new FullNameObj("LTE", "8ST"), function).get(0);
    Response size = Ma4000ShelfSyncJobTest.send("GET_FW_ONT_REPORT_SIZE", new FullNameObj("LTE", "8ST"), function);
    assertFalse(size.hasError(), size.getErrorMsg() + " " + size.getException());
    // the report of the update in upgradeCommandNamesTheImageOnce, which runs before
    assertEquals(List.of(1, 1), List.of(listed.size(), (int) size.get(0)));
  }

  @Test
  void ontAtTheErrorLimitIsNotMarkedForUpdateAgainByItsDhcpRequest() throws Exception {
    String mac = "A8:F9:4B:13:04:02";
    ServerModule gePon = Server.getInstance().getModule("gePon");
    Map<String, String> settings = Map.of("nte.update.max_error", String.valueOf(ServerGePonHandler.getMaxError()),
        "nte.rg14.version", ServerGePonHandler.getMinNteRg14Version().toString());
    gePon.updateParams(Map.of("nte.update.max_error", "1", "nte.rg14.version", "2.0.0"));
    try {
      storeOnt(mac, "127.13.4.2", 100);
      Function function = new Function();
      function.setMethodName(mac);
      // no telnet shell on the ONT's address: the update fails
      assertTrue(Ma4000ShelfSyncJobTest.send("UPDATE_FW_ONT_RG_BY_RG", new FullNameObj("LTE", "8ST"), function).hasError());
      FwOntInfo stored = storeOnt(mac, "127.13.4.2", 101);
      assertEquals(List.of(FwOntStatus.ERROR_UPDATE, 1), List.of(stored.getStatus(), stored.getCountErrors()));
    } finally {
      gePon.updateParams(settings);
      DbTestSupport.delete("DELETE FROM cyberix_ont.REPORT WHERE ONT_ID IN (SELECT ID FROM cyberix_ont.ONT WHERE MAC = ?)", mac);
      DbTestSupport.delete("DELETE FROM cyberix_ont.ONT WHERE MAC = ?", mac);
    }
  }

  @Test
  void updaterLogsInWithTheTelnetLoginOfTheSettings() throws Exception {
    String mac = "A8:F9:4B:13:04:03";
    ServerModule gePon = Server.getInstance().getModule("gePon");
    gePon.updateParams(Map.of("nte.telnet.login", "h43-login", "nte.telnet.password", "h43-password"));
    try {
      storeOnt(mac, ONT_IP, 100);
      Function function = new Function();
      function.setMethodName(mac);
      commands.clear();
      Response response = Ma4000ShelfSyncJobTest.send("UPDATE_FW_ONT_RG_BY_RG", new FullNameObj("LTE", "8ST"), function);
      assertFalse(response.hasError(), response.getErrorMsg() + " " + response.getException());
      // the login line follows the client's telnet option requests
      assertTrue(commands.get(0).endsWith("h43-login"), commands.get(0));
      assertEquals("h43-password", commands.get(1));
    } finally {
      gePon.updateParams(Map.of("nte.telnet.login", "root", "nte.telnet.password", "adminpassword"));
      DbTestSupport.delete("DELETE FROM cyberix_ont.REPORT WHERE ONT_ID IN (SELECT ID FROM cyberix_ont.ONT WHERE MAC = ?)", mac);
      DbTestSupport.delete("DELETE FROM cyberix_ont.ONT WHERE MAC = ?", mac);
    }
  }

  /** The DHCP side hands the ONT's data (version 1.0.0) over NORTHBOUND /setOntData; waits for its row with the VLAN. */
  private static FwOntInfo storeOnt(String mac, String ip, int vlan) throws Exception {
    GuiClientSupport.sendOk("NORTHBOUND", new NorthboundFunction("/setOntData", Map.of("ip", ip, "serialNumber", mac,
        "vlan", String.valueOf(vlan), "option60", "[Device:NTE-RG-1402F-W][FACTORY_MAC:" + mac + "][Version:1.0.0]")));
    FwOntInfo stored = null;
    for (int i = 0; i < 50 && (stored == null || stored.getVlan() != vlan); i++) {
      Thread.sleep(100);
      stored = OntStorage.getOntInfo_ByRgMac(mac, LogWriter.db);
    }
    return stored;
  }
}
