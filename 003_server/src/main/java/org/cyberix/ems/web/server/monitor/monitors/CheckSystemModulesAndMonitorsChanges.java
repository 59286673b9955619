/*
 * Checks the shared "PARAMS" change counter on each run and, when it differs from the value last
 * acted on, sends a northbound reloadModules command through the server's object handler manager
 * and raises a system-change alert. The last-seen value is a static field seeded once when the
 * class loads. The monitor refuses to run unless the Cluster module is present. The order matters:
 * the reload is dispatched, then the baseline moves, then the alert is sent.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.function.Supplier;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.nbi.NorthboundFunction;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.system.commander.northbound.NorthboundAction;
import org.cyberix.ems.web.server.db.ChangeCountersStorage;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.tools.UserTools;
import org.quartz.JobDataMap;

/**
 * Monitor checks if system settings were changed and if so notify user about the fact and reloads system modules
 *
 */
public class CheckSystemModulesAndMonitorsChanges extends Monitor {
  /**
   * Counter value last acted on, shared by every instance of this class. If the initial read fails
   * it keeps the default 0, so the first successful run reloads unless the counter is also 0.
   */
  private static int initialChanges;

  static {
    try {
      // Seeded at class load, so changes made before this class is loaded are never reported.
      initialChanges = ChangeCountersStorage.getCounterValue("PARAMS");
    } catch (CyberixException e) {
      LogWriter.monitor.error(
          String.format("Error while getting counter value from %s", "CHANGE_COUNTERS"));
    }
  }

  @Override
  protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo,
      MonitorReport report) throws CyberixException {
    getLogger().debug("Start");

    // Without the Cluster module every run fails with an exception instead of skipping quietly.
    if (!CCons.MODULE_MANAGER.contain("Cluster")) {
      Supplier<String> messageSupplier = ()
          -> "Trying to start monitor 'Checking changes in system modules (Monitors)' with disabled "
          + "clusterization. Check 'modules.xml' or license files.";
      // One supplier feeds both the log and the exception, so both carry the same text.
      getLogger().info(messageSupplier);
      throw new CyberixException(messageSupplier.get());
    }

    int deltaChanges = ChangeCountersStorage.getCounterValue("PARAMS");
    // Any difference, up or down, triggers a reload. For example, a baseline of 7 and a counter of
    // 9 reload, and a counter of 7 returns at once.
    if (initialChanges == deltaChanges) {
      return;
    }

    User user = UserTools.createMonitorUser(getName());
    String sessionId = UserTools.createSessionId(getName(), "emsserver");
    Command command = new Command(SystemAction.NORTHBOUND.toString(),
        EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, sessionId);

    NorthboundFunction nbiFunction =
        new NorthboundFunction("/" + NorthboundAction.reloadModules.name(),
            Collections.emptyMap());
    command.setFunction(nbiFunction);
    command.setNeedLogs(true);
    // If this call throws, the baseline below is not updated, so the next run sees the same
    // difference and tries again.
    Server.getInstance().getObjectHandlerManager().handleCommand(command, LogWriter.l);

    // The baseline moves only after the reload was dispatched, so each change triggers one reload.
    initialChanges = deltaChanges;
    String msg = MonitorsLanguageLabel.SYS_MON_SETT_CHANGED.getName();
    String hostName = getHostName();
    OidAlert alert = createAlert(hostName, getRuName(), msg, "SYS_CHANGE_OCCURED", true, 1,
        "EMS_SERVER");
    alert.setMeanParamText(true);
    alert.setParamText("system_module (monitor)");
    alert.setMessageOID(EmsSystemOids.emsUserAlarm.toString());
    processAlert(alert, monitorInfo);
    getLogger().debug("Finish");
  }

  private String getHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      getLogger().error("Error while getting hostname.", e);
      // Falls back to the monitor's own name so the alert still has a source.
      return getName();
    }
  }
}
