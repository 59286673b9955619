/*
 * Logs into the TL1 telnet server of the running test server, sends TL1 commands that each carry
 * their own correlation tag, and reads every reply up to its tagged response line and the
 * terminator after it. One MA4000 shelf agent is added in start and shared by all tests, and stop
 * removes it along with the alerts stored for its address; the LTE test adds and removes its own
 * agent. Every test opens a fresh session through login, which must complete before any other
 * command is sent on that socket. The checks look for COMPLD or DENY in the tagged line and, for
 * writes, at the sets the agent recorded.
 */
package org.cyberix.ems.web.server.module.tl1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.ma4000.Ma4000ShelfSyncJobTest;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.pon.gepon.Lte8stSyncJobTest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * TL1 over telnet against an MA4000 agent: RTRV-EQPT lists the shelf slots and the PP4X units, an
 * ONT verb finds the ONT that the sync read on a PLC8 card, the LTE ONT verbs take the MAC as the
 * list prints it (without colons) and reach the LTE's ONT configuration and state, and an alarm from the device's trap
 * comes as REPT ALM with the id it is stored under.
 * Skipped when the module's default TL1 port is taken.
 */
class Tl1EquipmentAndAlarmJobTest {
  /**
   * Target identifier of the shelf in every MA4000 command; the same name is given to addDevice.
   */
  private static final String SHELF = "h3-test-tl1-ma4000";
  private static final String AUTH_FAILURE_TRAP = "1.3.6.1.6.3.1.1.5.5";
  /**
   * Prefix of the LTE ONT configuration table; the tests append a column number and the row index
   * to it.
   */
  private static final String LTE_ONT_CFG = "1.3.6.1.4.1.35265.1.21.16.1.1";
  /**
   * Shared by all tests: the shelf agent, the device id it was added under, and the TL1 port.
   */
  private static SnmpTestAgent agent;
  private static int shelfId;
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    // Skips the class when no database is reachable, before anything is started.
    DbTestSupport.assumeDb();
    port = new Tl1Config().getTelnetPort();
    // Binding and closing a probe socket shows the port is free; the probe is closed at once so
    // the server can bind it later.
    try (ServerSocket probe = new ServerSocket(port)) {
      probe.close();
    } catch (IOException e) {
      // Aborting marks the class as skipped, not failed, so a busy port on the build host does not
      // break the run.
      Assumptions.abort("TL1 port " + port + " is taken");
    }
    agent = Ma4000ShelfSyncJobTest.shelfAgent("127.13.3.1");
    // The GUI client must be started before addDevice, which sends its request through it.
    GuiClientSupport.start();
    shelfId = GuiClientSupport.addDevice(SHELF, new FullNameObj("MA4000"), agent.getHost(), agent);
  }

  @AfterAll
  static void stop() throws Exception {
    // The finally block stops the GUI client and closes the agent even when deleting the device or
    // the alerts throws; agent is null when start was aborted first.
    try {
      if (agent != null) {
        GuiClientSupport.deleteDevices(shelfId);
        // Also removes the alert raised by the alarm test, which stays stored under the agent's
        // address.
        DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE SOURCE_IP = ?", agent.getHost());
      }
    } finally {
      GuiClientSupport.stop();
      if (agent != null) {
        agent.close();
      }
    }
  }

  @Test
  void equipmentListsSlotsAndUnits() throws Exception {
    try (Socket socket = login()) {
      // Tag 3 appears in the command and in the awaited line "M  3 ", so read returns only once
      // this command's answer is complete.
      String all = command(socket, "RTRV-EQPT:" + SHELF + ":ALL:3;", "M  3 ");
      assertTrue(all.contains("M  3 COMPLD"), all);
      assertTrue(all.contains("SLOT-0:ConfigType=PLC8,RealType=PLC8,RealFw=1.1.12,LinkStatus=Up,SerialNumber=PLC8-0"), all);
      assertTrue(all.contains("SLOT-1:ConfigType=PLC8"), all);
      assertTrue(all.contains("PP4X-2:ConfigType=PP4X,RealType=PP4X,RealFw=2.4.0"), all);
      // A shelf name that no device carries is refused with DENY on the same session.
      String unknown = command(socket, "RTRV-EQPT:h3-no-such-shelf:ALL:4;", "M  4 ");
      assertTrue(unknown.contains("M  4 DENY"), unknown);
    }
  }

  @Test
  void ontVerbFindsTheSyncedOntOfACard() throws Exception {
    try (Socket socket = login()) {
      String done = command(socket, "REBOOT-ONT:" + SHELF + ":ELTX00000001:6::Slot=0;", "M  6 ");
      assertTrue(done.contains("M  6 COMPLD"), done);
      // The reboot is shown to reach the device as an SNMP set on an instance of the shelf's ONT
      // table, looked up in the agent's recorded sets.
      assertTrue(agent.sets().stream().anyMatch(vb -> vb.getOid().toDottedString()
          .equals("1.3.6.1.4.1.35265.1.22.3.5.1.4.8.69.76.84.88.0.0.0.1")), agent.sets().toString());
      // A serial the sync never saw on slot 0 is refused.
      String unknown = command(socket, "REBOOT-ONT:" + SHELF + ":ELTX00000009:7::Slot=0;", "M  7 ");
      assertTrue(unknown.contains("M  7 DENY"), unknown);
    }
  }

  @Test
  void ontStateOfACardComesFromTheSync() throws Exception {
    try (Socket socket = login()) {
      String state = command(socket, "RTRV-ONT-STATE:" + SHELF + ":ELTX00000001:8::Slot=0;", "M  8 ");
      // Quoted State=OK is the value the sync read for this ONT.
      assertTrue(state.contains("\"State=OK\""), state);
      String unknown = command(socket, "RTRV-ONT-STATE:" + SHELF + ":ELTX00000009:9::Slot=0;", "M  9 ");
      assertTrue(unknown.contains("M  9 DENY"), unknown);
    }
  }

  @Test
  void cardOntConfigurationIsCreatedListedAndRead() throws Exception {
    // The second card runs the firmware whose handler keeps the card's ONT list.
    agent.put("1.3.6.1.4.1.35265.1.22.30.3.1.1.3.1", "1.3.2");
    // The sync must run again so the server learns the changed firmware before the TL1 commands
    // reach slot 1.
    GuiClientSupport.sendOk("SYNC", new Function(shelfId));
    try (Socket socket = login()) {
      String created = command(socket, "CRTE-ONT-CFG:" + SHELF + ":ELTX00000007:11::Slot=1,Channel=2,Id=8;", "M  11 ");
      assertTrue(created.contains("M  11 COMPLD"), created);
      String list = command(socket, "RTRV-ONT-LISTCFG:" + SHELF + "::12::Slot=1;", "M  12 ");
      assertTrue(list.contains("SerialNumber=ELTX00000007,Slot=1,Channel=2,Id=8"), list);
      String config = command(socket, "RTRV-ONT-CFG:" + SHELF + ":ELTX00000002:13::Slot=1;", "M  13 ");
      // Channel 4 and Id 6 belong to an ONT that was already in the synced list, not to the one
      // just created.
      assertTrue(config.contains("\"Channel=4\"") && config.contains("\"Id=6\""), config);
      String unknown = command(socket, "RTRV-ONT-CFG:" + SHELF + ":ELTX00000009:14::Slot=1;", "M  14 ");
      assertTrue(unknown.contains("M  14 DENY"), unknown);
      // An edit writes what it gives: the card keeps the channel and id that were not given.
      String edited = command(socket, "ED-ONT-CFG:" + SHELF + ":ELTX00000002:15::Slot=1,Template=t9;", "M  15 ");
      assertTrue(edited.contains("M  15 COMPLD"), edited);
      // The check covers every set recorded so far, including those of earlier commands in this
      // test.
      assertTrue(agent.sets().stream().noneMatch(vb -> vb.getOid().toDottedString().startsWith("1.3.6.1.4.1.35265.1.22.20.2.1.1.")
          && vb.getVariable().toString().isEmpty()), agent.sets().toString());
    }
  }

  @Test
  void lteOntVerbsTakeTheMacAsTheListPrintsIt() throws Exception {
    SnmpTestAgent lte = Lte8stSyncJobTest.lteAgent("127.13.3.2");
    // The LTE device gets its own agent address so its sets are recorded apart from the shelf's.
    int lteId = GuiClientSupport.addDevice("h1-test-tl1-lte", new FullNameObj("LTE", "8ST"), lte.getHost(), lte);
    try (Socket socket = login()) {
      // Tag 8 is reused safely: this is a new socket, and read only scans the stream of the socket
      // it is given.
      String list = command(socket, "RTRV-ONT-LISTCFG:h1-test-tl1-lte::8;", "M  8 ");
      // The serial is the MAC printed as twelve hex digits without separators, and later verbs
      // take it in that form.
      assertTrue(list.contains("SerialNumber=A8F94B000012,Channel=1,Id=2"), list);
      String config = command(socket, "RTRV-ONT-CFG:h1-test-tl1-lte:A8F94B000012:9;", "M  9 ");
      assertTrue(config.contains("\"Id=2\""), config);
      String unknown = command(socket, "RTRV-ONT-CFG:h1-test-tl1-lte:A8F94B000099:10;", "M  10 ");
      assertTrue(unknown.contains("M  10 DENY"), unknown);
      String state = command(socket, "RTRV-ONT-STATE:h1-test-tl1-lte:A8F94B000011:13;", "M  13 ");
      // The state reply carries both the firmware revision and whether the ONT has a
      // configuration.
      assertTrue(state.contains("\"FwRevision=3.24.0\"") && state.contains("\"HaveConfig=true\""), state);

      String created = command(socket, "CRTE-ONT-CFG:h1-test-tl1-lte:A8F94B000015:11::Channel=3,Id=4;", "M  11 ");
      assertTrue(created.contains("M  11 COMPLD"), created);
      // The create is shown by a set whose value is the MAC written with colons, although the
      // command gave it without them.
      assertTrue(lte.sets().contains(new VariableBinding(new OID(LTE_ONT_CFG + ".1.168.249.75.0.0.21"),
          new OctetString("A8:F9:4B:00:00:15"))), lte.sets().toString());
      String edited = command(socket, "ED-ONT-CFG:h1-test-tl1-lte:A8F94B000011:12::Description=by-tl1;", "M  12 ");
      assertTrue(edited.contains("M  12 COMPLD"), edited);
      // Only the given Description field is written, under its own column of the configuration
      // table.
      assertTrue(lte.sets().contains(new VariableBinding(new OID(LTE_ONT_CFG + ".8.168.249.75.0.0.17"),
          new OctetString("by-tl1"))), lte.sets().toString());
    } finally {
      // The finally block removes the LTE device and closes its agent even when an assertion
      // fails, so later tests see only the shelf.
      GuiClientSupport.deleteDevices(lteId);
      lte.close();
    }
  }

  @Test
  void alarmCarriesTheStoredId() throws Exception {
    try (Socket socket = login()) {
      // Alarm reporting is switched on for this session before the trap is sent, so the REPT ALM
      // comes on this socket.
      command(socket, "ACT-ALARMS:::5::ALL;", "M  5 ");
      // The trap goes to the port that the snmp.trap.port system property names.
      agent.sendTrap(Integer.getInteger("snmp.trap.port"), AUTH_FAILURE_TRAP);
      String alarm = read(socket.getInputStream(), "REPT ALM");
      // Takes the digits after ID= up to the next comma in the alarm text.
      Matcher id = Pattern.compile("\"ID=(\\d+),").matcher(alarm);
      assertTrue(id.find(), alarm);
      // A zero id would mean the alarm was not tied to a stored row.
      assertNotEquals("0", id.group(1), alarm);
      // The id must name a row of ALERT_TABLE whose source address is the agent's, which ties the
      // reported id to the stored alert.
      try (Connection conn = ConnectionsDB.getInstance().getEventConnection();
          PreparedStatement ps = conn.prepareStatement("SELECT SOURCE_IP FROM ALERT_TABLE WHERE ID = ?")) {
        ps.setLong(1, Long.parseLong(id.group(1)));
        try (ResultSet rs = ps.executeQuery()) {
          assertTrue(rs.next(), alarm);
          assertEquals(agent.getHost(), rs.getString(1));
        }
      }
    }
  }

  private static Socket login() throws Exception {
    Socket socket = new Socket("127.0.0.1", port);
    // With a 15 s read timeout a missing reply ends the test with an exception instead of blocking
    // forever.
    socket.setSoTimeout(15000);
    // Login always uses tag 1; every other command in these tests uses a different tag.
    String done = command(socket, "ACT-USER::admin:1::admin;", "M  1 ");
    assertTrue(done.contains("M  1 COMPLD"), done);
    return socket;
  }

  private static String command(Socket socket, String text, String tagLine) throws IOException {
    // Commands are sent as ASCII with no line ending; the ';' ends the command.
    socket.getOutputStream().write(text.getBytes(StandardCharsets.US_ASCII));
    return read(socket.getInputStream(), tagLine);
  }

  /** Reads until the line with the tag and the terminator after it. */
  private static String read(InputStream in, String tagLine) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    // Reads one byte at a time, so nothing past the awaited ';' is taken from the stream and the
    // next read starts there. For tag "M  3 " the loop ends at the first ';' that arrives once "M
    // 3 " is in the buffer; if the stream ends first, whatever was read is returned.
    while ((c = in.read()) != -1) {
      sb.append((char) c);
      int at = sb.indexOf(tagLine);
      if (at >= 0 && c == ';') {
        break;
      }
    }
    return sb.toString();
  }
}
