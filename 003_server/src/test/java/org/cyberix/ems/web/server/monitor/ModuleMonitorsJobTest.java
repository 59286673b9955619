/*
 * Lists all monitors with GET_MONITORS and checks that each expected module monitor appears under
 * its owner group. Each must have the right job type and a resolved class, and PERIOD ones must
 * also have a next start. The test then starts one monitor by hand and waits for it to finish. A
 * global job listener on the server's scheduler records every finished job into a queue; it must
 * be registered before START_MONITOR, or the run could end unseen.
 */
package org.cyberix.ems.web.server.monitor;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * The monitors that modules describe in their own files (modules.xml names them) and the system
 * file's station firmware monitor are listed by GET_MONITORS under their owner, PERIOD ones with a
 * next start, and run as jobs of their class.
 */
class ModuleMonitorsJobTest {

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void moduleMonitorsAreListedScheduledAndRun() throws Exception {
    // The queue holds up to ten finished jobs; add throws IllegalStateException beyond that.
    BlockingQueue<String> runs = new ArrayBlockingQueue<>(10);
    Server.getInstance().getMonitorManager().getScheduler().addGlobalJobListener(new JobListener() {
      public String getName() {
        return "junit-module-monitors";
      }

      public void jobToBeExecuted(JobExecutionContext context) {
      }

      public void jobExecutionVetoed(JobExecutionContext context) {
      }

      public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
        // Appends the exception, if any, so a failed run shows in the assertion message rather
        // than as a bare name.
        runs.add(context.getJobDetail().getName() + (e == null ? "" : " " + e));
      }
    });

    Collection<MonitorInfo> list = sendOk("GET_MONITORS", null).get(0);
    Map<String, MonitorInfo> monitors = list.stream()
        .collect(Collectors.toMap(MonitorInfo::getJobName, Function.identity(), (a, b) -> a));
    // Each row holds the job name, the expected group and the name of the expected JobType.
    String[][] expected = {
        {"CheckAcsdBreakMonitor", "acs", "PERIOD"},
        {"FwNteUpdateMonitor", "gePon", "PERIOD"},
        {"SyncPonProfilesMonitor", "ponCommon", "MANUAL"},
        {"WifiAlienMonitor", "wirelessCommon", "PERIOD"},
        {"SsidLinkCheckMonitor", "wirelessCommon", "PERIOD"},
        {"SsidPwdChangeNotifyMonitor", "wirelessCommon", "MANUAL"},
        {"OttOverdueMonitor", "wirelessCommon", "MANUAL"},
        {"FwStationUpdateMonitor", "system", "MANUAL"}};
    for (String[] e : expected) {
      MonitorInfo info = monitors.get(e[0]);
      assertNotNull(info, e[0] + " not listed");
      assertEquals(e[1], info.getJobGroup(), e[0]);
      assertEquals(JobType.valueOf(e[2]), info.getJobType(), e[0]);
      assertFalse(info.getMonitorClass().startsWith("Error"), info.getMonitorClass());
      if (info.getJobType() == JobType.PERIOD) {
        assertFalse(info.getNextStart().isEmpty(), e[0] + " has no next start");
      }
    }
    // The Cluster module is off in the shipped modules.xml: its monitors are not loaded.
    assertNull(monitors.get("ClusterCacheMonitor"));
    assertEquals("86400", ((MonitorProp) monitors.get("FwNteUpdateMonitor").getProps().get("expired_seconds")).getValue());

    sendOk("START_MONITOR", null, monitors.get("CheckAcsdBreakMonitor"));
    // Waits up to 20 seconds. The first job to finish must be this monitor, and a timeout gives
    // null, which fails the check.
    String run = runs.poll(20, TimeUnit.SECONDS);
    assertEquals("CheckAcsdBreakMonitor", run);
  }
}
