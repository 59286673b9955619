/*
 * Sends device jobs to the running server the way the GUI does and checks them against one
 * SnmpTestAgent. The agent, and one ESR device pointing at it, are created once for the class, so
 * every test reuses them and overwrites agent values as it needs. Commands either name the device
 * by esrId, as for SYNC, GET_IF_MIB, GET_TRAPS and the syslog list, or carry the agent's
 * SnmpParams directly, as for the discovery probe and the raw SET and walk. The device is deleted
 * and the agent closed after all tests.
 */
package org.cyberix.ems.web.server.command.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.SupportedObjState;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.snmp.system.OmsOIDs;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;

/**
 * Device jobs sent to the running server as the GUI sends them, through the system or ESR handler and their commanders to
 * the device's SNMP agent: SYNC of a device, discovery probe (SNMP_GET_OBJ), raw SNMP and
 * IF-MIB reads, and the trap filter and syslog tables of a device.
 */
class DeviceSnmpJobTest {

    /**
     * Shared by all tests, so values put by one test stay in place for the next.
     */
    private static SnmpTestAgent agent;
    private static int esrId;

    @BeforeAll
    static void setUp() throws Exception {
        // A loopback address of its own, so that the added device is not taken for a stored one.
        agent = new SnmpTestAgent("127." + (1 + (int) (System.nanoTime() % 250)) + "." + (int) (System.nanoTime() % 250) + ".7");
        GuiClientSupport.start();
        // The device id is kept for runOnEsr and for the delete in tearDown.
        esrId = GuiClientSupport.addDevice("esr-snmp", new FullNameObj("ESR"), agent.getHost(), agent);
    }

