/*
 * Fills a local SNMP test agent with WDS rows, registers a WEP device against it, sends GET_WDS
 * for that device and checks the returned links. Row 1 has every column and row 3 only MAC and
 * SSID, with no row 2. So the test expects links only for indices that exist, in index order, with
 * a row kept even when columns are missing. The agent and device id are shared with tearDown,
 * which deletes the device before stopping the client support and closing the agent.
 */
package org.cyberix.ems.web.server.module.wireless.wep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * GET_WDS of a WEP access point sent to the running server as the GUI sends it, goes through the WEP handler and its WDS
 * commander to the device's SNMP agent, and answers the WDS links the agent holds.
 */
class WdsSnmpJobTest {

    private static SnmpTestAgent agent;
    /**
     * Stays 0 if the test fails before the device is added.
     */
    private static int apId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.38.1");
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
    void wdsLinksAreReadFromTheAccessPoint() throws Exception {
        // Values put under the same index form one link.
        put(WpOids.apWdsRemoteMac, 1, new OctetString("E8:28:C1:00:00:01"));
        put(WpOids.apWdsSsid, 1, new OctetString("backhaul"));
        put(WpOids.apWdsStatus, 1, new Integer32(1));
        put(WpOids.apWdsRssi, 1, new Integer32(-55));
        put(WpOids.apWdsTxRate, 1, new Integer32(300));
        put(WpOids.apWdsRxRate, 1, new Integer32(270));
        put(WpOids.apWdsRemoteMac, 3, new OctetString("E8:28:C1:00:00:03"));
        put(WpOids.apWdsSsid, 3, new OctetString("bridge"));

        apId = GuiClientSupport.addDevice("wep-test", new FullNameObj("WEP"), agent.getHost(), agent);

        Command command = new Command("GET_WDS", new FullNameObj("WEP"), null, GuiClientSupport.sessionId());
        FieldFilterFunction function = new FieldFilterFunction();
        // The object id names the AP whose agent is read.
        function.setObjId(apId);
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);

        List<WdsInfo> links = new ArrayList<>((java.util.Collection<WdsInfo>) response.get(0));
        assertEquals(2, links.size());
        WdsInfo first = links.get(0);
        assertEquals(1, first.getIndex());
        assertEquals("E8:28:C1:00:00:01", first.getRemoteMac());
        assertEquals("backhaul", first.getSsid());
        assertEquals(-55, first.getRssi());
        assertEquals(300, first.getTxRate());
        assertEquals(270, first.getRxRate());
        assertEquals(3, links.get(1).getIndex());
        assertEquals("bridge", links.get(1).getSsid());
    }

    /**
     * OID.append changes the OID it is called on, so the column is copied first to keep the WpOids
     * constant unchanged across calls.
     */
    private static void put(OID column, int index, Variable value) {
        agent.put(new OID(column).append(index), value);
    }
}
