/*
 * Simulates load on the SNMP trap path by building a tree of fake wireless points and adding it to
 * the shared TreeContainer. A background loop then repeatedly picks a random point, which
 * associates or drops a random client and sends a matching SNMPv2c trap to port 162 on localhost.
 * start flips a static flag and spawns a daemon thread that runs doInBackground. The loop runs
 * while that flag stays set, and a failed send clears it. Each WirelessPoint keeps its own list of
 * client MACs. About once a minute makeReport compares the client total held by the server's tree
 * objects with the total the simulator produced, together with the count of traps sent.
 */
package org.cyberix.ems.web.server.test;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.WpSubtype;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.DbObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.SnmpConversions;
import org.cyberix.ems.web.server.tools.config.ConfigManager;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Random test of associated clients SNMP traps sent from fake wireless points.
 */
public class AssociatedClientsTest {
  /**
   * Prefix for the two interval keys, which become "test.snmptraps.mininterval" and
   * "test.snmptraps.maxinterval"; their values are milliseconds handed to Thread.sleep.
   */
  public static final String CONFIG_PROPERTY = "test.snmptraps";

  public static final String PROPERTY_MIN_INTERVAL = ".mininterval";
  public static final String PROPERTY_MAX_INTERVAL = ".maxinterval";

  /**
   * Base for every id in the test tree. The root gets 1,000,000, subnet i gets 1,000,000 + i*1000,
   * and point j gets that plus j, e.g. subnet 3, point 15 gives 1,003,015. Since j stays at most
   * 100, point ids never reach the next subnet's id.
   */
  public static final int START_NODE_ID = 1_000_000;
  /**
   * Client count each fake point drifts towards; passed to WirelessPoint as its target.
   */
  public static final int WP_CLIENT_COUNT = 30;
  /**
   * Used both for the number of subnets and for the points per subnet, so the tree holds 100 × 100
   * = 10,000 points.
   */
  public static final int SUBNET_COUNT = 100;

  public static final int DEFAULT_MIN_INTERVAL = 50;
  public static final int DEFAULT_MAX_INTERVAL = 200;

  public static final int REPORT_INTERVAL = 60_000;

  private static final Random random = new Random();
  private static boolean active = false;
  /**
   * Static and never reset, so after toggling the test off and on the report counts traps from
   * every run.
   */
  private static long trapsSent = 0;

  private final List<WirelessPoint> wpList = new ArrayList<>();

  /**
   * Toggles the test. When it becomes active, it is run in a separate daemon thread;
   * otherwise the running test stops.
   */
  public static void start() {
    // A second call clears the flag and the running loop exits after its current sleep; a later
    // call starts a fresh instance that builds and registers a new tree.
    active = !active;
    if (active) {
      Thread thread = new Thread(() -> new AssociatedClientsTest().doInBackground());
      thread.setDaemon(true);
      thread.start();
    }
  }

  private void doInBackground() {
    // Intervals are read once per run, so config changes take effect only on the next toggle.
    ConfigManager config = Server.getInstance().getConfigTxt();
    int minTrapInterval = config.getInt(CONFIG_PROPERTY + PROPERTY_MIN_INTERVAL, DEFAULT_MIN_INTERVAL);
    int maxTrapInterval = config.getInt(CONFIG_PROPERTY + PROPERTY_MAX_INTERVAL, DEFAULT_MAX_INTERVAL);

    TreeObj root = makeTestTree(SUBNET_COUNT);
    TreeContainer treeContainer = TreeContainer.getInstance();
    // The subtree is hung under the container's root node, then every object createObjectList
    // yields for it is registered through addObj.
    treeContainer.getRootNode().add(root);
    for (TreeObj treeObj : TreeContainer.getInstance().createObjectList(root)) {
      treeContainer.addObj(treeObj);
    }

    long lastReportTime = System.currentTimeMillis();
    try {
      while (active) {
        // Points are picked uniformly, so with 10,000 points each gets one event per 10,000
        // iterations on average.
        WirelessPoint wp = wpList.get(random.nextInt(wpList.size()));

        wp.makeRandomEvent();
        ++trapsSent;

        // Sleep random time
        Thread.sleep(minTrapInterval + random.nextInt(maxTrapInterval - minTrapInterval));

        // Checked only after each sleep, so reports come slightly more than REPORT_INTERVAL (60 s)
        // apart.
        if (System.currentTimeMillis() - lastReportTime > REPORT_INTERVAL) {
          makeReport();
          lastReportTime = System.currentTimeMillis();
        }
      }
    } catch (InterruptedException ignore) { /*_NOP_*/ }
  }

