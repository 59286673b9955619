/*
 * Checks that TURN_AP_OFF sent to the WIRELESS system type switches off only the VAP whose SSID
 * matches the given link. The agent holds two enabled VAPs, guest at index 1 and corp at index 2,
 * and is added as a WEP device. Afterwards index 1 must hold TRUTH_FALSE and index 2 still
 * TRUTH_TRUE.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * TURN_AP_OFF of an SNMP access point, sent to the running server as the GUI sends it, goes through
 * the wireless system handler and its TurnApOnOffCommander to the wireless adapter of the AP, which
 * switches off the VAP of the linked SSID on the AP's SNMP agent and leaves the other VAP on.
 */
class TurnApOffSnmpJobTest {

    /**
     * The AP's agent and the device id it is added under; tearDown deletes that id and closes the
     * agent.
     */
    private static SnmpTestAgent agent;
    private static int apId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.38.2");
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        // The finally block stops the GUI client and closes the agent even when deleting the
        // device throws.
        try {
            GuiClientSupport.deleteDevices(apId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void vapOfTheLinkedSsidIsSwitchedOff() throws Exception {
        // The VAP table is filled before the device is added: rows 1 and 2, both enabled, told
        // apart only by their SSID.
        agent.put(new OID(WpOids.apVapSsid).append(1), new OctetString("guest"));
        agent.put(new OID(WpOids.apVapEnabled).append(1), new Integer32(WpOids.TRUTH_TRUE));
        agent.put(new OID(WpOids.apVapSsid).append(2), new OctetString("corp"));
        agent.put(new OID(WpOids.apVapEnabled).append(2), new Integer32(WpOids.TRUTH_TRUE));

        apId = GuiClientSupport.addDevice("wep-vap-test", new FullNameObj("WEP"), agent.getHost(), agent);

        // Only the SSID is set on the link; the AP is named by the function's object id.
        SsidLinkInfo link = new SsidLinkInfo();
        link.setSsid("guest");
        Function function = new Function(apId);
        function.setObject(List.of(link));
        // Routed to the WIRELESS system type, not to the AP's own type.
        Response response = GuiClientSupport.sendTo("TURN_AP_OFF", "WIRELESS", function);

        // The failure message shows the exception carried by the response.
        assertFalse(response.hasError(), String.valueOf(response.getException()));
        assertEquals(new Integer32(WpOids.TRUTH_FALSE), agent.get(new OID(WpOids.apVapEnabled).append(1)));
        // Row 2 has another SSID, so it must stay enabled.
        assertEquals(new Integer32(WpOids.TRUTH_TRUE), agent.get(new OID(WpOids.apVapEnabled).append(2)));
    }
}
