/*
 * Runs one scheduled monitor job under Quartz. execute takes the MonitorInfo from the job data and
 * picks the logger. It marks the info BUSY, calls initProps and then the subclass's process with a
 * fresh MonitorReport, and always marks it FREE again before logging the report and storing it for
 * getAdditionalInfo. Subclasses poll checkInterrupt between steps, so Quartz's interrupt, which
 * only raises a flag and calls myNotify, ends the run with a CyberixException. Alarms sent through
 * processAlert add their key to the MonitorInfo's set of generated alerts, and processOk publishes
 * a clearing only when it removes a matching key, unless forced.
 */
package org.cyberix.ems.web.server.monitor;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.HandlerState;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.quartz.InterruptableJob;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;
import org.quartz.UnableToInterruptJobException;

/**
 * Base of the server's monitors: Quartz jobs that MonitorManager schedules from the monitor
 * descriptions (MonitorInfo in the job data "monitor_info"). A run reads the parameters
 * (initProps), runs process and records the report in the monitor's log; alerts of a monitor
 * go through processAlert/processOk, which remember which alarms are open.
 */
public abstract class Monitor implements StatefulJob, InterruptableJob {

    /** Texts of the monitor reports. */
    public enum Report {
        /** Devices: all, checked, skipped. */
        deviceCounter("Devices: all %s, checked %s, skipped %s");

        /**
         * Fallback kept by initAllLabels when no localized text is found.
         */
        private final String defaultText;
        private String text;

        Report(String defaultText) {
            this.defaultText = defaultText;
            this.text = defaultText;
        }

        /** Reads the localized texts ("monitor.report.&lt;name&gt;"). */
        public static void initAllLabels() {
            for (Report r : values()) {
                String key = "monitor.report." + r.name();
                String msg = Msg.getMessage(key);
                // Msg returning the key itself means no translation exists, so both that and null
                // keep the default format, e.g. a missing monitor.report.deviceCounter leaves the
                // English text.
                r.text = msg == null || msg.equals(key) ? r.defaultText : msg;
            }
        }

        public String getTextFormat(Object... params) {
            // Example: deviceCounter.getTextFormat(10, 8, 2) gives "Devices: all 10, checked 8,
            // skipped 2"; a localized text with more placeholders than arguments makes
            // String.format throw.
            return String.format(text, params);
        }
    }

    /** Report of the last run of each monitor class, for getAdditionalInfo. */
    private static final Map<String, String> LAST_REPORTS = new ConcurrentHashMap<>();

    /**
     * Set by interrupt on a Quartz thread and read by the running job thread, hence volatile;
     * execute clears it at the start of each run.
     */
    private volatile boolean interrupt;
    private JobExecutionContext context;
    private MonitorInfo monitorInfo;
    /**
     * Shared monitor logger by default; execute replaces it when the MonitorInfo names its own
     * log, and the replacement stays for later calls on this instance.
     */
    private Logger logger = LogWriter.monitor;

    /** Reads the parameters of the monitor. */
    protected void initProps(CyberixParams properties) {
    }

