package org.cyberix.ems.web.server.module.esr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.esr.bras.BrasServiceInfo;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.google.inject.AbstractModule;

/**
 * GET_VRRP_STATE and GET_BRAS_SERVICES of an ESR go through CommandManager, the ESR handler and
 * its commanders to the ESR protocol and adapter, which read an SNMP agent on 127.0.0.1.
 */
class EsrSnmpJobTest {

    private static final int ESR_ID = 39001;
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
    @SuppressWarnings("unchecked")
    void vrrpStateAndBrasServicesAreReadFromTheRouter() throws Exception {
        put(EsrOids.vrrpRunConfigState, 5, new Integer32(2));
        put(EsrOids.vrrpRunConfigState, 7, new Integer32(3));
        put(EsrOids.vrrpRunConfigPriority, 7, new Integer32(150));
        put(EsrOids.vrrpRunConfigIpAddress, 7, new IpAddress("10.0.0.1"));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceVrfName"), 2, new OctetString("guest"));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceName"), 2, new OctetString("internet"));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceActiveNumber"), 2, new Integer32(12));
        put(EsrOids.cyberixBrasServiceEntry.get("cyberixBrasServiceNotActiveNumber"), 2, new Integer32(3));

        EsrObj esr = new EsrObj();
        esr.setType("ESR");
        esr.setId(ESR_ID);
        esr.setName("esr-test");
        SnmpParams params = new SnmpParams(agentAddress);
        params.setReadCommunity("public");
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        esr.setSnmpParams(params);
        TreeContainer.getInstance().addObj(esr);

        Response vrrp = run("GET_VRRP_STATE");
        List<EsrVrrpStateInfo> states = new ArrayList<>((Collection<EsrVrrpStateInfo>) vrrp.get(0));
        assertEquals(2, states.size());
        assertEquals(5, states.get(0).getVrid());
        assertFalse(states.get(0).isMaster());
        assertEquals(7, states.get(1).getVrid());
        assertTrue(states.get(1).isMaster());
        assertEquals(150, states.get(1).getPriority());
        assertEquals("10.0.0.1", states.get(1).getIpAddress());

        Response bras = run("GET_BRAS_SERVICES");
        List<BrasServiceInfo> services = new ArrayList<>((Collection<BrasServiceInfo>) bras.get(0));
        assertEquals(1, services.size());
        assertEquals("guest", services.get(0).getVrfName());
        assertEquals("internet", services.get(0).getName());
        assertEquals(12, services.get(0).getActiveSessions());
        assertEquals(3, services.get(0).getNotActiveSessions());
    }

    private static Response run(String action) throws Exception {
        Command command = new Command(action, new FullNameObj("ESR"), null, null);
        command.setFunction(new Function(ESR_ID));
        Response response = new Response();
        new CommandManager().handleCommand(command, response);
        return response;
    }

    private static void put(OID column, int index, Variable value) {
        MIB.put(new OID(column).append(index), value);
    }

    /** Answers GET and GETNEXT from the map. */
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
