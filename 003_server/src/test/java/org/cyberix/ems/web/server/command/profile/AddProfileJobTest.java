package org.cyberix.ems.web.server.command.profile;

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
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.profiles.Profile;
import org.cyberix.ems.web.common.profiles.ProfileFunction;
import org.cyberix.ems.web.common.profiles.ProfileType;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.ServerLtp8xHandler;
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
 * ADD_PROFILE of an LTP-8X goes through CommandManager, the profile actions of the LTP handler
 * (ServerProfileHandler), ProfileCommonCommander and ProfileHandler to the OLT's protocol
 * handler, which writes the changed parameters at the profile index on an SNMP agent at
 * 127.0.0.1.
 */
class AddProfileJobTest {

    private static final int LTP_ID = 29001;
    private static final String NAME_OID = "1.3.6.1.4.1.35265.1.22.3.7.1.2";
    private static final String VLAN_OID = "1.3.6.1.4.1.35265.1.22.3.7.1.3";
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;
    private static Ltp8xObj ltp;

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
        Field handlers = Server.class.getDeclaredField("objectHandlerManager");
        handlers.setAccessible(true);
        handlers.set(server, new ObjectHandlerManager());
        server.getObjectHandlerManager().add("LTP", new ServerLtp8xHandler());

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new MapResponder());
        agent.listen();

        ltp = new Ltp8xObj();
        ltp.setId(LTP_ID);
        ltp.setType("LTP");
        ltp.setSubtype("8X");
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setTimeOut(2000);
        params.setRetries(0);
        ltp.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ltp);
    }

    @AfterAll
    static void tearDown() throws Exception {
        TreeContainer.getInstance().removeSnmpObj(ltp);
        agent.close();
    }

    @Test
    void changedParametersAreWrittenAtTheProfileIndex() throws Exception {
        Map<String, PropItem> container = new LinkedHashMap<>();
        PropItem name = new PropItem("Name", "", EmsConst.PropTypes.STR_255, "internet", NAME_OID);
        name.setIsChangedValue(true);
        container.put("Name", name);
        container.put("Vlan", new PropItem("Vlan", "", EmsConst.PropTypes.STR_255, "100", VLAN_OID));
        ProfileType type = new ProfileType("cross-connect");
        type.setParamsFileName("conf/module/pon/gpon/profiles/cross-connect.xml");
        ProfileFunction function = new ProfileFunction();
        function.setObjId(LTP_ID);
        function.setProfileType(type);
        function.setProfile(new Profile("internet", "", 3));
        function.setContainer(container);
        Command command = new Command("ADD_PROFILE", new FullNameObj("LTP", "8X"), null, null);
        command.setFunction(function);
        Response response = new Response();
        new CommandManager().handleCommand(command, response);

        assertFalse(response.hasError(), response.getErrorMsg());
        assertEquals(new OctetString("internet"), MIB.get(new OID(NAME_OID + ".3")));
        // Unchanged parameters are not written.
        assertEquals(null, MIB.get(new OID(VLAN_OID + ".3")));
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
