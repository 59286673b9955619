/*
 * Scheduled monitor that checks whether the ACS daemon is running and whether it has restarted.
 * process finds the first ACS object in the tree and asks the daemon at that object's address for
 * a status text, which is parsed into a pid and a date. When a step fails it falls back to
 * NOT_ACS, WRONG_IP or NOT_WORK. The previous result is kept in the job's data map under
 * acsd_status, so checkChange can compare pids across runs to mark REBOOT before the new status
 * replaces it.
 */
package org.cyberix.ems.web.server.module.acs.monitor;

import java.util.Date;

import org.cyberix.ems.web.common.alert.AcsdBreakMonitorAlert;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.AcsObj;
import org.cyberix.ems.web.common.module.acs.obj.AcsdStatus;
import org.cyberix.ems.web.common.module.acs.obj.AcsdStatusInfo;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

/**
 * Монитор проверки доступности сервиса.
 * <p/>
 */
public class CheckAcsdBreakMonitor extends Monitor {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void process(JobDataMap serviceConfig, MonitorInfo info, MonitorReport result) throws CyberixException {
        getLogger().debug("Start.");

        // Starts as WORK and stays so unless a later step sets another state.
        AcsdStatusInfo acsdStatus = new AcsdStatusInfo(AcsdStatus.WORK);
        // Stays unk in the error log when the failure comes before the daemon answers.
        String text = "unk";
        try {
            TreeObj acsObj = TreeContainer.getInstance().getFirstObjectByType("ACS");
            getLogger().debug("find ACS treeObj = %s", acsObj);
            if (acsObj == null) {
                acsdStatus.setState(AcsdStatus.NOT_ACS);
            } else {
                AcsObj acs = (AcsObj) acsObj;
                // Returning here skips the alert and leaves the status stored by the last run in
                // place.
                if (this.checkOutOfService(acs, result)) {
                    return;
                }
                String ipAddress = acs.getIpAddress();
                if (ipAddress == null) {
                    acsdStatus.setState(AcsdStatus.WRONG_IP);
                } else {
                    int port = acs.getPort();
                    // A port of 0 is treated as unset and replaced with 9594.
                    if (port == 0) {
                        port = 9594;
                    }
                    getLogger().debug("ACS : ipAddress = %s; port = %d", ipAddress, port);
                    text = AcsSocketManager.getAcsdStatus(ipAddress, port, getLogger());
                    getLogger().debug("text status = %s", text);
                    parseStatus(text, acsdStatus);
                }
            }

        } catch (Exception e) {
            // Either log level leads to the same outcome: the report is marked ERROR with the
            // exception, and the state becomes NOT_WORK.
            if (CyberixException.checkError(e)) {
                getLogger().error(Convert.concatObj("text status = ", text), e);
            } else {
                getLogger().warn(Convert.concatObj("text status = ", text), e);
            }
            result.setThrowable(e);
            result.setType(MonitorReport.Type.ERROR);
            acsdStatus.setState(AcsdStatus.NOT_WORK);
        }

        // Read before the put below overwrites it; it is null on the first run, so checkChange
        // then keeps the new state.
        AcsdStatusInfo oldStatus =
                (AcsdStatusInfo) this.getContext().getJobDetail().getJobDataMap().get("acsd_status");
        this.checkChange(oldStatus, acsdStatus);
        this.processAlert(getName(), getRuName(), acsdStatus, getContext().getJobDetail().getJobDataMap());
        this.getContext().getJobDetail().getJobDataMap().put("acsd_status", acsdStatus);
        getLogger().debug("Finish. new acsdStatus = %s; oldStatus = %s", acsdStatus, oldStatus);
    }

    /**
     * No change on the first run or when the new state is NOT_WORK. A different pid marks REBOOT,
     * and REBOOT stays for later runs while the pid stays the same.
     */
    private void checkChange(AcsdStatusInfo oldStatus, AcsdStatusInfo newStatus) {
        if (oldStatus == null || newStatus.getState() == AcsdStatus.NOT_WORK) {
            return;
        } else if (oldStatus.getPid() == newStatus.getPid()) {
            if (oldStatus.getState() == AcsdStatus.REBOOT) {
                newStatus.setState(oldStatus.getState());
            }
        } else {
            newStatus.setState(AcsdStatus.REBOOT);
        }
    }

    private void parseStatus(String text, AcsdStatusInfo acsdStatus) {
        // A null text leaves pid and date unset and the state unchanged.
        if (text == null) {
            return;
        }
        try {
            // format: pid;yyyy-MM-dd HH:mm:ss
            String[] array = text.split(";");
            // Text that does not split into exactly two fields, such as 1234 with no semicolon, is
            // ignored and the state is left as it was.
            if (array != null && array.length == 2) {
                int pid = Convert.getInt(array[0]);
                acsdStatus.setPid(pid);
                Date date = Convert.str2date(array[1], "yyyy-MM-dd HH:mm:ss");
                acsdStatus.setDate(date);
            }

        } catch (Exception e) {
            getLogger().error(Convert.concatObj("Parse ACSD status error. source text = ", text), e);
            // A failure in either conversion marks WRONG_FORMAT; a pid already set before a date
            // failure is kept.
            acsdStatus.setState(AcsdStatus.WRONG_FORMAT);
        }
    }

    protected void processAlert(String monitorName, String monitorRuName, AcsdStatusInfo acsdStatus,
                                JobDataMap dataMap) {
        // Every call publishes an INFO system alert carrying the status, whatever its state, and
        // increments the alert count of the MonitorInfo stored under monitor_info when one is
        // present.
        AcsdBreakMonitorAlert alert = new AcsdBreakMonitorAlert(acsdStatus);
        getLogger().debug("Start. monitorName = %s; monitorRuName = %s", monitorName, monitorRuName);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("acsd_status");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        AlertDispatcher alerter = AlertDispatcher.getInstance();
        alerter.publish(alert);
        MonitorInfo info = (MonitorInfo) dataMap.get("monitor_info");
        if (info != null) {
            info.addCountAlerts();
        }
        getLogger().debug("Finish");
    }

}