  /**
   * Make test tree in a separate node. Return root of tree with wireless points.
   */
  private TreeObj makeTestTree(int subnetCount) {
    TreeObj root = new DbObj("SnmpTrapTest");
    root.setType("NODE");
    root.setId(START_NODE_ID);
    for (int i = 1; i <= subnetCount; ++i) {
      TreeObj subnet = new DbObj("SnmpTestSubnet-" + i);
      subnet.setId(START_NODE_ID + (i * 1000));
      subnet.setType("NODE");

      for (int j = 1; j <= SUBNET_COUNT; ++j) {
        WirelessPointObj wp = new WepObj();
        wp.setType("WEP");
        wp.setSubtype(WpSubtype.WP_12AC.getHumanName());
        wp.setName("FakeWp-" + i + '-' + j);
        wp.setId(START_NODE_ID + i * 1000 + j);
        // Address 127.77.i.j with i and j in 1..100, so each point gets its own loopback address,
        // which its WirelessPoint also uses as the trap source.
        wp.setIpAddress("127.77." + i + '.' + j);
        wp.setDomain("root");
        subnet.add(wp);

        // The simulator object takes only the ip address from the tree object; the tree object is
        // never touched here afterwards.
        wpList.add(new WirelessPoint(wp, WP_CLIENT_COUNT));
      }

      root.add(subnet);
    }

    return root;
  }

  /**
   * Make report.
   */
  private void makeReport() {
    int treeClientsCount = 0;
    // Sums over every WirelessPointObj in the container, not only the fake ones.
    for (SnmpObj obj : TreeContainer.getInstance().getSnmpObjectValues()) {
      if (obj instanceof WirelessPointObj wpObj) {
        treeClientsCount += wpObj.getClientSize();
      }
    }
    int realClientsCount = 0;
    // The clients lists are changed only by this same background thread, so summing them here
    // needs no locking.
    for (WirelessPoint wp : wpList) {
      realClientsCount += wp.clients.size();
    }

    // Opening by file name truncates the file, so it always holds just the latest report.
    try (PrintWriter writer = new PrintWriter("/tmp/emstrapreport.txt")) {
      writer.println("Clients in tree: " + treeClientsCount);
      writer.println("Reported clients count: " + realClientsCount);
      writer.println("Traps sent: " + trapsSent);
      writer.println(AlertDispatcher.getInstance().getAdditionalInfo());
    } catch (Exception e) {
      e.printStackTrace();
      LogWriter.snmp.error("Failed to make snmp trap test report", e);
    }
  }

  /**
   * Single wireless point instance
   */
  private static class WirelessPoint {
    private static final OID OID_TRAP_OID = new OID("1.3.6.1.6.3.1.1.4.1.0");
    private static final OID OID_ASSOCIATED = new OID("1.3.6.1.4.1.35265.1.60.1.1.1.1");
    private static final OID OID_DISSOCIATED = new OID("1.3.6.1.4.1.35265.1.60.1.1.1.4");

    /**
     * Var-binding OIDs carried by every trap: client MAC, SSID, username, domain and interface.
     */
    private static final OID OID_CLIENT_MAC = new OID("1.3.6.1.4.1.35265.1.60.1.1.2.2.0");
    private static final OID OID_SSID = new OID("1.3.6.1.4.1.35265.1.60.1.1.2.5.0");
    private static final OID OID_USERNAME = new OID("1.3.6.1.4.1.35265.1.60.1.1.2.4.0");
    private static final OID OID_DOMAIN = new OID("1.3.6.1.4.1.35265.1.60.1.1.2.6.0");
    private static final OID OID_INTERFACE = new OID("1.3.6.1.4.1.35265.1.60.1.1.2.3.0");

