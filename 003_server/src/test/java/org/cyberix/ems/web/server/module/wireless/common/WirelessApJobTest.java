/*
 * Runs wireless commands over the GUI socket against two WEP access points whose agents are seeded
 * with clients, a neighbour scan and a VAP table, and against a third AP whose address no agent
 * answers. start writes a vendor file, starts the GUI client and adds the APs; every test then
 * uses AGENTS and APS by the same index as HOSTS, so seeded values such as "laptop-1" or "staff-1"
 * show which AP an answer came from. Tests that change an agent or add rows, links or settings
 * undo them in finally blocks, because the agents and APs are shared. The send helpers route
 * commands to the WIRELESS system type, and await and wasSet poll for SNMP writes that arrive
 * after a reply.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.module.system.initRules.ApInitStatus;
import org.cyberix.ems.web.common.module.system.initRules.InitKeyType;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.module.wireless.common.clients.WIFIClientInfo;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiMac;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidItem;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.VendorIntegration;
import org.cyberix.ems.web.common.module.wireless.common.ssid.multiVendor.VendorSsidLinkInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.common.module.wireless.common.WirelessCommonConfig;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiAlienContainer;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiAlienMonitor;
import org.cyberix.ems.web.server.module.wireless.common.alien.WifiMacContainer;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * Two WEP access points in the tree, each played by an agent, and one that does not answer: their clients (by MAC and host name), profiles, neighbour scan,
 * init by rule and SSID links, sent over the GUI socket to the WIRELESS system type.
 */
class WirelessApJobTest {

    /**
     * System type every command of send goes to.
     */
    private static final FullNameObj WIRELESS = new FullNameObj("WIRELESS");
    /**
     * Index i of each host is also written into that agent's seeded values, so answers can be
     * traced back to one AP.
     */
    private static final String[] HOSTS = {"127.17.0.1", "127.17.0.2"};
    private static final List<SnmpTestAgent> AGENTS = new ArrayList<>();
    private static final List<SnmpObj> APS = new ArrayList<>();
    /** An AP in the tree whose address no agent answers. */
    private static SnmpObj dead;
    /**
     * Temporary vendor file deleted in stop.
     */
    private static File vendors;

    @BeforeAll
    static void start() throws Exception {
        vendors = File.createTempFile("vendors", ".txt");
        // Each line maps a MAC prefix to a vendor name; the two prefixes match the scan MACs
        // seeded for AP 0 and AP 1.
        Files.writeString(vendors.toPath(), "00-11-22 Acme Radio\n66-77-88 Other Radio\n");
        VendorContainer.getInstance().setVendorSourcePath(vendors.getAbsolutePath());
        GuiClientSupport.start();
        // nanoTime mod 100000 gives 0 to 99999, so names from an earlier run that were left in the
        // tree do not clash.
        long tag = System.nanoTime() % 100000;
        for (int i = 0; i < HOSTS.length; i++) {
            SnmpTestAgent agent = new SnmpTestAgent(HOSTS[i]);
            // Two clients per AP; for i = 1 these are aa:bb:cc:00:01:01 and aa:bb:cc:00:01:02.
            agent.put(new OID(WpOids.apClientMac).append(1).toString(), "aa:bb:cc:00:0" + i + ":01");
            agent.put(new OID(WpOids.apClientMac).append(2).toString(), "aa:bb:cc:00:0" + i + ":02");
            agent.put(new OID(WpOids.apClientHostname).append(1).toString(), "laptop-" + i);
            agent.put(new OID(WpOids.apClientHostname).append(2).toString(), "phone-" + i);
            agent.put(new OID(WpOids.apRadioChannel).append(1).toString(), new Integer32(36));
            // Each AP sees one neighbour, whose MAC begins with one of the prefixes in the vendor
            // file.
            agent.put(new OID(WpOids.apScanMac).append(1).toString(), i == 0 ? "00:11:22:33:44:55" : "66:77:88:99:aa:bb");
            agent.put(new OID(WpOids.apScanSsid).append(1).toString(), "neighbour" + i);
            // VAP 1 is "guest" on both APs and VAP 2 is "staff-i".
            agent.put(new OID(WpOids.apVapSsid).append(1).toString(), "guest");
            agent.put(new OID(WpOids.apVapSsid).append(2).toString(), "staff-" + i);
            // VAP 1 starts disabled, so the SSID link tests can see it switched on.
            agent.put(new OID(WpOids.apVapEnabled).append(1).toString(), new Integer32(WpOids.TRUTH_FALSE));
            // The location starts empty, so the init test can see the rule's location written.
            agent.put("1.3.6.1.2.1.1.6.0", "");
            AGENTS.add(agent);
            // Each AP is added with the port of its own agent and the MAC e8:28:c1:17:00:0i.
            APS.add(addAp("wep-h7-" + tag + "-" + i, HOSTS[i], "e8:28:c1:17:00:0" + i, agent.getPort()));
        }
        // No agent listens at this address, so every SNMP request to this AP times out.
        dead = addAp("wep-h7-" + tag + "-silent", "127.17.0.4", "e8:28:c1:17:00:08", 161);
    }

