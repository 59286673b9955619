/*
 * Checks that GET_VRRP_STATE and GET_BRAS_SERVICES, sent for one ESR device, return lists built
 * from values the test writes into an SNMP test agent. The agent is created first, and the device
 * is added pointing at its host. The single test seeds table columns under row indexes with the
 * put helper and sends each command. It then copies the first response value into a list to check
 * entry order and fields.
 */
package org.cyberix.ems.web.server.module.esr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.esr.bras.BrasServiceInfo;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * GET_VRRP_STATE and GET_BRAS_SERVICES of an ESR, sent to the running server as the GUI sends them,
 * go through the ESR handler and its commanders to the ESR protocol and adapter, which read the
 * router's SNMP agent.
 */
class EsrSnmpJobTest {

    private static SnmpTestAgent agent;
    private static int esrId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.39.1");
        GuiClientSupport.start();
        esrId = GuiClientSupport.addDevice("esr-test", new FullNameObj("ESR"), agent.getHost(), agent);
    }

    @AfterAll
    static void tearDown() throws Exception {
        // Device deletion sits in the try, so the server is stopped and the agent closed even when
        // deletion throws.
        try {
            GuiClientSupport.deleteDevices(esrId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void vrrpStateAndBrasServicesAreReadFromTheRouter() throws Exception {
        // VRRP rows 5 and 7: per the assertions, state 3 reads as master and state 2 does not.
        put(EsrOids.vrrpRunConfigState, 5, new Integer32(2));
        put(EsrOids.vrrpRunConfigState, 7, new Integer32(3));
        // Only row 7 gets a priority and address, yet row 5 still yields an entry, since two
        // states are expected.
        put(EsrOids.vrrpRunConfigPriority, 7, new Integer32(150));
        put(EsrOids.vrrpRunConfigIpAddress, 7, new IpAddress("10.0.0.1"));
        // All four BRAS columns share row 2, and they are expected to come back as exactly one
        // service.
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceVrfName"), 2, new OctetString("guest"));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceName"), 2, new OctetString("internet"));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceActiveNumber"), 2, new Integer32(12));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceNotActiveNumber"), 2, new Integer32(3));

        Response vrrp = GuiClientSupport.sendTo("GET_VRRP_STATE", "ESR", new Function(esrId));
        // The first response value is a raw collection, hence the unchecked cast; copying it into
        // a list allows index access, with row 5 before row 7.
        List<EsrVrrpStateInfo> states = new ArrayList<>((Collection<EsrVrrpStateInfo>) vrrp.get(0));
        assertEquals(2, states.size());
        assertEquals(5, states.get(0).getVrid());
        assertFalse(states.get(0).isMaster());
        assertEquals(7, states.get(1).getVrid());
        assertTrue(states.get(1).isMaster());
        assertEquals(150, states.get(1).getPriority());
        assertEquals("10.0.0.1", states.get(1).getIpAddress());

        Response bras = GuiClientSupport.sendTo("GET_BRAS_SERVICES", "ESR", new Function(esrId));
        List<BrasServiceInfo> services = new ArrayList<>((Collection<BrasServiceInfo>) bras.get(0));
        assertEquals(1, services.size());
        assertEquals("guest", services.get(0).getVrfName());
        assertEquals("internet", services.get(0).getName());
        assertEquals(12, services.get(0).getActiveSessions());
        assertEquals(3, services.get(0).getNotActiveSessions());
    }

    /**
     * SNMP4J's append changes the OID it is called on, so the column is copied first to leave the
     * shared constant untouched.
     */
    private static void put(OID column, int index, Variable value) {
        agent.put(new OID(column).append(index), value);
    }
}
