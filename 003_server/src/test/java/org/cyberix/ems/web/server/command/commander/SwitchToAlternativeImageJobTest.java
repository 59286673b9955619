package org.cyberix.ems.web.server.command.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.wireless.wep.WepObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.ElementsLoader;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.binding.ServerObjectBinderFactory;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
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
 * SWITCH_TO_ALTERNATIVE_IMAGE of a WEP access point goes through CommandManager and the default
 * commander to its async process: it reads the backup version, activates the backup image over
 * SNMP and, after the reboot wait (15 s), finds the device running that version.
 */
class SwitchToAlternativeImageJobTest {

    private static final int AP_ID = 38101;
    private static final TreeMap<OID, Variable> MIB = new TreeMap<>();
    private static Snmp agent;

    @AfterAll
    static void tearDown() throws Exception {
        AsyncProcessManager.getInstance().close();
        agent.close();
    }

    @Test
    @SuppressWarnings("unchecked")
    void deviceRunsTheBackupImageAfterTheSwitch() throws Exception {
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

        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new ImageAgent());
        agent.listen();
        MIB.put(WpOids.apSysConfVersion, new OctetString("1.20.3"));
        MIB.put(WpOids.apSysConfAlternativeVersion, new OctetString("1.19.7"));

        WepObj ap = new WepObj();
        ap.setId(AP_ID);
        ap.setName("wep-image");
        ap.setIpAddress("127.0.0.1");
        ap.setRealVersion(new Version(1, 20, 3));
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        ap.setSnmpParams(params);
        TreeContainer.getInstance().addObj(ap);

        User user = new User(new Role(1, "Admin"));
        user.setName("admin");
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserSessionManager.getInstance().addSession("image-test", "admin", "127.0.0.1", user, EmsSessionType.GUI_USERS);
        AsyncProcessManager.getInstance().start();

        Command command = new Command("SWITCH_TO_ALTERNATIVE_IMAGE", new FullNameObj("WEP"), user, "image-test");
        command.setFunction(new Function(AP_ID));
        new CommandManager().handleCommand(command, new Response());

        ProcessInfo info = null;
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
            assertEquals(1, all.size());
            info = all.iterator().next();
            if (AsyncProcessManager.getInstance().isDone(info.getId())) {
                break;
            }
            Thread.sleep(200);
        }
        assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        assertEquals(new OctetString("1.19.7"), MIB.get(WpOids.apSysConfVersion));
    }

    /** Answers GET from the map; a SET of the activate object makes the backup image the running one. */
    private static final class ImageAgent implements CommandResponder {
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
                    if (request.getType() == PDU.SET) {
                        if (vb.getOid().equals(WpOids.i802SystemActivateBackupImage) && vb.getVariable().toInt() == 1) {
                            Variable running = MIB.get(WpOids.apSysConfVersion);
                            MIB.put(WpOids.apSysConfVersion, MIB.get(WpOids.apSysConfAlternativeVersion));
                            MIB.put(WpOids.apSysConfAlternativeVersion, running);
                        }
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
