package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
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

    private static final int LTP_ID = 32001;
    private static SnmpTestAgent agent;
    private static Ltp8xObj ltp;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.40.8");
        GuiClientSupport.start();

        ltp = new Ltp8xObj();
        ltp.setId(LTP_ID);
        ltp.setType("LTP");
        ltp.setSubtype("8X");
        ltp.setRealVersion(new Version(3, 20, 2));
        ltp.setSnmpParams(agent.params());
        TreeContainer.getInstance().addObj(ltp);
    }

    @AfterAll
    static void tearDown() throws Exception {
        TreeContainer.getInstance().removeSnmpObj(ltp);
        GuiClientSupport.stop();
        agent.close();
    }

    @Test
    void ontConfigRowIsDestroyedOnTheOlt() throws Exception {
        OntFunction function = new OntFunction();
        function.setObjId(LTP_ID);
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
