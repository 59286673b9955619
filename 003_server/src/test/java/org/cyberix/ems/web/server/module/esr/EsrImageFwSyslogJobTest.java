/*
 * Drives three asynchronous ESR jobs through the running server against two SNMP test agents on
 * loopback addresses, and checks both what the jobs write to the agents and how their processes
 * end. Setup seeds each agent with two image versions, an active image (1 for the first router, 2
 * for the second) and syslog rows. Only the first router also gets a free file-table index. Each
 * device is then synced so the server holds its running version. Each test sends commands and then
 * calls waitProcesses, whose tick callback plays the router's part (reboot, trap) while it polls
 * the process manager.
 */
package org.cyberix.ems.web.server.module.esr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.GateSyslogGroupFunction;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.system.fwHttp.FwHttpFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.SnmpTestAgent;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeDBUtils;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.cyberix.ems.web.server.snmp.esr.EsrOids;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

/**
 * The ESR operations of the jobs that every device type has: SWITCH_TO_ALTERNATIVE_IMAGE (boot the
 * other image of the image table, reboot, find its version running), UPDATE_MAIN_FW_VIA_HTTP (the
 * file manager copies the file from the URL of the server) and GET_SYSLOG_GROUP (the syslog targets
 * of each router), on two routers with one mistake each.
 */
class EsrImageFwSyslogJobTest {

    /**
     * Base of the syslog table: the setup writes columns 2 and 3 under it for row n, and the group
     * message is expected to show column 2 of row n as "syslog n".
     */
    private static final String SYSLOG = "1.3.6.1.4.1.35265.7.11.1.1";
    /**
     * Both arrays are indexed by router, with the same index used for images, agents and tree
     * objects.
     */
    private static final SnmpTestAgent[] agents = new SnmpTestAgent[2];
    private static final SnmpObj[] esrs = new SnmpObj[2];
    /**
     * images[i][k] is the version of image k+1 on router i, so the running version is
     * images[i][active - 1].
     */
    private static final String[][] images = {{"1.13.0 build 22", "1.12.4 build 7"}, {"1.13.2 build 40", "1.14.1 build 3"}};

