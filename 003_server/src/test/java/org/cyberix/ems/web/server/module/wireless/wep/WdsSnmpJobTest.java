package org.cyberix.ems.web.server.module.wireless.wep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsInfo;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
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

import com.google.inject.AbstractModule;

/**
 * GET_WDS of a WEP access point goes through CommandManager, the WEP handler and its WDS
 * commander to an SNMP agent on 127.0.0.1, and answers the WDS links the agent holds.
 */
class WdsSnmpJobTest {

    private static final int AP_ID = 38001;
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;
    private static String agentAddress;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void setUp() throws Exception {
        ElementsLoader.load("src/main/home/conf/elements.xml");
        Server server = Server.getInstance();
        Field modules = Server.class.getDeclaredField("modules");
        modules.setAccessible(true);
        ((Map<String, ServerModule>) modules.get(server)).putIfAbsent("system", new SystemServerModule());
        Method rootModule = Server.class.getDeclaredMethod("createRootModule");
        rootModule.setAccessible(true);
        Field factory = Server.class.getDeclaredField("serverObjectBinderFactory");
        factory.setAccessible(true);
        factory.set(server, new ServerObjectBinderFactory((AbstractModule) rootModule.invoke(server)));

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new MapResponder());
        agent.listen();
        agentAddress = "127.0.0.1/" + transport.getListenAddress().getPort();
    }

    @AfterAll
    static void tearDown() throws Exception {
        agent.close();
    }

    @Test
    void wdsLinksAreReadFromTheAccessPoint() throws Exception {
        put(WpOids.apWdsRemoteMac, 1, new OctetString("E8:28:C1:00:00:01"));
        put(WpOids.apWdsSsid, 1, new OctetString("backhaul"));
        put(WpOids.apWdsStatus, 1, new Integer32(1));
        put(WpOids.apWdsRssi, 1, new Integer32(-55));
        put(WpOids.apWdsTxRate, 1, new Integer32(300));
        put(WpOids.apWdsRxRate, 1, new Integer32(270));
        put(WpOids.apWdsRemoteMac, 3, new OctetString("E8:28:C1:00:00:03"));
        put(WpOids.apWdsSsid, 3, new OctetString("bridge"));

        WepObj ap = new WepObj();
        ap.setId(AP_ID);
        ap.setName("wep-test");
        SnmpParams params = new SnmpParams(agentAddress);
        params.setReadCommunity("public");
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        ap.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ap);

        Command command = new Command("GET_WDS", new FullNameObj("WEP"), null, null);
        FieldFilterFunction function = new FieldFilterFunction();
        function.setObjId(AP_ID);
        command.setFunction(function);
        Response response = new Response();
        new CommandManager().handleCommand(command, response);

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

    private static void put(OID column, int index, Variable value) {
        MIB.put(new OID(column).append(index), value);
    }

    /** Answers GET, GETNEXT and SET from the map. */
    private static final class MapResponder implements CommandResponder {
        @Override
        public void processPdu(CommandResponderEvent event) {
            PDU request = event.getPDU();
            if (request == null) {
                return;
            }
            PDU answer = new PDU();
            answer.setType(PDU.RESPONSE);
            answer.setRequestID(request.getRequestID());
            synchronized (MIB) {
                for (VariableBinding vb : request.getVariableBindings()) {
                    if (request.getType() == PDU.GETNEXT) {
                        Map.Entry<OID, Variable> next = MIB.higherEntry(vb.getOid());
                        answer.add(next == null ? new VariableBinding(vb.getOid(), Null.endOfMibView)
                                : new VariableBinding(next.getKey(), next.getValue()));
                    } else if (request.getType() == PDU.SET) {
                        MIB.put(vb.getOid(), vb.getVariable());
                        answer.add(vb);
                    } else {
                        Variable v = MIB.get(vb.getOid());
                        answer.add(new VariableBinding(vb.getOid(), v == null ? Null.noSuchInstance : v));
                    }
                }
            }
            try {
                event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                        event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), answer,
                        event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            event.setProcessed(true);
        }
    }
}
