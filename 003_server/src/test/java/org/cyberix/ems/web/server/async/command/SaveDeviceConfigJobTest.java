package org.cyberix.ems.web.server.async.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.CommandManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.typesafe.config.ConfigFactory;

/**
 * SET_UPLOAD_CONFIG of an ESR on the started server: the save process sets the upload objects on
 * an SNMP agent on 127.0.0.1 and finishes when the device's file-operation-finished trap arrives
 * at the server's trap port.
 */
class SaveDeviceConfigJobTest {

    private static final int ESR_ID = 39201;
    private static final List<VariableBinding> SETS = new ArrayList<>();
    private static final CountDownLatch SET_SEEN = new CountDownLatch(1);
    private static int trapPort;
    private static Snmp agent;

    @BeforeAll
    static void start() throws Exception {
        DbTestSupport.assumeDb();
        try (DatagramSocket free = new DatagramSocket(0)) {
            trapPort = free.getLocalPort();
        }
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty(Server.GUI_PORT, String.valueOf(free.getLocalPort()));
        }
        System.setProperty(PDUAlertDispatcher.TRAP_PORT_CFG, String.valueOf(trapPort));
        ConfigFactory.invalidateCaches();
        Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
        Server.getInstance().start();
    }

    @AfterAll
    static void stop() throws Exception {
        if (agent != null) {
            agent.close();
        }
        if (Server.getInstance().isRunning()) {
            Server.getInstance().close();
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    void configIsSavedWhenTheDeviceReportsTheUpload() throws Exception {
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        agent = new Snmp(transport);
        agent.addCommandResponder(new SetRecorder());
        agent.listen();

        EsrObj esr = new EsrObj();
        esr.setType("ESR");
        esr.setId(ESR_ID);
        esr.setName("esr-save");
        esr.setIpAddress("127.0.0.1");
        SnmpParams params = new SnmpParams("127.0.0.1/" + transport.getListenAddress().getPort());
        params.setSnmpVersion(SnmpParams.SnmpVersion.V2C);
        params.setTimeOut(2000);
        params.setRetries(0);
        esr.setSnmpParams(params);
        TreeContainer.getInstance().addObj(esr);

        User user = new User(new Role(1, "Admin"));
        user.setName("admin");
        user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
        UserSessionManager.getInstance().addSession("save-cfg", "admin", "127.0.0.1", user, EmsSessionType.GUI_USERS);
        OID finished = FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished");
        try {
            Command command = new Command("SET_UPLOAD_CONFIG", EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, "save-cfg");
            command.setFunction(new Function(ESR_ID));
            new CommandManager().handleCommand(command, new Response());

            assertTrue(SET_SEEN.await(10, TimeUnit.SECONDS), "the device got no upload request");
            PDU trap = new PDU();
            trap.setType(PDU.TRAP);
            trap.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(100)));
            trap.add(new VariableBinding(SnmpConstants.snmpTrapOID, finished));
            CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + trapPort), new OctetString("public"));
            target.setVersion(SnmpConstants.version2c);
            agent.send(trap, target);

            ProcessInfo info = null;
            long end = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < end) {
                Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
                info = all.stream().filter(i -> i.getTreeObjId() == ESR_ID)
                        .findFirst().orElse(null);
                if (info != null && AsyncProcessManager.getInstance().isDone(info.getId())) {
                    break;
                }
                Thread.sleep(200);
            }
            assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                    AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
            synchronized (SETS) {
                assertTrue(SETS.stream().anyMatch(vb -> vb.getVariable().toString().contains("esr-save")
                        || vb.getVariable().toString().contains("127.0.0.1")), SETS.toString());
            }
        } finally {
            UserSessionManager.getInstance().deleteSession("save-cfg", "test end", LogWriter.l);
            DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE MESSAGE_OID = ?", finished.toString());
        }
    }

    /** Accepts every SET and remembers it. */
    private static final class SetRecorder implements CommandResponder {
        @Override
        public void processPdu(CommandResponderEvent event) {
            PDU request = event.getPDU();
            if (request == null || request.getType() != PDU.SET) {
                return;
            }
            PDU answer = new PDU();
            answer.setType(PDU.RESPONSE);
            answer.setRequestID(request.getRequestID());
            synchronized (SETS) {
                for (VariableBinding vb : request.getVariableBindings()) {
                    SETS.add(vb);
                    answer.add(vb);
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
            SET_SEEN.countDown();
        }
    }
}
