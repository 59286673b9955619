package org.cyberix.ems.web.server.module.wireless.common.alien;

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
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobDataMap;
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
 * The neighbour scan monitor (WifiAlienMonitor) reads the scan table and radio channels of a WEP
 * in the tree through its SNMP wireless adapter from an agent on 127.0.0.1; GET_SURROUND_ALIEN
 * through CommandManager and the wireless system handler then answers what the AP saw.
 */
class WifiAlienMonitorJobTest {

    private static final int AP_ID = 38003;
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
    void neighbourNetworksOfTheScanAreStoredAndListed() throws Exception {
        MIB.put(new OID(WpOids.apRadioChannel).append(1), new Integer32(36));
        MIB.put(new OID(WpOids.apScanMac).append(1), new OctetString("00:11:22:33:44:55"));
        MIB.put(new OID(WpOids.apScanSsid).append(1), new OctetString("neighbour"));
        MIB.put(new OID(WpOids.apScanChannel).append(1), new Integer32(40));
        MIB.put(new OID(WpOids.apScanBand).append(1), new OctetString("5GHz"));
        MIB.put(new OID(WpOids.apScanSignal).append(1), new Integer32(-70));
        MIB.put(new OID(WpOids.apScanPrivacy).append(1), new OctetString("WPA2"));
        MIB.put(new OID(WpOids.apScanType).append(1), new OctetString("AP"));
        MIB.put(new OID(WpOids.apScanLastBeacon).append(1), new Integer32(5));

        WepObj ap = new WepObj();
        ap.setId(AP_ID);
        ap.setName("wep-scan-test");
        ap.setMacAddress("E8:28:C1:00:00:AA");
        SnmpParams params = new SnmpParams(agentAddress);
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        ap.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ap);

        new WifiMacContainer.Refresher().run();
        new WifiAlienMonitor().process(new JobDataMap(), new MonitorInfo(), new MonitorReport());

        Command command = new Command("GET_SURROUND_ALIEN", new FullNameObj("WIRELESS"), null, null);
        command.setFunction(new Function(AP_ID));
        Response response = new Response();
        new CommandManager().handleCommand(command, response);

        List<WifiAlienContainer.AlienEntry> aliens =
                new ArrayList<>((java.util.Collection<WifiAlienContainer.AlienEntry>) response.get(0));
        assertEquals(1, aliens.size());
        WifiAlienContainer.AlienEntry alien = aliens.get(0);
        assertEquals(AP_ID, alien.getApId());
        assertEquals("00:11:22:33:44:55", alien.getInfo().getMacaddr());
        assertEquals("neighbour", alien.getInfo().getSsid());
        assertEquals(40, alien.getInfo().getChannel());
        assertEquals(-70, alien.getInfo().getSignal());
        assertEquals(List.of(36), alien.getApChannels());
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