    /** The work of one run. */
    protected abstract void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report)
            throws CyberixException;

    /**
     * Checks new parameters before they are stored (throws when they are wrong): every typed
     * setting (MonitorProp), also in groups, must match its regexp.
     */
    public void validateProps(Map<String, ?> params) throws CyberixException {
        for (Map.Entry<String, ?> e : params.entrySet()) {
            // Only MonitorProp values with a regexp are checked, and the whole value must match
            // (String.matches): regexp [0-9]+ accepts "15" but rejects "15s" and a null value.
            // Plain string values are never checked.
            if (e.getValue() instanceof MonitorProp prop) {
                if (prop.getRegexp() != null && (prop.getValue() == null || !prop.getValue().matches(prop.getRegexp()))) {
                    throw new CyberixException(null, "Wrong value of '", e.getKey(), "' = '", prop.getValue(),
                            "', expected '", prop.getRegexp(), "'");
                }
            } else if (e.getValue() instanceof Map<?, ?> group) {
                @SuppressWarnings("unchecked")
                Map<String, ?> groupParams = (Map<String, ?>) group;
                // Groups are nested maps checked recursively, so an error inside a group names
                // only the inner key.
                validateProps(groupParams);
            }
        }
    }

    /** Text the GUI shows about the monitor: the report of its last run since the server start. */
    public String getAdditionalInfo() throws CyberixException {
        // Keyed by class name, so jobs of the same monitor class share one entry and the last one
        // to finish wins.
        String last = LAST_REPORTS.get(getClass().getName());
        return last == null ? "No run since the server start" : last;
    }

    /** True when devices can be excluded from the monitor. */
    public boolean isBlackList() {
        return false;
    }

    /** True when the monitor runs only for listed domains. */
    public boolean isWhiteList() {
        return false;
    }

    /** Asks a running monitor to stop. */
    public void myNotify() {
    }

    @Override
    public void execute(JobExecutionContext ctx) throws JobExecutionException {
        context = ctx;
        // Without a MonitorInfo under "monitor_info" the run returns at once, with no report, no
        // state change and no stored last report.
        monitorInfo = (MonitorInfo) ctx.getJobDetail().getJobDataMap().get("monitor_info");
        if (monitorInfo == null) {
            LogWriter.monitor.error("Monitor %s without monitor_info", getClass().getName());
            return;
        }
        // An empty log name keeps the default logger; the parser stores an empty string when the
        // attribute is absent.
        if (monitorInfo.getLogFileName() != null && !monitorInfo.getLogFileName().isEmpty()) {
            logger = LogManager.getFormatterLogger(monitorInfo.getLogFileName());
        }
        interrupt = false;
        MonitorReport report = new MonitorReport();
        report.setName(getName());
        report.setLogger(logger);
        long start = System.currentTimeMillis();
        // BUSY is set before initProps, so a failing parameter read still passes through the
        // finally block that restores FREE.
        monitorInfo.setState(HandlerState.BUSY);
        try {
            // Null props become an empty CyberixParams, so subclasses never receive null.
            initProps(monitorInfo.getProps() == null ? new CyberixParams() : monitorInfo.getProps());
            // The merged map joins job and trigger data, with trigger values taking precedence, so
            // a trigger can pass values for a single run.
            process(ctx.getMergedJobDataMap(), monitorInfo, report);
        } catch (CyberixException e) {
            report.setErrorStatus();
            report.addMsg("Error: ", e.getMessage());
            logger.error("Monitor %s error: %s", getName(), e.getMessage());
        } catch (Exception e) {
            report.setErrorStatus();
            report.setThrowable(e);
            logger.error("Monitor " + getName() + " error", e);
        } finally {
            monitorInfo.setState(HandlerState.FREE);
        }
        // Reached after errors too, so every run, failed or not, is logged with its duration and
        // stored as the last report.
        logger.info("Monitor %s finished in %d ms: %s", getName(), System.currentTimeMillis() - start, report);
        LAST_REPORTS.put(getClass().getName(), String.format("%s: %s", new Date(), report));
    }

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        // Only a request: work stops at the subclass's next checkInterrupt call, or sooner if its
        // myNotify wakes it.
        interrupt = true;
        myNotify();
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    /** Throws when the monitor was asked to stop. */
    public void checkInterrupt() throws CyberixException {
        if (interrupt) {
            throw new CyberixException("Monitor " + getName() + " interrupted");
        }
    }

    public JobExecutionContext getContext() {
        return context;
    }

    public Logger getLogger() {
        return logger;
    }

    public String getName() {
        // Before the first execute, the class simple name is used instead of the job name.
        return monitorInfo == null ? getClass().getSimpleName() : monitorInfo.getJobName();
    }

    public String getRuName() {
        return monitorInfo == null || monitorInfo.getJobRuName() == null ? getName() : monitorInfo.getJobRuName();
    }

    /** True (and reported) when the device is out of service. */
    protected boolean checkOutOfService(SnmpObj snmpObj, MonitorReport report) {
        if (snmpObj.isOutOfService()) {
            report.addMsg("Skip (out of service): ", snmpObj.toNameWithIp());
            return true;
        }
        return false;
    }

    /** True (and reported) when the device is excluded from the monitor. */
    protected boolean checkIsAtBlackList(MonitorInfo info, SnmpObj snmpObj, MonitorReport report) {
        // The black list holds device ids; a null list excludes no device.
        if (info.getDeviceBlackList() != null && info.getDeviceBlackList().contains(snmpObj.getId())) {
            report.addMsg("Skip (black list): ", snmpObj.toNameWithIp());
            return true;
        }
        return false;
    }

    /**
     * An alert of the monitor.
     *
     * @param ip          address (or host name) of the source
     * @param sourceName  name of the source
     * @param err         alarm (true) or clearing
     * @param alarmFlag   1 for an alarm, 0 for a clearing
     * @param sourceType  type of the source
     */
    protected OidAlert createAlert(String ip, String sourceName, String msg, String subcode, boolean err, int alarmFlag,
            String sourceType) {
        OidAlert alert = new OidAlert(msg);
        alert.setCode("alert");
        alert.setSubcode(subcode);
        alert.setAlertType(AlertType.MONITOR);
        // Priority follows err, while alarmFlag is passed separately, so callers keep them
        // consistent: true with 1, false with 0.
        alert.setPriority(err ? EventPriority.MAJOR : EventPriority.CLEAR);
        alert.setStatus(AlertState.NEW);
        alert.setAlarmFlag(alarmFlag);
        alert.setCreateDate(new Date());
        alert.setSourceIp(ip);
        alert.setSourceName(sourceName);
        alert.setSourceType(sourceType);
        alert.setStoreToDB(true);
        alert.setAdditionalTrapRuleProcess(true);
        return alert;
    }

    /** Publishes an alarm of the monitor and remembers it as open. */
    protected void processAlert(OidAlert alert, MonitorInfo info) {
        // The key is stored before publishing, so a later processOk for the same alert finds it
        // open.
        info.getGeneratedAlerts().add(alert.getAlertKey());
        info.addCountAlerts();
        AlertDispatcher.getInstance().publish(alert);
    }

    /**
     * Publishes the clearing of an alarm when that alarm is open (or always when force).
     */
    protected void processOk(OidAlert alert, MonitorInfo info, boolean force) {
        boolean open = false;
        for (AlertKey key : alert.getNormAlertKeys()) {
            // Using |= rather than || makes every remove run, so the normalized keys and the
            // alert's own key are all dropped even after the first hit.
            open |= info.getGeneratedAlerts().remove(key);
        }
        open |= info.getGeneratedAlerts().remove(alert.getAlertKey());
        // Example: the clearing of an alarm that is not in the set, such as one never raised since
        // the server start, is published only when force is true.
        if (open || force) {
            AlertDispatcher.getInstance().publish(alert);
        }
    }
}
