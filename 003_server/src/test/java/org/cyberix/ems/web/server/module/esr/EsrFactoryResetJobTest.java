package org.cyberix.ems.web.server.module.esr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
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
    private static SnmpObj esr;

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        agent = new SnmpTestAgent("127.17.1.1");
        agent.put(new OID(FileManagerOids.cyberixFileHistoryTableFreeIndex).append(0).toString(), new Integer32(7));
        CyberixObj obj = new CyberixObj("esr-h7-" + System.nanoTime() % 100000);
        obj.setType("ESR");
        obj.setParentId(1);
        obj.getProperties().put("IpAddress", new PropItem("IpAddress", agent.getHost()));
        Function add = new Function();
        add.setObject(List.of(obj));
        SnmpObj added = (SnmpObj) ((Collection<?>) GuiClientSupport.sendOk("ADD_CYBERIX_OBJECT", add).get(0)).iterator().next();
        // The answer holds a copy: the object of the tree gets the agent's port.
        esr = TreeContainer.getInstance().getSnmpObjectById(added.getId());
        esr.getSnmpParams().setPort(agent.getPort());
        esr.getSnmpParams().setRetries(0);
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            TreeDBUtils.deleteAllObjects(List.of(esr.getId()), null, LogWriter.db);
            agent.close();
        } finally {
            GuiClientSupport.stop();
        }
    }

    @Test
    void factoryConfigurationIsCopiedToTheCandidate() throws Exception {
        Command command = new Command("RESET_TO_FACTORY_DEFAULTS_ESR", new FullNameObj("ESR"), null, GuiClientSupport.sessionId());
        command.setFunction(new Function(esr.getId()));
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
}
