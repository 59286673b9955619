package org.cyberix.ems.web.server.command.system.commander;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.monitor.MonitorFunction;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.db.monitor.MonitorStorage;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;

/**
 * The GUI lists the server monitors, runs one at once and stops it (GET_MONITORS,
 * START_MONITOR, STOP_MONITOR), and gives one a schedule of its own (CHANGE_MONITOR_PARAMS).
 */
class MonitorsCommandTest {
  private static final String MONITOR = "AccountExpireMonitor";

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void listedMonitorIsStartedByTheUserAndStopped() throws Exception {
    BlockingQueue<Object> runs = new ArrayBlockingQueue<>(10);
    Server.getInstance().getMonitorManager().getScheduler().addGlobalJobListener(new JobListener() {
      public String getName() {
        return "junit";
      }

      public void jobToBeExecuted(JobExecutionContext context) {
      }

      public void jobExecutionVetoed(JobExecutionContext context) {
      }

      public void jobWasExecuted(JobExecutionContext context, JobExecutionException e) {
        if (MONITOR.equals(context.getJobDetail().getName())) {
          runs.add(context.getMergedJobDataMap().get("user_login"));
        }
      }
    });

    Collection<MonitorInfo> monitors = sendOk("GET_MONITORS", null).get(0);
    MonitorInfo info = monitors.stream().filter(m -> MONITOR.equals(m.getJobName())).findFirst().orElseThrow();
    sendOk("START_MONITOR", null, info);
    Object user = runs.poll(10, TimeUnit.SECONDS);
    assertEquals("admin", ((User) user).getName());
    sendOk("STOP_MONITOR", null, info);
  }

  @Test
  void storedScheduleLeavesTheFileScheduleAsDefault() throws Exception {
    String cleaner = "SwitchCounterCleanerMonitor";
    Collection<MonitorInfo> monitors = sendOk("GET_MONITORS", null).get(0);
    MonitorFunction change = new MonitorFunction();
    change.setMonitorInfo(monitors.stream().filter(m -> cleaner.equals(m.getJobName())).findFirst().orElseThrow());
    change.setMonitorParams(List.of(new EditParam<>("cron_date", "0 0 0 1 * ?", "0 0 0 2 * ?")));
    try {
      sendOk("CHANGE_MONITOR_PARAMS", change);
      // the monitors as the server reads them at its next start
      MonitorInfo loaded = MonitorStorage.getInstance().getMonitors(true).stream()
          .filter(m -> cleaner.equals(m.getJobName())).findFirst().orElseThrow();
      assertEquals("0 0 0 2 * ?", loaded.getCronDate());
      assertEquals("0 0 0 1 * ?", loaded.getDefaultCrondate());
    } finally {
      change.setMonitorParams(List.of(new EditParam<>("cron_date", "0 0 0 2 * ?", "0 0 0 1 * ?")));
      sendOk("CHANGE_MONITOR_PARAMS", change);
      DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = ? AND par2 = 'cron_date'", cleaner);
    }
  }
}
