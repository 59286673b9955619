/*
 * Detects tree changes made by other EMS instances. It reads the "CYBERIX_MAIN_TREE" counter,
 * subtracts the stored baseline, and also subtracts the changes this instance counted itself in
 * CPar.localEmsTreeObjectChangesCount. Only a non-zero remainder sends a northbound reloadTree
 * command through the object handler manager and raises an alert. Both the no-change path and the
 * reload path reset the local count and move the baseline, so each run measures only the period
 * since the last one. The monitor throws unless the Cluster module is present.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.function.Supplier;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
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
 * Monitor for checking whether some EMS changed data in database. If true, notify user and update
 * tree. If local ems changed data in database, don't update tree.
 *
 */
public class CheckTreeContainerDataChanges extends Monitor {
  /**
   * Counter value at the end of the last run, shared by every instance of this class. It stays 0
   * if the initial read fails.
   */
  private static int initialChanges;

  static {
    try {
      initialChanges = ChangeCountersStorage.getCounterValue("CYBERIX_MAIN_TREE");
    } catch (CyberixException e) {
      LogWriter.monitor.error(
          String.format("Error while getting counter value from %s", "CHANGE_COUNTERS"));
    }
  }

  @Override
  protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report)
      throws CyberixException {
    getLogger().debug("Start");

    // Without the Cluster module each run fails with an exception rather than skipping.
    if (!CCons.MODULE_MANAGER.contain("Cluster")) {
      Supplier<String> messageSupplier = ()
          -> "Trying to start monitor 'Monitoring the state of the object tree' with disabled "
          + "clusterization. Check 'modules.xml' or license files.";
      getLogger().info(messageSupplier);
      throw new CyberixException(messageSupplier.get());
    }

    int deltaChanges = ChangeCountersStorage.getCounterValue("CYBERIX_MAIN_TREE");
    // Example: a baseline of 10, a counter of 15 and 3 local changes give 2 remote changes, so the
    // tree reloads. With 5 local changes the result is 0 and nothing reloads.
    int otherEmsChanges = deltaChanges - initialChanges - CPar.localEmsTreeObjectChangesCount;
    getLogger().debug(() -> "All EMS instances tree changes for period: "
        + (deltaChanges - initialChanges) + " Local EMS tree changes: "
        + CPar.localEmsTreeObjectChangesCount + " Remote EMS tree changes: " + otherEmsChanges);

    // Only exactly zero skips. A negative result, where the local count exceeds the counter's
    // growth, still reloads.
    if (otherEmsChanges == 0) {
      // The local count and baseline are reset here too, so this period's own changes are not
      // subtracted again next run.
      CPar.localEmsTreeObjectChangesCount = 0;
      initialChanges = deltaChanges;
      return;
    }

    String monitorName = getName();
    User user = UserTools.createMonitorUser(monitorName);
    String sessionId = UserTools.createSessionId(monitorName, "emsserver");
    Command commandToReload = new Command(SystemAction.NORTHBOUND.toString(),
        EmsConst.SYSTEM_FULL_OBJECT_TYPE, user, sessionId);

    NorthboundFunction nbiFunction =
        new NorthboundFunction("/" + NorthboundAction.reloadTree.name(), Collections.emptyMap());
    commandToReload.setFunction(nbiFunction);
    commandToReload.setNeedLogs(true);
    // If this throws, neither the local count nor the baseline is reset, so the next run
    // recomputes over the longer period and retries.
    Server.getInstance().getObjectHandlerManager().handleCommand(commandToReload, LogWriter.l);

    // The reset follows the dispatch, so a failed reload keeps the counts that caused it.
    CPar.localEmsTreeObjectChangesCount = 0;
    initialChanges = deltaChanges;
    String msg = MonitorsLanguageLabel.MAIN_TREE_CHANGED.getName();
    OidAlert alert = createAlert(getHostName(), getRuName(), msg, "SYS_CHANGE_OCCURED", true, 1,
        "EMS_SERVER");
    alert.setMeanParamText(true);
    alert.setParamText("Main tree container");
    alert.setMessageOID(EmsSystemOids.emsUserAlarm.toString());
    processAlert(alert, monitorInfo);
    getLogger().debug("Finish");
  }

  private String getHostName() {
    try {
      return InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) {
      getLogger().error("Error while getting hostname.", e);
      // A fixed fallback text lets the alert still be created when the local host name cannot be
      // resolved.
      return "Unknown hostname";
    }
  }
}