    /**
     * Builds a WEP object under parent id 1, adds it through ADD_CYBERIX_OBJECT and returns the
     * matching object from the tree.
     */
    private static SnmpObj addAp(String name, String host, String mac, int port) throws Exception {
        CyberixObj ap = new CyberixObj(name);
        ap.setType("WEP");
        ap.setParentId(1);
        ap.getProperties().put("IpAddress", new PropItem("IpAddress", host));
        ap.getProperties().put("MacAddress", new PropItem("MacAddress", mac));
        // the agent's port and a short timeout, as the GUI gives access properties
        ap.getProperties().put("Port", new PropItem("Port", String.valueOf(port)));
        ap.getProperties().put("Timeout", new PropItem("Timeout", "2000"));
        // No retries and a 2 s timeout make a request to the silent AP fail after about 2 s.
        ap.getProperties().put("Retries", new PropItem("Retries", "0"));
        Function add = new Function();
        add.setObject(List.of(ap));
        // The first element of the answer is a collection holding the added object, from which
        // only its id is used.
        SnmpObj added = (SnmpObj) ((Collection<?>) GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", add).get(0))
                .iterator().next();
        // The answer holds a copy: the test reads the object of the tree.
        return TreeContainer.getInstance().getSnmpObjectById(added.getId());
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            // Both seeded APs and the silent one are deleted straight through TreeDBUtils.
            List<Integer> ids = new ArrayList<>();
            APS.forEach(ap -> ids.add(ap.getId()));
            ids.add(dead.getId());
            TreeDBUtils.deleteAllObjects(ids, null, LogWriter.db);
            for (SnmpTestAgent agent : AGENTS) {
                agent.close();
            }
            vendors.delete();
        } finally {
            // The GUI client is stopped even when deleting objects or closing agents throws.
            GuiClientSupport.stop();
        }
    }

    /**
     * Returns the response without checking it, so tests can assert on refused commands.
     */
    private static Response send(String action, Function function) throws Exception {
        Command command = new Command(action, WIRELESS, null, GuiClientSupport.sessionId());
        command.setFunction(function);
        return GuiClientSupport.send(command);
    }

    /**
     * Fails the test on an error, with the message and exception, and returns the first element of
     * the answer.
     */
    private static Object sendOk(String action, Function function) throws Exception {
        Response response = send(action, function);
        assertTrue(!response.hasError(), action + ": " + response.getErrorMsg() + " " + response.getException());
        return response.get(0);
    }

    private static Function withObject(int objId, Object object) {
        Function function = new Function(objId);
        function.setObject(object);
        return function;
    }

