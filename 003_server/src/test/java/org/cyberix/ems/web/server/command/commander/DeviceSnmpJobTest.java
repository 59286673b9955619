package org.cyberix.ems.web.server.command.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.SupportedObjState;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.system.OmsOIDs;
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
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.google.inject.AbstractModule;

/**
 * Device jobs that go through CommandManager, the system or ESR handler and their commanders to
 * an SNMP agent on 127.0.0.1: SYNC of a device, discovery probe (SNMP_GET_OBJ), raw SNMP and
 * IF-MIB reads, and the trap filter and syslog tables of a device.
 */
class DeviceSnmpJobTest {

    private static final int ESR_ID = 39101;
    private static final String SESSION = "device-snmp-test";
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;
    private static String agentHost;
    private static int agentPort;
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
        Field handlers = Server.class.getDeclaredField("objectHandlerManager");
        handlers.setAccessible(true);
        handlers.set(server, new ObjectHandlerManager());

        // A loopback address of its own, so that the added device is not taken for a stored one.
        agentHost = "127." + (1 + (int) (System.nanoTime() % 250)) + "." + (int) (System.nanoTime() % 250) + ".7";
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress(agentHost + "/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new MapResponder());
        agent.listen();
        agentPort = transport.getListenAddress().getPort();
        agentAddress = agentHost + "/" + agentPort;

        EsrObj esr = new EsrObj();
        esr.setType("ESR");
        esr.setId(ESR_ID);
        esr.setName("esr-snmp");
        esr.setSnmpParams(params());
        TreeContainer.getInstance().addObj(esr);
    }

    @AfterAll
    static void tearDown() throws Exception {
        agent.close();
    }

    private static SnmpParams params() {
        SnmpParams params = new SnmpParams(agentAddress);
        params.setReadCommunity("public");
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        return params;
    }

    private static Response run(Command command) throws Exception {
        Response response = new Response();
        new CommandManager().handleCommand(command, response);
        return response;
    }

    private static Response runOnEsr(String action, FullNameObj type) throws Exception {
        Command command = new Command(action, type, null, null);
        command.setFunction(new Function(ESR_ID));
        return run(command);
    }

