/*
 * Reads one unit property of an MA4000 shelf through GET_UNIT, using a one-item container whose
 * OID is the unit name column. The agent holds names at indexes 1 and 2, and the command names
 * slot 1. The test expects the value from index 2, so slot n reads row n + 1. No sync is sent; the
 * container alone says what is read.
 */
package org.cyberix.ems.web.server.command.ma4000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;

/**
 * GET_UNIT of an MA4000 shelf sent to the running server as the GUI sends it, goes through the MA4000 handler (PP4X commanders)
 * and GetUnitCommander to the device's SNMP agent: slot 1 reads the values of the second
 * PP4X unit.
 */
class Ma4000UnitJobTest {

    /**
     * The column base; the unit index is appended for each row.
     */
    private static final String UNIT_NAME_OID = "1.3.6.1.4.1.35265.1.21.1.2.1.1.3";
    private static SnmpTestAgent agent;
    private static int shelfId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.40.4");
        GuiClientSupport.start();
        shelfId = GuiClientSupport.addDevice("ma4000-unit", new FullNameObj("MA4000"), agent.getHost(), agent);
    }

    @AfterAll
    static void tearDown() throws Exception {
        try {
            // The finally block stops the server and closes the agent even if the delete throws.
            GuiClientSupport.deleteDevices(shelfId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void secondUnitIsReadForSlotOne() throws Exception {
        // Two distinct names show which row was read; reading index 1 would yield PP4X-unit-1 and
        // fail the assertion.
        agent.put(new OID(UNIT_NAME_OID + ".1"), new OctetString("PP4X-unit-1"));
        agent.put(new OID(UNIT_NAME_OID + ".2"), new OctetString("PP4X-unit-2"));
        Map<String, PropItem> container = new LinkedHashMap<>();
        // The item's OID is the column base, to which the unit index is appended when read.
        container.put("UnitName", new PropItem("UnitName", "", EmsConst.PropTypes.STR_255, null, UNIT_NAME_OID));
        SnmpFunction function = new SnmpFunction();
        function.setObjId(shelfId);
        // Slot 1 must select index 2, the second unit.
        function.setSlotNumber(1);
        function.setContainer(container);
        Command command = new Command("GET_UNIT", new FullNameObj("MA4000"), null, GuiClientSupport.sessionId());
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);

        assertFalse(response.hasError(), response.getErrorMsg());
        // The payload is the filled container, keyed as it was sent.
        Map<String, PropItem> unit = (Map<String, PropItem>) response.get(0);
        assertEquals("PP4X-unit-2", unit.get("UnitName").getValue());
    }
}
