package org.cyberix.ems.web.server.module.wireless.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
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
 * TURN_AP_OFF of an SNMP access point goes through CommandManager, the wireless system handler and
 * its TurnApOnOffCommander to the wireless adapter of the AP, which switches off the VAP of the
 * linked SSID on an SNMP agent on 127.0.0.1 and leaves the other VAP on.
 */
class TurnApOffSnmpJobTest {

    private static final int AP_ID = 38002;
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
    void vapOfTheLinkedSsidIsSwitchedOff() throws Exception {
        MIB.put(new OID(WpOids.apVapSsid).append(1), new OctetString("guest"));
        MIB.put(new OID(WpOids.apVapEnabled).append(1), new Integer32(WpOids.TRUTH_TRUE));
        MIB.put(new OID(WpOids.apVapSsid).append(2), new OctetString("corp"));
        MIB.put(new OID(WpOids.apVapEnabled).append(2), new Integer32(WpOids.TRUTH_TRUE));

        WepObj ap = new WepObj();
        ap.setId(AP_ID);
        ap.setName("wep-vap-test");
        SnmpParams params = new SnmpParams(agentAddress);
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        ap.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ap);

        SsidLinkInfo link = new SsidLinkInfo();
        link.setSsid("guest");
        Command command = new Command("TURN_AP_OFF", new FullNameObj("WIRELESS"), null, null);
        Function function = new Function(AP_ID);
        function.setObject(List.of(link));
        command.setFunction(function);
        new CommandManager().handleCommand(command, new Response());

        assertEquals(new Integer32(WpOids.TRUTH_FALSE), MIB.get(new OID(WpOids.apVapEnabled).append(1)));
        assertEquals(new Integer32(WpOids.TRUTH_TRUE), MIB.get(new OID(WpOids.apVapEnabled).append(2)));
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