    /**
     * Polls every 200 ms until the condition holds or ms milliseconds pass; it returns silently on
     * timeout, so callers assert the condition again afterwards.
     */
    private static void await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
    }

    /**
     * Matches any recorded set whose OID starts with the given one, so a column OID matches every
     * row of it; a null value matches any value.
     */
    private static boolean wasSet(SnmpTestAgent agent, OID oid, String value) {
        for (VariableBinding vb : agent.sets()) {
            if (vb.getOid().startsWith(oid) && (value == null || value.equals(vb.getVariable().toString()))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static List<String> search(String action, String expression) throws Exception {
        return ((List<WIFIClientInfo>) sendOk(action, withObject(0, expression))).stream().map(WIFIClientInfo::getMac).toList();
    }

    /**
     * A search reads the client tables of the APs itself, so it finds the clients associated now
     * (one that came is found by host name and MAC, and no longer once it left) and leaves out the
     * AP that does not answer; the clients of an AP and of the node above both APs are listed.
     */
    @Test
    @SuppressWarnings("unchecked")
    void clientsAreListedAndSearched() throws Exception {
        OID mac = new OID(WpOids.apClientMac).append(3);
        OID host = new OID(WpOids.apClientHostname).append(3);
        // The third client exists on AP 1 only while the try block runs.
        AGENTS.get(1).put(mac, new OctetString("aa:bb:cc:00:01:03"));
        AGENTS.get(1).put(host, new OctetString("tablet-1"));
        try {
            assertEquals(List.of("aa:bb:cc:00:01:03"), search("SEARCH_CLIENT_BY_NAME", "TABLET"));
            assertEquals(List.of("aa:bb:cc:00:01:03"), search("SEARCH_CLIENT_BY_MAC", "aa:bb:cc:00:01:03"));
        } finally {
            // Removed in finally so the other tests and the checks below see two clients per AP.
            AGENTS.get(1).remove(mac);
            AGENTS.get(1).remove(host);
        }
        // The same search finds nothing once the rows are gone, which shows it reads the agents
        // and not a stored list.
        assertEquals(List.of(), search("SEARCH_CLIENT_BY_NAME", "TABLET"));
        // An empty expression is refused.
        assertTrue(send("SEARCH_CLIENT_BY_NAME", withObject(0, "")).hasError());

        List<WIFIClientInfo> ofAp = (List<WIFIClientInfo>) sendOk("GET_CLIENT_LIST_FOR_AP", new Function(APS.get(1).getId()));
        // The two seeded clients of AP 1, in row order.
        assertEquals(List.of("aa:bb:cc:00:01:01", "aa:bb:cc:00:01:02"), ofAp.stream().map(WIFIClientInfo::getMac).toList());
        List<WIFIClientInfo> ofNode = (List<WIFIClientInfo>) sendOk("GET_CLIENT_LIST_FOR_NODE", new Function(1));
        // At least four, because node 1 holds both APs and may also hold other objects with
        // clients.
        assertTrue(ofNode.stream().filter(c -> c.getMac().startsWith("aa:bb:cc:00:0")).count() >= 4);
        // 424242 names no object in the tree.
        assertTrue(send("GET_CLIENT_LIST_FOR_AP", new Function(424242)).hasError());
    }

    /**
     * The profile actions read the profiles of the described type (VAP) from the AP: its two VAPs
     * by SSID, the type named by the command, the profile names; an unknown type, an AP that does
     * not answer and an unknown object are refused.
     */
    @Test
    @SuppressWarnings("unchecked")
    void profilesAreReadFromTheAps() throws Exception {
        List<ProfileType> types = (List<ProfileType>) sendOk("GET_PROFILE_LIST", new Function(APS.get(0).getId()));
        assertEquals(List.of("VAP"), types.stream().map(ProfileType::getName).toList());
        // The profile names are the SSIDs of VAP rows 1 and 2.
        assertEquals(List.of("guest", "staff-0"), types.get(0).getProfiles().stream().map(Profile::getName).toList());
        ProfileType vap = (ProfileType) sendOk("GET_PROFILE_LIST_BY_TYPE", withObject(APS.get(1).getId(), "VAP"));
        assertEquals(List.of(1, 2), vap.getProfiles().stream().map(Profile::getIndex).toList());
        assertEquals(List.of("guest", "staff-1"), sendOk("GET_ALL_PROFILES_NAMES", new Function(APS.get(1).getId())));
        assertTrue(send("GET_PROFILE_LIST_BY_TYPE", withObject(APS.get(1).getId(), "NOPE")).hasError());
        // The silent AP is refused once its SNMP request times out.
        assertTrue(send("GET_ALL_SNMP_PROFILES_NAMES", new Function(dead.getId())).hasError());
        assertTrue(send("GET_PROFILE_LIST", new Function(424242)).hasError());
    }

    /** The monitor scans both APs; the scan lists what each AP saw, its MAC named by vendor. */
    @Test
    @SuppressWarnings("unchecked")
    void neighbourScanNamesTheAliensByVendor() throws Exception {
        // Waits up to 40 s for at least two entries in WifiMacContainer before running the alien
        // monitor.
        await(() -> WifiMacContainer.size() >= 2, 40_000);
        // A network seen in two scans is one alien.
        new WifiAlienMonitor().process(new JobDataMap(), new MonitorInfo(), new MonitorReport());
        // Running the monitor a second time checks that a repeated scan adds no second entry, as
        // the size check below asserts.
        new WifiAlienMonitor().process(new JobDataMap(), new MonitorInfo(), new MonitorReport());
        List<String> vendorsSeen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            List<WifiAlienContainer.AlienEntry> aliens =
                    new ArrayList<>((Collection<WifiAlienContainer.AlienEntry>) sendOk("GET_SURROUND_ALIEN", new Function(APS.get(i).getId())));
            // Exactly one alien per AP, although both monitor runs saw it.
            assertEquals(1, aliens.size());
            assertEquals("neighbour" + i, aliens.get(0).getInfo().getSsid());
            assertEquals(WifiMac.Attachment.ALIEN, aliens.get(0).getMac().getAttachment());
            vendorsSeen.add(aliens.get(0).getManufacturer());
        }
        // Vendors in AP order, taken from the prefixes in the vendor file.
        assertEquals(List.of("Acme Radio", "Other Radio"), vendorsSeen);
    }

    /**
     * INIT_AP runs the steps of the AP's rule: the agent gets the configuration file and the
     * location, and the AP leaves the waiting list; an AP whose agent does not answer stays there
     * as FAILED.
     */
    @Test
    @SuppressWarnings("unchecked")
    void initApSendsTheRuleToTheAgent() throws Exception {
        SnmpObj ap = APS.get(0);
        CyberixObj deadObj = new CyberixObj("wep-h7-dead-" + System.nanoTime() % 100000);
        deadObj.setType("WEP");
        deadObj.setParentId(1);
        deadObj.getProperties().put("IpAddress", new PropItem("IpAddress", "127.17.0.3"));
        deadObj.getProperties().put("MacAddress", new PropItem("MacAddress", "e8:28:c1:17:00:09"));
        deadObj.getProperties().put("Timeout", new PropItem("Timeout", "500"));
        deadObj.getProperties().put("Retries", new PropItem("Retries", "0"));
        SnmpObj dead = (SnmpObj) ((Collection<?>) GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", withObject(0, List.of(deadObj))).get(0))
                .iterator().next();
        List<InitRuleKey> keys = new ArrayList<>();
        // One rule per IP with the same file and location; keys.get(keys.size() - 1) is the key
        // just added.
        for (String host : new String[]{HOSTS[0], "127.17.0.3"}) {
            CyberixParams params = new CyberixParams();
            params.setProperty("ConfigFile", "h7-ap.cfg");
            params.setProperty("Location", "Hall 7");
            keys.add(new InitRuleKey(InitKeyType.IP, host));
            sendOk("ADD_ApInitParam", withObject(0, new CyberixPair<>(keys.get(keys.size() - 1), params)));
        }
        try {
            // Both inits complete at once; the SNMP steps run later, so the test polls the agent
            // afterwards.
            sendOk("INIT_AP", new Function(ap.getId()));
            sendOk("INIT_AP", new Function(dead.getId()));
            SnmpTestAgent agent = AGENTS.get(0);
            // Waits up to 15 s for the location write, then checks both the file name and the
            // location.
            await(() -> wasSet(agent, new OID("1.3.6.1.2.1.1.6.0"), "Hall 7"), 15_000);
            assertTrue(wasSet(agent, WpOids.apFileTransferFile, "h7-ap.cfg"), "configuration download");
            assertTrue(wasSet(agent, new OID("1.3.6.1.2.1.1.6.0"), "Hall 7"), "location");
            await(() -> status("e8:28:c1:17:00:09") == ApInitStatus.FAILED, 15_000);
            assertEquals(ApInitStatus.FAILED, status("e8:28:c1:17:00:09"));
            // AP 0's MAC reports NONE once its init is done.
            assertEquals(ApInitStatus.NONE, status("e8:28:c1:17:00:00"));
            FieldFilterFunction list = new FieldFilterFunction();
            // An empty filter manager puts no condition on the list.
            list.setFiltersManager(new FieldFilterManager());
            List<WIFIAPInfo> waiting = (List<WIFIAPInfo>) sendOk("GET_AP_LIST", list);
            // Only the AP whose init failed is still waiting.
            assertEquals(List.of("127.17.0.3"), waiting.stream().map(WIFIAPInfo::getIp).toList());
            // A MAC that no AP has is refused.
            assertTrue(send("GET_AP_STATUS", withObject(0, "zz:00")).hasError());
        } finally {
            // Removes both rules and the extra silent AP even when a check fails.
            sendOk("REMOVE_ApInitParam", withObject(0, keys));
            TreeDBUtils.deleteAllObjects(List.of(dead.getId()), null, LogWriter.db);
        }
    }

    /**
     * Returns null instead of throwing, so await keeps polling until the deadline.
     */
    private static ApInitStatus status(String mac) {
        try {
            return send("GET_AP_STATUS", withObject(0, mac)).get(0);
        } catch (Exception e) {
            return null;
        }
    }

    /** The wirelessCommon settings saved from the GUI reach the module configuration. */
    @Test
    void wirelessCommonSettingsAreApplied() throws Exception {
        ModuleParamsFunction function = new ModuleParamsFunction();
        function.setModuleName("wirelessCommon");
        // The recipient string has a space after its comma, and the config must hold both entries
        // trimmed; the cabinet timeout is not a number.
        function.setModuleParams(List.of(new PropItem("wirelessCommon.pwdNotifierEnabled", "true"),
                new PropItem("wirelessCommon.ssidPwdNotifierRecipientsList", "a@example.org, b@example.org"),
                new PropItem("wirelessCommon.cabinetTimeout", "x")));
        try {
            GuiClientSupport.sendOk("SAVE_MODULES_CONFIG", function);
            WirelessCommonConfig config = (WirelessCommonConfig) Server.getInstance().getModule("wirelessCommon").getConfig();
            assertTrue(config.isPwdNotifierEnabled());
            assertEquals(List.of("a@example.org", "b@example.org"), config.getSsidPwdNotifierRecipientsList());
            // With the unparsable value the timeout stays 10.
            assertEquals(10, config.getCabinetTimeout());
        } finally {
            // Deletes the saved rows and resets the two changed settings directly in the config,
            // so later tests see them off and empty.
            DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'wirelessCommon'");
            ((WirelessCommonConfig) Server.getInstance().getModule("wirelessCommon").getConfig()).updateParams(
                    java.util.Map.of("wirelessCommon.pwdNotifierEnabled", "false", "wirelessCommon.ssidPwdNotifierRecipientsList", ""));
        }
    }

    /** Links of one SSID to both APs: listed per AP and per SSID, fixed on the AP, obsolete ones cleaned. */
    @Test
    @SuppressWarnings("unchecked")
    void ssidLinksReachTheirAps() throws Exception {
        SsidItem ssid = new SsidItem();
        ssid.setName("guest");
        ssid.setDomainName("h7.root");
        SsidFunction add = new SsidFunction();
        add.setNewItem(ssid);
        // The answer to the add is the new SSID's id, used by the links and the delete.
        int ssidId = (Integer) sendOk("WIRELESS_SSID_ADD", add);
        List<Integer> links = new ArrayList<>();
        try {
            // The third link names an AP that does not exist and is the one CLEAN_OBSOLETE_LINKS
            // removes.
            for (String key : new String[]{APS.get(0).getName(), APS.get(1).getName(), "h7-gone-" + System.nanoTime()}) {
                SsidLinkInfo link = new SsidLinkInfo();
                link.setSsidId(ssidId);
                link.setNasKey(key);
                links.add((Integer) sendOk("ADD_SSID_LINK", withObject(0, link)));
            }
            // AP 1 has only its own link to the SSID.
            List<SsidLinkInfo> ofAp = new ArrayList<>((Collection<SsidLinkInfo>) sendOk("GET_AP_SSID_LIST", new Function(APS.get(1).getId())));
            assertEquals(1, ofAp.size());
            // The SSID lists only the two real APs, in the order they were linked.
            assertEquals(List.of(APS.get(0).getName(), APS.get(1).getName()), sendOk("GET_AP_LIST_BY_SSID", withObject(0, ssidId)));

            assertEquals(1, sendOk("FIX_ONLY_SSID_LINK", withObject(0, links.get(0))));
            // Fixing AP 0's link enables its VAP 1, which was seeded as disabled.
            assertTrue(wasSet(AGENTS.get(0), new OID(WpOids.apVapEnabled).append(1), String.valueOf(WpOids.TRUTH_TRUE)));
            // The link to the missing AP cannot be fixed.
            assertTrue(send("FIX_ONLY_SSID_LINK", withObject(0, links.get(2))).hasError());
            assertEquals(1, sendOk("REPAIR_SSID_LINK", new Function(APS.get(1).getId())));
            OID vap = new OID(WpOids.apVapEnabled).append(1);
            // The repair reaches the agent later, so the test waits up to 10 s and then asserts.
            await(() -> wasSet(AGENTS.get(1), vap, String.valueOf(WpOids.TRUTH_TRUE)), 10_000);
            assertTrue(wasSet(AGENTS.get(1), vap, String.valueOf(WpOids.TRUTH_TRUE)), "VAP of the repaired AP");

            assertEquals(1, sendOk("CLEAN_OBSOLETE_LINKS", new Function()));
            // The obsolete link is already gone, so it is dropped from links and the finally block
            // does not remove it again.
            links.remove(2);

            VendorSsidLinkInfo vendorLink = new VendorSsidLinkInfo();
            vendorLink.setSsidLinkId(links.get(0));
            vendorLink.setSsidName("guest");
            vendorLink.setSsidDomain("h7.root");
            vendorLink.setVendor(VendorIntegration.CISCO);
            int vendorId = (Integer) sendOk("CREATE_VENDOR_SSID_LINK", withObject(0, vendorLink));
            // A second vendor link with the same values is refused.
            assertTrue(send("CREATE_VENDOR_SSID_LINK", withObject(0, vendorLink)).hasError());
            assertEquals(links.get(0), ((VendorSsidLinkInfo) sendOk("GET_VENDOR_SSID_LINK_BY_ID", withObject(0, vendorId))).getSsidLinkId());
            // The removal reports one vendor link removed.
            assertEquals(1, sendOk("REMOVE_VENDOR_SSID_LINKS", withObject(0, new ArrayList<>(List.of(vendorId)))));
        } finally {
            sendOk("REMOVE_SSID_LINK", withObject(0, links));
            SsidFunction delete = new SsidFunction();
            // The delete finds the SSID by the id set on its old item.
            ssid.setId(ssidId);
            delete.setOldItem(ssid);
            sendOk("WIRELESS_SSID_DELETE", delete);
        }
    }
}
