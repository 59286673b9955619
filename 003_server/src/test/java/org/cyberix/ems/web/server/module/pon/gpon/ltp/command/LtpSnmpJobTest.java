/*
 * Checks two LTP-8X SNMP jobs against a seeded agent: the channel table read through SNMP_GET_OBJ
 * and the reboot sent through SNMP_SET. The agent is filled before the server starts and the
 * device is added, so the first read already sees the seeded rows. tearDown removes the device,
 * and it stops the server and the agent even when that deletion fails.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * LTP-8X jobs sent to the running server as the GUI sends them, through the LTP object handler and
 * Ltp8xSnmpHandler to the OLT's SNMP agent: the PON channel table (state, enabled status, ONT
 * count, SFP vendor) and the OLT reboot.
 */
class LtpSnmpJobTest {
    private static final Map<OID, Variable> MIB = new ConcurrentSkipListMap<>();
    private static SnmpTestAgent agent;
    private static int ltpId;

    @BeforeAll
    static void start() throws Exception {
        agent = new SnmpTestAgent("127.0.40.7");
        // Column OIDs come from the server's OID map, so the seeded rows sit exactly where the
        // handler reads them.
        String state = OidsLTP8x.Ltp8xPONchannelState.get("State").toString();
        String enabled = OidsLTP8x.Ltp8xPONchannelState.get("Enabled").toString();
        String onts = OidsLTP8x.Ltp8xPONchannelState.get("OntCount").toString();
        // Worked values: channel 1 has state 0, enabled 1 and 5 ONTs; channel 2 has state 1 and
        // enabled 0; channels 3..8 have state 2. The asserts read these as ok, as disabled and
        // off, and as failed.
        for (int channel = 1; channel <= 8; channel++) {
            agent.put(new OID(state + "." + channel), new Integer32(channel == 1 ? 0 : channel == 2 ? 1 : 2));
            agent.put(new OID(enabled + "." + channel), new Integer32(channel == 2 ? 0 : 1));
            agent.put(new OID(onts + "." + channel), new Integer32(channel == 1 ? 5 : 0));
        }
        // A vendor name is seeded only for channel 1.
        agent.put(new OID(OidsLTP8x.sfpEntry + ".2.1"), new OctetString("OptoVendor"));

        GuiClientSupport.start();
        ltpId = GuiClientSupport.addDevice("ltp-channels", new FullNameObj("LTP", "8X"), agent.getHost(), agent);
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            GuiClientSupport.deleteDevices(ltpId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void ponChannelTableAndReboot() throws Exception {
        SnmpFunction read = new SnmpFunction();
        read.setObjId(ltpId);
        read.setMethodName("GET_SFP_DATA_TABLE");
        // sendTo takes the model as one dotted string.
        Response response = GuiClientSupport.sendTo("SNMP_GET_OBJ", "LTP.8X", read);
        assertFalse(response.hasError(), String.valueOf(response.getException()));
        List<SfpDataInfo> channels = response.get(0);
        assertEquals(8, channels.size());
        // Device channel 1 becomes entry 0 with ID 0, because the table counts channels from 0.
        assertEquals(0, channels.get(0).getID());
        assertEquals(PonChannelState.ok, channels.get(0).getSTATE());
        assertEquals(5, channels.get(0).getONTCOUNT());
        assertEquals("OptoVendor", channels.get(0).getSFPVENDOR());
        assertEquals(PonChannelState.disabled, channels.get(1).getSTATE());
        assertEquals(OnOffEnum.off, channels.get(1).getENABLE());
        assertEquals(PonChannelState.failed, channels.get(7).getSTATE());

        Function reboot = new Function(ltpId);
        reboot.setMethodName("RESTART_DEVICE");
        assertFalse(GuiClientSupport.sendTo("SNMP_SET", "LTP.8X", reboot).hasError());
        // The reboot job writes 1 to the reboot OID, which the agent keeps and the test reads
        // back.
        assertEquals(new Integer32(1), agent.get(new OID(OidsLTP8x.rebootDevice)));
    }
}
