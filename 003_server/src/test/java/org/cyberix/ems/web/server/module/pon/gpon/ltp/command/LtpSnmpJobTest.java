package org.cyberix.ems.web.server.module.pon.gpon.ltp.command;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.PonChannelState;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.ServerLtp8xHandler;
import org.cyberix.ems.web.server.snmp.ltp8x.OidsLTP8x;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * LTP-8X jobs through the first commit's Ltp8xSnmpHandler and the LTP object handler, against a
 * small SNMP agent on 127.0.0.1 that answers GET, GETNEXT and SET from a map: the PON channel
 * table (state, enabled status, ONT count, SFP vendor) and the OLT reboot.
 */
class LtpSnmpJobTest {
    private static final Map<OID, Variable> MIB = new ConcurrentSkipListMap<>();
    private static Snmp agent;
    private static Ltp8xObj ltp;

    @BeforeAll
    static void start() throws Exception {
        String state = OidsLTP8x.Ltp8xPONchannelState.get("State").toString();
        String enabled = OidsLTP8x.Ltp8xPONchannelState.get("Enabled").toString();
        String onts = OidsLTP8x.Ltp8xPONchannelState.get("OntCount").toString();
        for (int channel = 1; channel <= 8; channel++) {
            MIB.put(new OID(state + "." + channel), new Integer32(channel == 1 ? 0 : channel == 2 ? 1 : 2));
            MIB.put(new OID(enabled + "." + channel), new Integer32(channel == 2 ? 0 : 1));
            MIB.put(new OID(onts + "." + channel), new Integer32(channel == 1 ? 5 : 0));
        }
        MIB.put(new OID(OidsLTP8x.sfpEntry + ".2.1"), new OctetString("OptoVendor"));

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new MapResponder());
        agent.listen();

        Field field = Server.class.getDeclaredField("objectHandlerManager");
        field.setAccessible(true);
        if (field.get(Server.getInstance()) == null) {
            field.set(Server.getInstance(), new ObjectHandlerManager());
        }
        Server.getInstance().getObjectHandlerManager().add("LTP", new ServerLtp8xHandler());

        ltp = new Ltp8xObj();
        ltp.setId(990031);
        ltp.setType("LTP");
        ltp.setSubtype("8X");
        ltp.setIpAddress("127.0.0.1");
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setTimeOut(2000);
        params.setRetries(1);
        ltp.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ltp);
    }

    @AfterAll
    static void stop() throws Exception {
        TreeContainer.getInstance().removeSnmpObj(ltp);
        agent.close();
    }

    @Test
    void ponChannelTableAndReboot() throws Exception {
        Ltp8xSnmpHandler handler = new Ltp8xSnmpHandler();
        FullNameObj type = new FullNameObj("LTP", "8X");

        @SuppressWarnings("unchecked")
        List<SfpDataInfo> channels = (List<SfpDataInfo>) handler.handleSnmpGetObjRequest(type, "GET_SFP_DATA_TABLE",
                ltp, ltp.getSnmpParams(), null);
        assertEquals(8, channels.size());
        assertEquals(0, channels.get(0).getID());
        assertEquals(PonChannelState.ok, channels.get(0).getSTATE());
        assertEquals(5, channels.get(0).getONTCOUNT());
        assertEquals("OptoVendor", channels.get(0).getSFPVENDOR());
        assertEquals(PonChannelState.disabled, channels.get(1).getSTATE());
        assertEquals(OnOffEnum.off, channels.get(1).getENABLE());
        assertEquals(PonChannelState.failed, channels.get(7).getSTATE());

        handler.handleSnmpSetRequest(type, "RESTART_DEVICE", ltp, new HashMap<>(), null);
        assertEquals(new Integer32(1), MIB.get(new OID(OidsLTP8x.rebootDevice)));
    }

    /** Answers from MIB: GET exact, GETNEXT/GETBULK the next OID, SET stores the values. */
    private static final class MapResponder implements CommandResponder {
        @Override
        public void processPdu(CommandResponderEvent event) {
            PDU request = event.getPDU();
            if (request == null) {
                return;
            }
            PDU response = new PDU();
            response.setType(PDU.RESPONSE);
            response.setRequestID(request.getRequestID());
            for (VariableBinding vb : request.getVariableBindings()) {
                switch (request.getType()) {
                    case PDU.SET:
                        MIB.put(vb.getOid(), vb.getVariable());
                        response.add(vb);
                        break;
                    case PDU.GETNEXT:
                    case PDU.GETBULK:
                        Map.Entry<OID, Variable> next = ((ConcurrentSkipListMap<OID, Variable>) MIB).higherEntry(vb.getOid());
                        response.add(next == null ? new VariableBinding(vb.getOid(), Null.endOfMibView)
                                : new VariableBinding(next.getKey(), next.getValue()));
                        break;
                    default:
                        Variable v = MIB.get(vb.getOid());
                        response.add(new VariableBinding(vb.getOid(), v == null ? Null.noSuchObject : v));
                }
            }
            try {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                        event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                        event.getStateReference(), new StatusInformation());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            event.setProcessed(true);
        }
    }
}
