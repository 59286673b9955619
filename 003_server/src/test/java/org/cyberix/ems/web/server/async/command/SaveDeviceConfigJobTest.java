/*
 * Adds an ESR backed by a local SnmpTestAgent and sends SET_UPLOAD_CONFIG through the GUI client.
 * It waits until the agent has received SNMP sets, then has the agent send the finished trap to
 * the server. The async manager is then polled for that device's process, which must end FINISHED.
 * esrId is static so stop can delete the device.
 */
package org.cyberix.ems.web.server.async.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * SET_UPLOAD_CONFIG of an ESR on the started server, sent as the GUI sends it: the save process sets
 * the upload objects on the device's SNMP agent and finishes when the device's file-operation-finished trap arrives
 * at the server's trap port.
 */
class SaveDeviceConfigJobTest {

    private static SnmpTestAgent agent;
    private static int esrId;

    @BeforeAll
    static void start() throws Exception {
        agent = new SnmpTestAgent("127.0.41.3");
        GuiClientSupport.start();
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            // The device is removed first, while the server is still up. The finally block stops
            // the server and the agent even if removal fails.
            GuiClientSupport.deleteDevices(esrId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void configIsSavedWhenTheDeviceReportsTheUpload() throws Exception {
        esrId = GuiClientSupport.addDevice("esr-save", new FullNameObj("ESR"), agent.getHost(), agent);

        OID finished = FileManagerOids.cyberixFileNotifications.get("cyberixFileHistoryOperationFinished");
        try {
            GuiClientSupport.sendOk("SET_UPLOAD_CONFIG", new Function(esrId));

            // Waits up to 10 seconds, in 100 ms steps, for the first set on the agent. The trap is
            // sent only after that, so it follows the upload request.
            long until = System.currentTimeMillis() + 10_000;
            while (agent.sets().isEmpty() && System.currentTimeMillis() < until) {
                Thread.sleep(100);
            }
            assertFalse(agent.sets().isEmpty(), "the device got no upload request");
            // The trap port comes from the snmp.trap.port system property; Integer.parseInt throws
            // if the property is missing.
            agent.sendTrap(Integer.parseInt(System.getProperty("snmp.trap.port")), finished.toString());

            ProcessInfo info = null;
            long end = System.currentTimeMillis() + 15_000;
            while (System.currentTimeMillis() < end) {
                Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
                // The process is found by its tree object id, which must equal the new device id.
                info = all.stream().filter(i -> i.getTreeObjId() == esrId)
                        .findFirst().orElse(null);
                if (info != null && AsyncProcessManager.getInstance().isDone(info.getId())) {
                    break;
                }
                Thread.sleep(200);
            }
            // The process messages serve as the failure text.
            assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                    AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
            List<VariableBinding> sets = agent.sets();
            // Some set value must carry either the device name or the loopback address.
            assertTrue(sets.stream().anyMatch(vb -> vb.getVariable().toString().contains("esr-save")
                    || vb.getVariable().toString().contains("127.0.0.1")), sets.toString());
        } finally {
            // Removes any alert rows stored under the trap's OID, whether the test passed or not.
            DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE MESSAGE_OID = ?", finished.toString());
        }
    }
}
