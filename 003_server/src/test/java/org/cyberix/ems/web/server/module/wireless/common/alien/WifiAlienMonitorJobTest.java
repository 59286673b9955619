package org.cyberix.ems.web.server.module.wireless.common.alien;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.alien.WifiMac;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.module.wireless.common.VendorContainer;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * The neighbour scan monitor (WifiAlienMonitor) reads the scan table and radio channels of a WEP
 * in the tree through its SNMP wireless adapter from an agent on 127.0.0.1; GET_SURROUND_ALIEN
 * through CommandManager and the wireless system handler then answers what the AP saw.
 */
class WifiAlienMonitorJobTest {

    private static SnmpTestAgent agent;
    private static int apId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.40.9");
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        try {
            GuiClientSupport.deleteDevices(apId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void neighbourNetworksOfTheScanAreStoredAndListed() throws Exception {
        agent.put(new OID(WpOids.apRadioChannel).append(1), new Integer32(36));
        agent.put(new OID(WpOids.apScanMac).append(1), new OctetString("00:11:22:33:44:55"));
        agent.put(new OID(WpOids.apScanSsid).append(1), new OctetString("neighbour"));
        agent.put(new OID(WpOids.apScanChannel).append(1), new Integer32(40));
        agent.put(new OID(WpOids.apScanBand).append(1), new OctetString("5GHz"));
        agent.put(new OID(WpOids.apScanSignal).append(1), new Integer32(-70));
        agent.put(new OID(WpOids.apScanPrivacy).append(1), new OctetString("WPA2"));
        agent.put(new OID(WpOids.apScanType).append(1), new OctetString("AP"));
        agent.put(new OID(WpOids.apScanLastBeacon).append(1), new Integer32(5));

        apId = GuiClientSupport.addDevice("wep-scan-test", new FullNameObj("WEP"), agent.getHost(), agent,
                "MacAddress", "E8:28:C1:00:00:AA");

        new WifiMacContainer.Refresher().run();
        new WifiAlienMonitor().process(new JobDataMap(), new MonitorInfo(), new MonitorReport());

        Command command = new Command("GET_SURROUND_ALIEN", new FullNameObj("WIRELESS"), null, GuiClientSupport.sessionId());
        command.setFunction(new Function(apId));
        Response response = GuiClientSupport.send(command);

        List<WifiAlienContainer.AlienEntry> aliens =
                new ArrayList<>((java.util.Collection<WifiAlienContainer.AlienEntry>) response.get(0));
        assertEquals(1, aliens.size());
        WifiAlienContainer.AlienEntry alien = aliens.get(0);
        assertEquals(apId, alien.getApId());
        assertEquals("00:11:22:33:44:55", alien.getInfo().getMacaddr());
        assertEquals("neighbour", alien.getInfo().getSsid());
        assertEquals(40, alien.getInfo().getChannel());
        assertEquals(-70, alien.getInfo().getSignal());
        assertEquals(List.of(36), alien.getApChannels());
    }

    /** A network of another own AP in the scan, on either of its radios, is named after that AP. */
    @Test
    void ownApInTheScanIsNamed() throws Exception {
        File vendors = File.createTempFile("vendors", ".txt");
        vendors.deleteOnExit();
        Files.writeString(vendors.toPath(), "E8-28-C1 Cyberix Enterprise\n");
        VendorContainer.getInstance().setVendorSourcePath(vendors.getAbsolutePath());
        new VendorContainer.Refresher().run();
        SnmpTestAgent seer = new SnmpTestAgent("127.0.40.10");
        int seerId = 0;
        int seenId = 0;
        try {
            seer.put(new OID(WpOids.apRadioChannel).append(1), new Integer32(1));
            seer.put(new OID(WpOids.apScanMac).append(1), new OctetString("e8:28:c1:00:00:bb"));
            seer.put(new OID(WpOids.apScanSsid).append(1), new OctetString("own"));
            seer.put(new OID(WpOids.apScanChannel).append(1), new Integer32(6));
            // The second radio of the seen AP: its MAC plus 1.
            seer.put(new OID(WpOids.apScanMac).append(2), new OctetString("e8:28:c1:00:00:bc"));
            seer.put(new OID(WpOids.apScanSsid).append(2), new OctetString("own-5g"));
            seer.put(new OID(WpOids.apScanChannel).append(2), new Integer32(36));
            seerId = GuiClientSupport.addDevice("wep-scan-seer", new FullNameObj("WEP"), seer.getHost(), seer,
                    "MacAddress", "E8:28:C1:00:00:C0");
            seenId = GuiClientSupport.addDevice("wep-scan-seen", new FullNameObj("WEP"), "127.0.40.11", null,
                    "MacAddress", "E8:28:C1:00:00:BB", "Timeout", "500", "Retries", "0");

            new WifiMacContainer.Refresher().run();
            new WifiAlienMonitor().process(new JobDataMap(), new MonitorInfo(), new MonitorReport());

            Command command = new Command("GET_SURROUND_ALIEN", new FullNameObj("WIRELESS"), null, GuiClientSupport.sessionId());
            command.setFunction(new Function(seerId));
            List<WifiAlienContainer.AlienEntry> aliens =
                    new ArrayList<>((java.util.Collection<WifiAlienContainer.AlienEntry>) GuiClientSupport.send(command).get(0));
            assertEquals(2, aliens.size());
            for (WifiAlienContainer.AlienEntry alien : aliens) {
                assertEquals(WifiMac.Attachment.OUR, alien.getMac().getAttachment());
                assertEquals("wep-scan-seen", alien.getMac().getDeviceName());
            }
        } finally {
            GuiClientSupport.deleteDevices(seerId, seenId);
            seer.close();
        }
    }
}