    /**
     * Job 11: a device added to the tree (ADD_CYBERIX_OBJECT) is synchronised (SYNC) through its
     * handler, which reads its version and uptime.
     */
    @Test
    void addedDeviceIsSynchronised() throws Exception {
        DbTestSupport.assumeDb();
        MIB.put(OmsOIDs.omsFwRev, new OctetString("1.20.3"));
        MIB.put(OmsOIDs.sysUptime, new TimeTicks(123456));
        User user = new User(new Role(1, "Admin"));
        user.setName("admin");
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserSessionManager.getInstance().addSession(SESSION, "admin", "127.0.0.1", user, EmsSessionType.GUI_USERS);

        CyberixObj device = new CyberixObj("esr-add-" + System.nanoTime());
        device.setType("ESR");
        device.setParentId(1);
        device.getProperties().put("IpAddress", new PropItem("IpAddress", agentHost));
        Function add = new Function();
        add.setObject(device);
        Command addCommand = new Command("ADD_CYBERIX_OBJECT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, SESSION);
        addCommand.setFunction(add);
        Collection<?> added = (Collection<?>) run(addCommand).get(0);
        assertEquals(1, added.size());
        SnmpObj esr = (SnmpObj) added.iterator().next();
        try {
            // The agent does not listen on port 161.
            esr.getSnmpParams().setPort(agentPort);
            Command command = new Command("SYNC", new FullNameObj("ESR"), user, SESSION);
            command.setFunction(new Function(esr.getId()));
            SnmpObj synced = (SnmpObj) run(command).get(0);
            assertSame(esr, synced);
            assertTrue(synced.isSync());
            assertEquals(123456L, synced.getObjUptime());
            assertEquals("1.20.3", synced.getRealVersion().toShortString());
        } finally {
            TreeDBUtils.deleteAllObjects(List.of(esr.getId()), null, LogWriter.db);
            UserSessionManager.getInstance().deleteSession(SESSION, "test end", LogWriter.l);
        }
    }

    /** Job 12: the discovery probe of one host reads sysName and sysObjectID. */
    @Test
    void discoveryProbeFindsTheHost() throws Exception {
        MIB.put(new OID("1.3.6.1.2.1.1.5.0"), new OctetString("probe-host"));
        MIB.put(new OID("1.3.6.1.2.1.1.2.0"), new OID("1.3.6.1.4.1.8072.3.2.10"));
        Command probe = DiscoveryRunnable.createSnmpGetObjCommand(EmsConst.SYSTEM_FULL_OBJECT_TYPE,
                "AUTO_DISCOVERY", params(), null);
        SnmpObj found = (SnmpObj) run(probe).get(0);
        assertEquals("probe-host", found.getName());
        assertEquals(SupportedObjState.UNKNOWN, found.getSupportedState());
        assertEquals(agentAddress, found.getSnmpParams().getAddress());
    }

    /** Job 13: a raw SET is seen by a raw walk; the IF-MIB table is read by columns. */
    @Test
    void rawSetAndWalkAndIfMib() throws Exception {
        SnmpFunction set = new SnmpFunction();
        set.setSnmpParams(params());
        Map<String, PropItem> values = new HashMap<>();
        values.put("OID", new PropItem("OID", "", EmsConst.PropTypes.STR_255, "1.3.6.1.4.1.35265.99.1.0"));
        values.put("Type", new PropItem("Type", "", EmsConst.PropTypes.STR_255, "Integer32"));
        values.put("Value", new PropItem("Value", "", EmsConst.PropTypes.STR_255, "42"));
        set.setContainer(values);
        Command setCommand = new Command("RAW_SNMP_SET", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
        setCommand.setFunction(set);
        run(setCommand);
        assertEquals(new Integer32(42), MIB.get(new OID("1.3.6.1.4.1.35265.99.1.0")));

        SnmpFunction walk = new SnmpFunction();
        walk.setSnmpParams(params());
        Map<String, PropItem> start = new HashMap<>();
        start.put("OID", new PropItem("OID", "", EmsConst.PropTypes.STR_255, "1.3.6.1.4.1.35265.99"));
        walk.setContainer(start);
        Command walkCommand = new Command("RAW_SNMP_WALK_GETNEXT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
        walkCommand.setFunction(walk);
        String dump = (String) run(walkCommand).get(0);
        assertTrue(dump.contains("1.3.6.1.4.1.35265.99.1.0 : Integer32 = 42"), dump);

        MIB.put(new OID("1.3.6.1.2.1.2.2.1.1.3"), new Integer32(3));
        MIB.put(new OID("1.3.6.1.2.1.2.2.1.2.3"), new OctetString("gi1/0/3"));
        MIB.put(new OID("1.3.6.1.2.1.2.2.1.8.3"), new Integer32(1));
        @SuppressWarnings("unchecked")
        List<Map<String, PropItem>> rows = (List<Map<String, PropItem>>) runOnEsr("GET_IF_MIB",
                new FullNameObj("ESR")).get(0);
        assertEquals(1, rows.size());
        assertEquals("gi1/0/3", rows.get(0).get("ifDescr").getValue());
        assertEquals("1", rows.get(0).get("ifOperStatus").getValue());
    }

    /** Job 17: the trap filter table and the syslog targets of a device are read over SNMP. */
    @Test
    void trapFilterAndSyslogTargetsAreRead() throws Exception {
        MIB.put(new OID("1.3.6.1.4.1.35265.12.1.1.1.4"), new OctetString("1.3.6.1.4.1.35265.1.1"));
        MIB.put(new OID("1.3.6.1.4.1.35265.12.1.1.2.4"), new OctetString("linkDown"));
        MIB.put(new OID("1.3.6.1.4.1.35265.12.1.1.3.4"), new Integer32(1));
        MIB.put(new OID("1.3.6.1.4.1.35265.7.11.1.1.2.2"), new OctetString("10.0.0.5:514"));
        MIB.put(new OID("1.3.6.1.4.1.35265.7.11.1.1.3.2"), new Integer32(1));

        @SuppressWarnings("unchecked")
        List<Map<String, PropItem>> traps = (List<Map<String, PropItem>>) runOnEsr("GET_TRAPS",
                EmsConst.SYSTEM_FULL_OBJECT_TYPE).get(0);
        assertEquals(1, traps.size());
        assertEquals("linkDown", traps.get(0).get("trapName").getValue());
        assertEquals("4", traps.get(0).get("index").getValue());

        @SuppressWarnings("unchecked")
        Map<Integer, String> syslog = (Map<Integer, String>) runOnEsr("GET_SYSLOG_CONFIG_LIST",
                EmsConst.SYSTEM_FULL_OBJECT_TYPE).get(0);
        assertEquals(Map.of(2, "10.0.0.5:514"), syslog);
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
                    if (request.getType() == PDU.GETNEXT || request.getType() == PDU.GETBULK) {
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