    /**
     * Package-visible so makeReport can sum the sizes; holds the MACs currently associated with
     * this point.
     */
    final List<String> clients = new ArrayList<>();

    private final UdpAddress address;
    private final int target;

    /**
     * Wireless point sending traps from its own address.
     *
     * @param obj SnmpObj
     * @param targetCount int
     */
    WirelessPoint(SnmpObj obj, int targetCount) {
      address = new UdpAddress(obj.getIpAddress() + "/40000");
      target = targetCount;
    }

    /**
     * Create random event for current WP. If current client count <= target then add client
     * with probability of about 89%. If size > target then add or remove client
     * with probability of about 50%.
     */
    void makeRandomEvent() {
      // isEmpty is tested first so the remove branch never calls nextInt(0), which would throw.
      if (clients.isEmpty() || shouldAddClient()) {
        // Add
        String mac = generateMac();
        clients.add(mac);
        sendStatusChanged(mac, true);
      } else {
        // Remove
        String mac = clients.remove(random.nextInt(clients.size()));
        sendStatusChanged(mac, false);
      }
    }

    /**
     * Determines if a new client should be added.
     * If clients.size() <= target addition more probable.
     *
     * @return boolean
     */
    private boolean shouldAddClient() {
      // nextInt(100) > 10 holds for 11..99, 89 of 100 cases; > 50 holds for 51..99, 49 of 100.
      // Below or at target adds dominate, above it removes slightly win, so the list settles just
      // above target.
      if (clients.size() <= target) {
        return random.nextInt(100) > 10;
      }
      return random.nextInt(100) > 50;
    }

    /**
     * MAC-address factory
     *
     * @return MAC-address
     */
    private String generateMac() {
      // Only the last three octets vary (2^24 values); nothing checks a new MAC against the list.
      return String.format(
        "a8:f9:4b:%02x:%02x:%02x",
        random.nextInt(256),
        random.nextInt(256),
        random.nextInt(256));
    }

    /**
     * Build SNMP-trap with client var-bindings and send it.
     *
     * @param mac String
     * @param associated boolean
     */
    private void sendStatusChanged(String mac, boolean associated) {
      PDU pdu = new PDU();
      pdu.setType(PDU.TRAP);
      // The value of this binding tells the receiver whether the trap reports an association or a
      // dissociation.
      pdu.add(new VariableBinding(OID_TRAP_OID, associated ? OID_ASSOCIATED : OID_DISSOCIATED));
      pdu.add(SnmpConversions.buildUptimeVariableBinding());
      pdu.add(new VariableBinding(OID_CLIENT_MAC, new OctetString(mac)));
      pdu.add(new VariableBinding(OID_SSID, new OctetString("Test-AP")));
      pdu.add(new VariableBinding(OID_DOMAIN, new OctetString("root")));
      // Username and interface are drawn anew for each trap, so the add and remove traps for one
      // MAC may carry different values.
      pdu.add(new VariableBinding(OID_USERNAME, new OctetString("test_" + random.nextInt(1000))));
      // Yields "wlan0" or "wlan1", half the time with a suffix such as "vap7".
      String iface = "wlan" + random.nextInt(2) + (random.nextBoolean() ? "" : ("vap" + random.nextInt(16)));
      pdu.add(new VariableBinding(OID_INTERFACE, new OctetString(iface)));

      try {
        // A new transport bound to the point's own address is opened and closed for every trap, so
        // the receiver sees the point's ip as the sender.
        TransportMapping<UdpAddress> transport = new DefaultUdpTransportMapping(address);
        Snmp snmp = new Snmp(transport);

        Target target = new CommunityTarget(UdpAddress.parse("127.0.0.1/162"), new OctetString("public"));
        target.setVersion(SnmpConstants.version2c);

        snmp.send(pdu, target);

        snmp.close();
        transport.close();
      } catch (IOException ex) {
        ex.printStackTrace();
        LogWriter.snmp.fatal("Failed to send test snmp trap", ex);
        // Clears the shared flag so the main loop stops after its current sleep.
        active = false;
      }
    }
  }
}
