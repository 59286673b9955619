/*
 * Drives one DELETE_ONT_CONFIG end to end against an in-process SNMP agent. setUp starts the agent
 * and the GUI client, then registers an LTP 8X device on that agent. It seeds the firmware version
 * and syncs, so the command reaches a device whose version handler has already been chosen. The
 * test then reads the value the agent holds for the deleted config row. tearDown deletes the
 * device before stopping the server and the agent.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;

/**
 * DELETE_ONT_CONFIG of an LTP-8X sent to the running server as the GUI sends it, goes through the LTP handler, its commander and
 * the version handler that LtpServerModule registers, and destroys the ONT config row on the
 * OLT's SNMP agent; the stored ONT record is then deleted (DB).
 */
class DeleteOntConfigJobTest {

    private static SnmpTestAgent agent;
    private static int ltpId;

    @BeforeAll
    static void setUp() throws Exception {
        // A loopback address of its own, different from the agents of the other job tests.
        agent = new SnmpTestAgent("127.0.40.8");
        GuiClientSupport.start();
        ltpId = GuiClientSupport.addDevice("ltp-ont-delete", new FullNameObj("LTP", "8X"), agent.getHost(), agent);
        // The sync reads the firmware version that picks the version handler.
        agent.put("1.3.6.1.2.1.47.1.1.1.1.9.1", "Version 3.20.2 build 1234");
        // SYNC must succeed before the test runs; on failure the assertion shows the server's
        // error message.
        Command sync = new Command("SYNC", new FullNameObj("LTP", "8X"), null, GuiClientSupport.sessionId());
        sync.setFunction(new Function(ltpId));
        Response synced = GuiClientSupport.send(sync);
        assertFalse(synced.hasError(), synced.getErrorMsg());
    }

    @AfterAll
    static void tearDown() throws Exception {
        // The device is deleted first, and the server and agent are stopped even when that
        // deletion throws.
        try {
            GuiClientSupport.deleteDevices(ltpId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void ontConfigRowIsDestroyedOnTheOlt() throws Exception {
        OntFunction function = new OntFunction();
        function.setObjId(ltpId);
        // The destroyed row is indexed by channel and config id only, as the OID checked below
        // shows, so the slot value does not appear in it.
        function.setSlotNumber(-1);
        function.setChannelId(2);
        function.setCfgId(7);
        function.setSerialNumber("454C5458000000A1");
        Command command = new Command(PonAction.DELETE_ONT_CONFIG.toString(), new FullNameObj("LTP", "8X"), null, GuiClientSupport.sessionId());
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);

        assertFalse(response.hasError(), response.getErrorMsg());
        // GUI channel 2 is device channel 3; column 10 is the row status, 6 = destroy.
        assertEquals(new Integer32(6), agent.get(new OID(OidsLTP8x.ontConfigEntry + ".10.3.7")));
    }
}