    @AfterAll
    static void tearDown() throws Exception {
        try {
            // The delete comes first and the stop sits in finally, so the client stops and the
            // agent closes even if the delete fails.
            GuiClientSupport.deleteDevices(esrId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    private static SnmpParams params() {
        // The agent's SnmpParams serve the commands that reach the device without naming a tree
        // object.
        return agent.params();
    }

    private static Response run(Command command) throws Exception {
        return GuiClientSupport.send(command);
    }

    private static Response runOnEsr(String action, FullNameObj type) throws Exception {
        Command command = new Command(action, type, null, GuiClientSupport.sessionId());
        // Function(esrId) names the device, and the type given picks the handler; the trap and
        // syslog reads pass the system type.
        command.setFunction(new Function(esrId));
        return run(command);
    }

    /**
     * The device added to the tree (ADD_CYBERIX_OBJECT, at the start) is synchronised (SYNC)
     * through its handler, which reads its version and uptime.
     */
    @Test
    void addedDeviceIsSynchronised() throws Exception {
        DbTestSupport.assumeDb();
        agent.put(OmsOIDs.omsFwRev, new OctetString("1.20.3"));
        // The 123456 ticks come back unchanged as the object's uptime.
        agent.put(OmsOIDs.sysUptime, new TimeTicks(123456));
        SnmpObj synced = (SnmpObj) runOnEsr("SYNC", new FullNameObj("ESR")).get(0);
        assertEquals(esrId, synced.getId());
        assertTrue(synced.isSync());
        assertEquals(123456L, synced.getObjUptime());
        assertEquals("1.20.3", synced.getRealVersion().toShortString());
    }

    /** The discovery probe of one host reads sysName and sysObjectID. */
    @Test
    void discoveryProbeFindsTheHost() throws Exception {
        agent.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("probe-host"));
        agent.put(new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.4.1.8072.3.2.10"));
        // The probe is built the way discovery builds it, then given the client's session id
        // before it is sent.
        Command probe = DiscoveryRunnable.createSnmpGetObjCommand(EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                "AUTO_DISCOVERY", params(), null);
        probe.setSessionId(GuiClientSupport.sessionId());
        Response response = run(probe);
        assertFalse(response.hasError(), String.valueOf(response.getException()));
        SnmpObj found = (SnmpObj) response.get(0);
        assertEquals("probe-host", found.getName());
        // With this sysObjectID the object comes back as UNKNOWN, and its address is written as
        // host/port.
        assertEquals(SupportedObjState.UNKNOWN, found.getSupportedState());
        assertEquals(agent.getHost() + "/" + agent.getPort(), found.getSnmpParams().getAddress());
    }

    /** The discovery probe of an MXA gives an object of the MXA type with the subtype of its sysOID. */
    @Test
    void discoveryProbeTypesAnMxa() throws Exception {
        agent.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("probe-mxa"));
        for (String[] model : new String[][] {{"28", "32"}, {"6", "24"}}) {
            // The sysOID suffix 28 must give MXA.32 and the suffix 6 must give MXA.24; the same
            // agent answers both rounds, with its sysObjectID overwritten.
            agent.put(new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.4.1.35265.1." + model[0]));
            Command probe = DiscoveryRunnable.createSnmpGetObjCommand(EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                    "AUTO_DISCOVERY", params(), null);
            probe.setSessionId(GuiClientSupport.sessionId());
            Response response = run(probe);
            assertFalse(response.hasError(), String.valueOf(response.getException()));
            SnmpObj found = (SnmpObj) response.get(0);
            assertEquals("MXA." + model[1], found.getType() + "." + found.getSubtype());
            assertEquals("probe-mxa", found.getName());
        }
    }

    /** A raw SET is seen by a raw walk; the IF-MIB table is read by columns. */
    @Test
    void rawSetAndWalkAndIfMib() throws Exception {
        SnmpFunction set = new SnmpFunction();
        set.setSnmpParams(params());
        Map<String, PropItem> values = new HashMap<>();
        // The container keys OID, Type and Value describe the one binding to SET; the result is
        // checked at the agent, not in the Response.
        values.put("OID", new PropItem("OID", "", EmsConst.PropTypes.STR_255, "1.3.6.1.4.1.35265.99.1.0"));
        values.put("Type", new PropItem("Type", "", EmsConst.PropTypes.STR_255, "Integer32"));
        values.put("Value", new PropItem("Value", "", EmsConst.PropTypes.STR_255, "42"));
        set.setContainer(values);
        Command setCommand = new Command("RAW_SNMP_SET", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, GuiClientSupport.sessionId());
        setCommand.setFunction(set);
        run(setCommand);
        assertEquals(new Integer32(42), agent.get(new OID("1.3.6.1.4.1.35265.99.1.0")));

        SnmpFunction walk = new SnmpFunction();
        walk.setSnmpParams(params());
        Map<String, PropItem> start = new HashMap<>();
        // The walk starts at the subtree above the SET OID, so its dump must list the value just
        // set as "oid : Integer32 = 42".
        start.put("OID", new PropItem("OID", "", EmsConst.PropTypes.STR_255, "1.3.6.1.4.1.35265.99"));
        walk.setContainer(start);
        Command walkCommand = new Command("RAW_SNMP_WALK_GETNEXT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, GuiClientSupport.sessionId());
        walkCommand.setFunction(walk);
        String dump = (String) run(walkCommand).get(0);
        assertTrue(dump.contains("1.3.6.1.4.1.35265.99.1.0 : Integer32 = 42"), dump);

        // One IF-MIB row at index 3, holding ifIndex, ifDescr and ifOperStatus; rows come back
        // keyed by column name, with values as text.
        agent.put(new OID("1.3.6.1.2.1.2.2.1.1.3"), new Integer32(3));
        agent.put(new OID("1.3.6.1.2.1.2.2.1.2.3"), new OctetString("gi1/0/3"));
        agent.put(new OID("1.3.6.1.2.1.2.2.1.8.3"), new Integer32(1));
        @SuppressWarnings("unchecked")
        List<Map<String, PropItem>> rows = (List<Map<String, PropItem>>) runOnEsr("GET_IF_MIB",
                new FullNameObj("ESR")).get(0);
        assertEquals(1, rows.size());
        assertEquals("gi1/0/3", rows.get(0).get("ifDescr").getValue());
        assertEquals("1", rows.get(0).get("ifOperStatus").getValue());
    }

    /** The trap filter table and the syslog targets of a device are read over SNMP. */
    @Test
    void trapFilterAndSyslogTargetsAreRead() throws Exception {
        // The trap filter row is at index 4 and the syslog row at index 2; these indexes come back
        // as the row's "index" and as the syslog map key.
        agent.put(new OID("1.3.6.1.4.1.35265.12.1.1.1.4"), new OctetString("1.3.6.1.4.1.35265.1.1"));
        agent.put(new OID("1.3.6.1.4.1.35265.12.1.1.2.4"), new OctetString("linkDown"));
        agent.put(new OID("1.3.6.1.4.1.35265.12.1.1.3.4"), new Integer32(1));
        agent.put(new OID("1.3.6.1.4.1.35265.7.11.1.1.2.2"), new OctetString("10.0.0.5:514"));
        agent.put(new OID("1.3.6.1.4.1.35265.7.11.1.1.3.2"), new Integer32(1));

        @SuppressWarnings("unchecked")
        List<Map<String, PropItem>> traps = (List<Map<String, PropItem>>) runOnEsr("GET_TRAPS",
                EmsConst.SYSTEM_FULL_OBJECT_TYPE).get(0);
        assertEquals(1, traps.size());
        assertEquals("linkDown", traps.get(0).get("trapName").getValue());
        assertEquals("4", traps.get(0).get("index").getValue());

        @SuppressWarnings("unchecked")
        Map<Integer, String> syslog = (Map<Integer, String>) runOnEsr("GET_SYSLOG_CONFIG_LIST",
                EmsConst.SYSTEM_FULL_OBJECT_TYPE).get(0);
        assertEquals(Map.of(2, "10.0.0.5:514"), syslog);
    }
}
