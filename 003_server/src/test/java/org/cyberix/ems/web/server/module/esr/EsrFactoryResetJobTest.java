package org.cyberix.ems.web.server.module.esr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * RESET_TO_FACTORY_DEFAULTS_ESR on an ESR in the tree: the router's file manager is asked to copy
 * the factory configuration into the candidate one, at the free row the router gives.
 */
class EsrFactoryResetJobTest {

    private static SnmpTestAgent agent;
    private static int esrId;

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        agent = new SnmpTestAgent("127.17.1.1");
        agent.put(new OID(FileManagerOids.cyberixFileHistoryTableFreeIndex).append(0).toString(), new Integer32(7));
        esrId = GuiClientSupport.addDevice("esr-h7-" + System.nanoTime() % 100000, new FullNameObj("ESR"), agent.getHost(), agent);
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            GuiClientSupport.deleteDevices(esrId);
            agent.close();
        } finally {
            GuiClientSupport.stop();
        }
    }

    @Test
    void factoryConfigurationIsCopiedToTheCandidate() throws Exception {
        Command command = new Command("RESET_TO_FACTORY_DEFAULTS_ESR", new FullNameObj("ESR"), null, GuiClientSupport.sessionId());
        command.setFunction(new Function(esrId));
        assertFalse(GuiClientSupport.send(command).hasError());
        long end = System.currentTimeMillis() + 10_000;
        while (agent.sets().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        Map<OID, String> set = new HashMap<>();
        for (VariableBinding vb : agent.sets()) {
            set.put(vb.getOid(), vb.getVariable().toString());
        }
        assertEquals(String.valueOf(FileManagerOids.factoryConfigFileType), set.get(new OID(FileManagerOids.cyberixSourceFileType).append(7)));
        assertEquals(String.valueOf(FileManagerOids.candidateConfigFileType),
                set.get(new OID(FileManagerOids.cyberixDestinationFileType).append(7)));
        assertEquals(String.valueOf(FileManagerOids.createAndGoRowStatus), set.get(new OID(FileManagerOids.cyberixRowStatus).append(7)));
        agent.sendTrap(Integer.getInteger("snmp.trap.port"),
                FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished").toString());

        command.setFunction(new Function(424242));
        assertTrue(GuiClientSupport.send(command).hasError());
    }

    @Test
    void trapSentBeforeTheResetIsAnsweredEndsTheWait() throws Exception {
        agent.beforeSetAnswer(() -> {
            agent.beforeSetAnswer(null);
            try {
                agent.sendTrap(Integer.getInteger("snmp.trap.port"),
                        FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished").toString());
                Thread.sleep(1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        Command command = new Command("RESET_TO_FACTORY_DEFAULTS_ESR", new FullNameObj("ESR"), null, GuiClientSupport.sessionId());
        command.setFunction(new Function(esrId));
        assertFalse(GuiClientSupport.send(command).hasError());
        ProcessInfo info = null;
        long end = System.currentTimeMillis() + 20_000;
        while (System.currentTimeMillis() < end) {
            info = AsyncProcessManager.getInstance().getAllInfo(null).stream().filter(i -> i.getTreeObjId() == esrId)
                    .max(Comparator.comparingInt(ProcessInfo::getId)).orElse(null);
            if (info != null && AsyncProcessManager.getInstance().isDone(info.getId())) {
                break;
            }
            Thread.sleep(200);
        }
        assertTrue(AsyncProcessManager.getInstance().isDone(info.getId()), "still waiting for the trap");
        String msg = AsyncProcessManager.getInstance().getTaskMsg(info.getId());
        assertTrue(msg.contains(Msg.getMessage("system.server.savedeviceprocess.trapreceived")), msg);
    }
}
