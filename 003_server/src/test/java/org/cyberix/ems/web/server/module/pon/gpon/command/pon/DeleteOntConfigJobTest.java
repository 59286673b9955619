package org.cyberix.ems.web.server.module.pon.gpon.command.pon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import com.google.inject.AbstractModule;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.LtpServerModule;
import org.cyberix.ems.web.server.session.UserSessionManager;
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
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * DELETE_ONT_CONFIG of an LTP-8X goes through CommandManager, the LTP handler, its commander and
 * the version handler that LtpServerModule registers, and destroys the ONT config row on an SNMP
 * agent at 127.0.0.1; the stored ONT record is then deleted (DB).
 */
class DeleteOntConfigJobTest {

    private static final int LTP_ID = 32001;
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;
    private static Ltp8xObj ltp;

    @BeforeAll
    @SuppressWarnings("unchecked")
    static void setUp() throws Exception {
        DbTestSupport.assumeDb();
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
        new LtpServerModule().init2();

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new MapResponder());
        agent.listen();

        ltp = new Ltp8xObj();
        ltp.setId(LTP_ID);
        ltp.setType("LTP");
        ltp.setSubtype("8X");
        ltp.setRealVersion(new Version(3, 20, 2));
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setTimeOut(2000);
        params.setRetries(0);
        ltp.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ltp);

        User user = new User(new Role(1, "Admin"));
        user.setName("pon-admin");
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserSessionManager.getInstance().addSession("pon-gui", "pon-admin", "127.0.0.1", user, EmsSessionType.GUI_USERS);
    }

    @AfterAll
    static void tearDown() throws Exception {
        if (agent != null) {
            UserSessionManager.getInstance().deleteSession("pon-gui", "test end", LogWriter.l);
            TreeContainer.getInstance().removeSnmpObj(ltp);
            agent.close();
        }
    }

    @Test
    void ontConfigRowIsDestroyedOnTheOlt() throws Exception {
        OntFunction function = new OntFunction();
        function.setObjId(LTP_ID);
        function.setSlotNumber(-1);
        function.setChannelId(2);
        function.setCfgId(7);
        function.setSerialNumber("454C5458000000A1");
        Command command = new Command(PonAction.DELETE_ONT_CONFIG.toString(), new FullNameObj("LTP", "8X"), null, "pon-gui");
        command.setFunction(function);
        Response response = new Response();
        new CommandManager().handleCommand(command, response);

        assertFalse(response.hasError(), response.getErrorMsg());
        // GUI channel 2 is device channel 3; column 10 is the row status, 6 = destroy.
        assertEquals(new Integer32(6), MIB.get(new OID(OidsLTP8x.ontConfigEntry + ".10.3.7")));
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
