/*
 * Checks availability pinging against a running server, with the ping.period property set to 10
 * before the server starts. The first test adds a device backed by a local agent that serves an
 * uptime value, then polls SERVER_SNMP_PING_LIST until answers appear. The second test runs only
 * when fping -v exits with 0. It adds a device through ADD_CYBERIX_OBJECT and reads its status
 * from TreeContainer until the status turns from AVAILABLE to WRONG once the device's agent is
 * closed. Both ids are kept in static fields so stop can delete both devices whichever test ran.
 */
package org.cyberix.ems.web.server.module.ping;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.snmp4j.smi.TimeTicks;

/**
 * Availability ping, SNMP part: the server's availability pinger polls the uptime of a device from an SNMP
 * agent and the GUI reads the answers (SERVER_SNMP_PING_LIST). With fping, the ICMP and SNMP
 * checks of a device added by the GUI give one status: available, and WRONG in the round after its
 * agent stops.
 */
class SnmpPingListJobTest {
  private static SnmpTestAgent agent;
  /**
   * Filled in by the tests; a test that did not run leaves its field 0 for the delete in stop.
   */
  private static int apId;
  private static int addedId;
  @TempDir
  static Path varDir;

  @BeforeAll
  static void start() throws Exception {
    agent = new SnmpTestAgent("127.0.41.2");
    // The TimeTicks uptime value the SNMP part of the ping reads from this agent.
    agent.put("1.3.6.1.2.1.1.3.0", new TimeTicks(424242));
    Par.MODULE_VAR_DIR = varDir.toString();
    // Set before GuiClientSupport.start, so the server started there sees the 10 s period that the
    // second test's timings assume.
    System.setProperty("ping.period", "10");
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    try {
      // The finally block still stops the server and closes the agent when deleting the devices
      // fails.
      GuiClientSupport.deleteDevices(apId, addedId);
    } finally {
      GuiClientSupport.stop();
      agent.close();
    }
  }

  @Test
  void answeringDeviceIsListedAsAvailable() throws Exception {
    apId = GuiClientSupport.addDevice("pinged-ap", new FullNameObj("WEP"), agent.getHost(), agent);

    Collection<PingAnswer> answers = null;
    long until = System.currentTimeMillis() + 90_000;
    // An empty parameter list means no answers are stored yet; the loop retries every 200 ms for
    // up to 90 s and leaves answers null on timeout, so the assertion fails.
    while (answers == null && System.currentTimeMillis() < until) {
      Thread.sleep(200);
      Response response = sendOk("SERVER_SNMP_PING_LIST", new Function(apId));
      if (!response.getParams().isEmpty()) {
        answers = response.get(0);
      }
    }
    // The message prints the collection, so a failing run shows what the pinger returned.
    assertTrue(answers != null && answers.stream().anyMatch(PingAnswer::isAvaliable), "answers: " + answers);
  }

  @Test
  void stoppedAgentTurnsTheAddedDeviceWrongInTheNextRound() throws Exception {
    boolean fping;
    try {
      // A missing binary makes start throw IOException, and a nonzero exit also counts as absent;
      // either way the assumption below skips the test.
      fping = new ProcessBuilder("fping", "-v").start().waitFor() == 0;
    } catch (IOException e) {
      fping = false;
    }
    assumeTrue(fping, "fping is not installed");
    // A separate agent on its own loopback address, so closing it leaves the first test's agent
    // running.
    SnmpTestAgent stopping = new SnmpTestAgent("127.0.41.4");
    stopping.put("1.3.6.1.2.1.1.3.0", new TimeTicks(4242));
    CyberixObj obj = new CyberixObj("h9-pinged-esr");
    obj.setType("ESR");
    obj.setParentId(1);
    obj.setDevice(true);
    obj.getProperties().put("IpAddress", new PropItem("IpAddress", stopping.getHost()));
    obj.getProperties().put("Port", new PropItem("Port", stopping.getPort()));
    // A 500 ms timeout with no retries keeps each SNMP attempt short once the agent is closed.
    obj.getProperties().put("Timeout", new PropItem("Timeout", 500));
    obj.getProperties().put("Retries", new PropItem("Retries", 0));
    obj.getProperties().put("MacAddress", new PropItem("MacAddress", "02:41:00:00:00:04"));
    Function add = new Function();
    add.setObject(obj);
    Collection<TreeObj> added = sendOk("ADD_CYBERIX_OBJECT", add).get(0);
    // ADD_CYBERIX_OBJECT returns the added tree objects; the first one carries the new id.
    addedId = added.iterator().next().getId();
    // The first round (15 s, after a whole fping cycle) finds ICMP and SNMP answering.
    assertEquals(AvailableStatus.AVAILABLE, statusWithin(addedId, AvailableStatus.AVAILABLE, 40_000));
    stopping.close();
    // The next round (10 s) finds SNMP silent while ICMP answers.
    assertEquals(AvailableStatus.WRONG, statusWithin(addedId, AvailableStatus.WRONG, 25_000));
  }

  /**
   * Reads the status straight from the server's tree container instead of through the GUI socket.
   * It polls every 200 ms until the status equals wanted or millis pass, then returns the last
   * status seen, so the caller's assertEquals shows the actual value on timeout.
   */
  private static AvailableStatus statusWithin(int id, AvailableStatus wanted, long millis) throws Exception {
    long until = System.currentTimeMillis() + millis;
    AvailableStatus status = TreeContainer.getInstance().getSnmpObjectById(id).getDeviceStatus();
    while (status != wanted && System.currentTimeMillis() < until) {
      Thread.sleep(200);
      status = TreeContainer.getInstance().getSnmpObjectById(id).getDeviceStatus();
    }
    return status;
  }
}
