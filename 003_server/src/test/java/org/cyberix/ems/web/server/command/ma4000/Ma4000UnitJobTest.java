package org.cyberix.ems.web.server.command.ma4000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.google.inject.AbstractModule;

/**
 * GET_UNIT of an MA4000 shelf goes through CommandManager, the MA4000 handler (PP4X commanders)
 * and GetUnitCommander to an SNMP agent at 127.0.0.1: slot 1 reads the values of the second
 * PP4X unit.
 */
class Ma4000UnitJobTest {

    private static final int SHELF_ID = 33001;
    private static final String UNIT_NAME_OID = "1.3.6.1.4.1.35265.1.21.1.2.1.1.3";
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;
    private static MA4000Obj shelf;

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

        shelf = new MA4000Obj();
        shelf.setId(SHELF_ID);
        shelf.setType("MA4000");
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setTimeOut(2000);
        params.setRetries(0);
        shelf.setSnmpParams(params);
        TreeContainer.getInstance().addObj(shelf);
    }

    @AfterAll
    static void tearDown() throws Exception {
        TreeContainer.getInstance().removeSnmpObj(shelf);
        agent.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    void secondUnitIsReadForSlotOne() throws Exception {
        MIB.put(new OID(UNIT_NAME_OID + ".1"), new OctetString("PP4X-unit-1"));
        MIB.put(new OID(UNIT_NAME_OID + ".2"), new OctetString("PP4X-unit-2"));
        Map<String, PropItem> container = new LinkedHashMap<>();
        container.put("UnitName", new PropItem("UnitName", "", EmsConst.PropTypes.STR_255, null, UNIT_NAME_OID));
        SnmpFunction function = new SnmpFunction();
        function.setObjId(SHELF_ID);
        function.setSlotNumber(1);
        function.setContainer(container);
        Command command = new Command("GET_UNIT", new FullNameObj("MA4000"), null, null);
        command.setFunction(function);
        Response response = new Response();
        new CommandManager().handleCommand(command, response);

        assertFalse(response.hasError(), response.getErrorMsg());
        Map<String, PropItem> unit = (Map<String, PropItem>) response.get(0);
        assertEquals("PP4X-unit-2", unit.get("UnitName").getValue());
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