    @BeforeAll
    static void start() throws Exception {
        GuiClientSupport.start();
        for (int i = 0; i < 2; i++) {
            SnmpTestAgent agent = new SnmpTestAgent("127.23.1." + (i + 1));
            // The first router runs image 1 and the second image 2, so their alternatives are 2
            // and 1, as checked after the switch.
            int active = i + 1;
            agent.put(EsrOids.ActiveSoftwareFile, new Integer32(active));
            agent.put(EsrOids.ActiveSoftwareFileAfterReset, new Integer32(active));
            agent.put(EsrOids.FirmwareVersion, new OctetString(images[i][active - 1]));
            agent.put(new OID(EsrOids.firmwareImageVersion).append(1), new OctetString(images[i][0]));
            agent.put(new OID(EsrOids.firmwareImageVersion).append(2), new OctetString(images[i][1]));
            // Only the first router reports a free index (3); with none, the firmware test expects
            // the second router's copy at row 1.
            if (i == 0) {
                agent.put(new OID(FileManagerOids.cyberixFileHistoryTableFreeIndex).append(0).toString(), new Integer32(3));
            }
            agent.put(SYSLOG + ".2.1", "udp 10.0.0.5:514 info");
            agent.put(SYSLOG + ".3.1", new Integer32(1));
            int id = GuiClientSupport.addDevice("esr-h13-" + i + "-" + System.nanoTime() % 100000, new FullNameObj("ESR"),
                    agent.getHost(), agent);
            // The sync reads the running version that the image jobs start from.
            assertFalse(GuiClientSupport.sendTo("SYNC", "ESR", new Function(id)).hasError());
            esrs[i] = TreeContainer.getInstance().getSnmpObjectById(id);
            agents[i] = agent;
        }
        // The second router gets an extra syslog row 4, which is the line the syslog test looks
        // for next to row 1.
        agents[1].put(SYSLOG + ".2.4", "tcp 10.0.0.6:601 error");
        agents[1].put(SYSLOG + ".3.4", new Integer32(1));
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            TreeDBUtils.deleteAllObjects(List.of(esrs[0].getId(), esrs[1].getId()), null, LogWriter.db);
            for (SnmpTestAgent agent : agents) {
                agent.close();
            }
        } finally {
            GuiClientSupport.stop();
        }
    }

    @Test
    void eachRouterBootsItsOtherImage() throws Exception {
        for (SnmpObj esr : esrs) {
            // Each send only starts a process; success is judged after waitProcesses.
            assertFalse(GuiClientSupport.sendTo("SWITCH_TO_ALTERNATIVE_IMAGE", "ESR", new Function(esr.getId())).hasError());
        }
        boolean[] rebooted = new boolean[2];
        // The tick runs on every poll and simulates a reboot once a router has received a SET on
        // tsMsgSend; the rebooted flags make that happen only once per router.
        List<ProcessInfo> done = waitProcesses(p -> p.getProcessName().contains("alternative image"), 2, 60_000, () -> {
            for (int i = 0; i < 2; i++) {
                if (!rebooted[i] && agents[i].sets().stream().anyMatch(vb -> vb.getOid().equals(EsrOids.tsMsgSend))) {
                    // the router starts the image chosen for the next start
                    int boot = agents[i].get(EsrOids.ActiveSoftwareFileAfterReset).toInt();
                    // The image chosen for the next start becomes the active one, and its version
                    // is what the server reads afterwards.
                    agents[i].put(EsrOids.ActiveSoftwareFile, new Integer32(boot));
                    agents[i].put(EsrOids.FirmwareVersion, new OctetString(images[i][boot - 1]));
                    rebooted[i] = true;
                }
            }
        });
        for (ProcessInfo info : done) {
            // The job's task message is the failure text, so a failed switch shows its reason.
            assertEquals(ProcessStatus.FINISHED, info.getProcessStatus(), AsyncProcessManager.getInstance().getTaskMsg(info.getId()));
        }
        // Router 0 started on image 1, so the job set 2 for the next start; router 1 went from 2
        // to 1.
        assertEquals(2, agents[0].get(EsrOids.ActiveSoftwareFileAfterReset).toInt());
        assertEquals(1, agents[1].get(EsrOids.ActiveSoftwareFileAfterReset).toInt());
        // After the reboot the server holds the new running version, "1.12.4 build 7" for the
        // first router.
        assertEquals(images[0][1], esrs[0].getRealVersion().getComments());

        // no other image with a version: nothing is set, the process fails
        agents[0].put(new OID(EsrOids.firmwareImageVersion).append(1), new OctetString(""));
        // The SET count taken beforehand lets the later equality prove that the failed run wrote
        // nothing.
        int sets = agents[0].sets().size();
        assertFalse(GuiClientSupport.sendTo("SWITCH_TO_ALTERNATIVE_IMAGE", "ESR", new Function(esrs[0].getId())).hasError());
        // Sorted by id, the first two matches are the earlier switches, so index 2 is the run just
        // started.
        ProcessInfo failed = waitProcesses(p -> p.getProcessName().contains("alternative image"), 3, 20_000, () -> { }).get(2);
        assertEquals(ProcessStatus.FATAL_ERROR, failed.getProcessStatus());
        assertEquals(sets, agents[0].sets().size());
    }

    @Test
    void firmwareIsCopiedFromTheHttpUrl() throws Exception {
        String name = "esr-h13-" + System.nanoTime() + ".bin";
        // The file is placed in the TFTP root by name, and a copy of it is expected in the web
        // files directory once the jobs have run.
        File file = new File(((TFtpServerConfig) Server.getInstance().getModule("tftpserver").getConfig()).getRoot(), name);
        File copy = new File(((SystemConfig) Server.getInstance().getModule("system").getConfig()).getWebFilesDir(), name);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), "firmware");
        try {
            for (SnmpObj esr : esrs) {
                FwHttpFunction function = new FwHttpFunction();
                function.setObjId(esr.getId());
                function.setFilePath(name);
                assertFalse(GuiClientSupport.sendTo("UPDATE_MAIN_FW_VIA_HTTP", "ESR", function).hasError());
            }
            // A name that does not exist in the root is rejected in the response itself.
            FwHttpFunction missing = new FwHttpFunction();
            missing.setObjId(esrs[0].getId());
            missing.setFilePath(name + ".missing");
            assertTrue(GuiClientSupport.sendTo("UPDATE_MAIN_FW_VIA_HTTP", "ESR", missing).hasError());

            boolean[] trapped = new boolean[2];
            List<ProcessInfo> done = waitProcesses(p -> p.getProcessName().startsWith("ESR firmware update"), 2, 30_000, () -> {
                for (int i = 0; i < 2; i++) {
                    // the first router gives its free index 3, the second has none: row 1
                    int index = i == 0 ? 3 : 1;
                    OID row = new OID(FileManagerOids.cyberixRowStatus).append(index);
                    // A row status under the expected index means the server has created the copy
                    // row; the tick then checks source location, file name and destination type.
                    if (!trapped[i] && agents[i].get(row) != null) {
                        assertEquals(FileManagerOids.httpLocation,
                                agents[i].get(new OID(FileManagerOids.cyberixSourceLocation).append(index)).toInt());
                        assertTrue(agents[i].get(new OID(FileManagerOids.cyberixSourceFileName).append(index)).toString()
                                .endsWith("/" + name));
                        assertEquals(String.valueOf(FileManagerOids.firmwareDestinationFileType),
                                agents[i].get(new OID(FileManagerOids.cyberixDestinationFileType).append(index)).toString());
                        try {
                            // The first router reports success and the second failure, which gives
                            // FINISHED and LOCALE_ERROR below; Runnable cannot throw, hence the
                            // wrapping.
                            agents[i].sendTrap(Integer.getInteger("snmp.trap.port"), FileManagerOids.cyberixFileNotifications
                                    .get(i == 0 ? "cyberixFileHistoryOperationFinished" : "cyberixFileHistoryOperationFailed").toString());
                        } catch (Exception e) {
                            throw new IllegalStateException(e);
                        }
                        trapped[i] = true;
                    }
                }
            });
            // Processes sorted by id do not say which router they belong to, so statuses are keyed
            // by tree object id; Map.of also throws if both processes carry the same id.
            Map<Integer, ProcessStatus> byObj = Map.of(done.get(0).getTreeObjId(), done.get(0).getProcessStatus(),
                    done.get(1).getTreeObjId(), done.get(1).getProcessStatus());
            assertEquals(ProcessStatus.FINISHED, byObj.get(esrs[0].getId()));
            assertEquals(ProcessStatus.LOCALE_ERROR, byObj.get(esrs[1].getId()));
            assertTrue(copy.exists());
        } finally {
            file.delete();
            copy.delete();
        }
    }

    @Test
    void syslogTargetsOfEachRouter() throws Exception {
        GateSyslogGroupFunction function = new GateSyslogGroupFunction();
        function.setDeviceList(List.of(esrs[0].getId(), esrs[1].getId()));
        // One request covers both routers, and the outcome is read from the task message of the
        // group process.
        Response response = GuiClientSupport.send("GET_SYSLOG_GROUP", function);
        assertFalse(response.hasError());
        // The group process is picked out by a tree object id of zero or less, unlike the
        // per-router processes of the other tests.
        ProcessInfo info = waitProcesses(p -> p.getTreeObjId() <= 0, 1, 20_000, () -> { }).get(0);
        String msg = AsyncProcessManager.getInstance().getTaskMsg(info.getId());
        // Each router's line has the form "name (host): syslog row: target text".
        assertTrue(msg.contains(esrs[0].getName() + " (" + agents[0].getHost() + "): syslog 1: udp 10.0.0.5:514 info"), msg);
        assertTrue(msg.contains(esrs[1].getName() + " (" + agents[1].getHost() + "): syslog 4: tcp 10.0.0.6:601 error"), msg);

        // An unknown id still gives a response without error; the failure shows only in the second
        // group process's message, which names the id and lists no syslog row.
        function.setDeviceList(List.of(424242));
        assertFalse(GuiClientSupport.send("GET_SYSLOG_GROUP", function).hasError());
        info = waitProcesses(p -> p.getTreeObjId() <= 0, 2, 20_000, () -> { }).get(1);
        msg = AsyncProcessManager.getInstance().getTaskMsg(info.getId());
        assertTrue(msg.contains("424242") && !msg.contains("syslog 1"), msg);
    }

    /** The first count processes of the filter, oldest first, once they are all done. */
    private static List<ProcessInfo> waitProcesses(Predicate<ProcessInfo> filter, int count, long ms, Runnable tick)
            throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            // The tick runs before each scan, so simulated router reactions happen while the jobs
            // are still polling their devices.
            tick.run();
            List<ProcessInfo> found = new ArrayList<>();
            for (ProcessInfo p : AsyncProcessManager.getInstance().getAllInfo(null)) {
                if (filter.test(p)) {
                    found.add(p);
                }
            }
            // Sorting by id gives oldest first and stable indexes across calls and tests.
            found.sort((a, b) -> Integer.compare(a.getId(), b.getId()));
            // The loop ends when the first count matches are all done, or at the deadline; after
            // the deadline it returns the first count whether or not they are done, and fails only
            // if fewer than count exist.
            if (found.size() >= count && found.stream().limit(count).allMatch(p -> AsyncProcessManager.getInstance().isDone(p.getId()))
                    || System.currentTimeMillis() > end) {
                assertTrue(found.size() >= count, "processes: " + found);
                return found.subList(0, count);
            }
            Thread.sleep(200);
        }
    }
}
