/*
 * Drives the image-switch command end to end, then polls the async process manager until the
 * single process it started is done. The agent is seeded with a running version and an alternative
 * version. The device is added and synced so the server holds the starting version, and then the
 * command is sent. The polling loop plays the device's part: once the server's SNMP set of the
 * activate-backup object with value 1 appears, it swaps the two version values as a reboot would.
 * The test then expects a FINISHED status and the former alternative version running.
 */
package org.cyberix.ems.web.server.command.commander;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collection;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

/**
 * SWITCH_TO_ALTERNATIVE_IMAGE of a WEP access point, sent to the running server as the GUI sends it, goes through the default
 * commander to its async process: it reads the backup version, activates the backup image over
 * SNMP and, after the reboot wait (15 s), finds the device running that version.
 */
class SwitchToAlternativeImageJobTest {

    /**
     * Shared by setUp, the test and tearDown. It answers the server's reads from the values put
     * into it and records the sets the server sends, which the loop inspects through sets().
     */
    private static SnmpTestAgent agent;
    /**
     * Assigned inside the test, so tearDown deletes whatever id was last stored; it is 0 if the
     * test fails before addDevice returns.
     */
    private static int apId;

    @BeforeAll
    static void setUp() throws Exception {
        agent = new SnmpTestAgent("127.0.40.2");
        GuiClientSupport.start();
    }

    @AfterAll
    static void tearDown() throws Exception {
        // The try/finally stops the server and closes the agent even when deleting the device
        // throws.
        try {
            GuiClientSupport.deleteDevices(apId);
        } finally {
            GuiClientSupport.stop();
            agent.close();
        }
    }

    @Test
    void deviceRunsTheBackupImageAfterTheSwitch() throws Exception {
        // Running 1.20.3 and alternative 1.19.7: after the switch the two must have traded places,
        // which the last assertion checks.
        agent.put(WpOids.apSysConfVersion, new OctetString("1.20.3"));
        agent.put(WpOids.apSysConfAlternativeVersion, new OctetString("1.19.7"));

        apId = GuiClientSupport.addDevice("wep-image", new FullNameObj("WEP"), agent.getHost(), agent);
        // The sync reads the running version that the switch starts from.
        assertFalse(GuiClientSupport.sendTo("SYNC", "WEP", new Function(apId)).hasError());

        // Only the immediate response is checked here; the outcome of the switch itself is read
        // from the async process below.
        Response response = GuiClientSupport.sendTo("SWITCH_TO_ALTERNATIVE_IMAGE", "WEP", new Function(apId));
        assertFalse(response.hasError(), String.valueOf(response.getException()));

        ProcessInfo info = null;
        // Makes the swap happen once. Without it, the matching set would be found again on later
        // passes and the versions would be swapped back and forth.
        boolean switched = false;
        // A 30 s limit, twice the 15 s reboot wait. On timeout, info keeps the last state seen and
        // the FINISHED assertion fails.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            if (!switched && agent.sets().stream().anyMatch(vb -> vb.getOid().equals(WpOids.i802SystemActivateBackupImage)
                    && vb.getVariable().toInt() == 1)) {
                // the device reboots into the backup image
                Variable running = agent.get(WpOids.apSysConfVersion);
                // Swapping through the saved running value leaves the agent running 1.19.7 with
                // 1.20.3 as the alternative.
                agent.put(WpOids.apSysConfVersion, agent.get(WpOids.apSysConfAlternativeVersion));
                agent.put(WpOids.apSysConfAlternativeVersion, running);
                switched = true;
            }
            Collection<ProcessInfo> all = AsyncProcessManager.getInstance().getAllInfo(null);
            // Exactly one process must exist, so the first element is the switch job; any other
            // process left in the same server fails the test here.
            assertEquals(1, all.size());
            info = all.iterator().next();
            if (AsyncProcessManager.getInstance().isDone(info.getId())) {
                break;
            }
            Thread.sleep(200);
        }
        // The task message is the failure text, so a failed switch reports why.
        assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(),
                AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        // 1.19.7 was the alternative at the start, so finding it as the running version shows the
        // switch was read back after the simulated reboot.
        assertEquals(new OctetString("1.19.7"), agent.get(WpOids.apSysConfVersion));
    }
}
