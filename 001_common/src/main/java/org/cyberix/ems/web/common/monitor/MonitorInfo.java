/*
 * Serializable state of one scheduled monitor. Identity and schedule fields are plain values, and
 * settings live in a CyberixParams map. The device black list and domain white list are ordered
 * sets of ids, fed by add methods that convert their input. Each run's alerts are collected in
 * generatedAlerts while countAlerts is raised separately, and reset clears both together.
 */
package org.cyberix.ems.web.common.monitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cyberix.ems.web.common.HandlerState;
import org.cyberix.ems.web.common.alert.AlertKey;

/**
 * Description and state of a scheduled monitor: its job and trigger, schedule, settings, black
 * list of devices and white list of domains, and the alerts it generated.
 */
public class MonitorInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String jobName;
    private String jobRuName;
    private String jobGroup;
    private JobType jobType;
    private String triggerName;
    private String triggerGroup;
    private String monitorClass;
    private String cronDate;
    private String defaultCrondate;
    private String nextStart;
    private String logFileName;
    private HandlerState state;
    /**
     * Starts as an empty map; setProps may set null, which hasProps treats as having no settings.
     */
    private CyberixParams props = new CyberixParams();
    /**
     * The three edit flags start true, so a new monitor is fully editable until a setter says
     * otherwise.
     */
    private boolean editable = true;
    private boolean cronEditable = true;
    private boolean typeEditable = true;
    /**
     * hasBlackList and whiteList are flags set by callers; the id sets below are filled
     * independently of them.
     */
    private boolean hasBlackList;
    private boolean whiteList;
    /**
     * Final and ordered: an id added twice is kept once, at the position of its first add. The
     * getters return these live sets, so changes made through them change this object.
     */
    private final Set<Integer> deviceBlackList = new LinkedHashSet<>();
    private final Set<Integer> domainsWhiteList = new LinkedHashSet<>();
    /**
     * Not cleared automatically; only reset empties it.
     */
    private final Collection<AlertKey> generatedAlerts = new ArrayList<>();
    /**
     * Raised by addCountAlerts, not by adding to generatedAlerts, so it may differ from that
     * collection's size.
     */
    private int countAlerts;

    /** Clears the results of the last run (generated alerts and their count). */
    public void reset() {
        // Without a reset between runs, new alerts and counts are added on top of the previous
        // run's.
        generatedAlerts.clear();
        countAlerts = 0;
    }

    public void addCountAlerts() {
        countAlerts++;
    }

    public int getCountAlerts() {
        return countAlerts;
    }

    public boolean hasProps() {
        // A null map and an empty map both count as no settings.
        return props != null && !props.isEmpty();
    }

    /** Adds a device id (text or number); other values are ignored. */
    public void addToDeviceBlackList(Object id) {
        Integer i = toId(id);
        if (i != null) {
            deviceBlackList.add(i);
        }
    }

    /** Adds a domain id (text or number); other values are ignored. */
    public void addToDomainsWhiteList(Object id) {
        Integer i = toId(id);
        if (i != null) {
            domainsWhiteList.add(i);
        }
    }

    /**
     * Converts an id given as a number or as text. The integer 7 and the text " 7 " both give 7,
     * and a Double 7.9 is truncated to 7 by intValue. "abc" or null gives null, so the add methods
     * skip it. A Long beyond the int range wraps through intValue.
     */
    private static Integer toId(Object id) {
        if (id instanceof Number) {
            return ((Number) id).intValue();
        }
        try {
            // Trimming first lets padded text parse, and a null id returns null before any parse
            // is tried.
            return id == null ? null : Integer.valueOf(id.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Set<Integer> getDeviceBlackList() {
        return deviceBlackList;
    }

    public Set<Integer> getDomainsWhiteList() {
        return domainsWhiteList;
    }

    public Collection<AlertKey> getGeneratedAlerts() {
        return generatedAlerts;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobRuName() {
        return jobRuName;
    }

    public void setJobRuName(String jobRuName) {
        this.jobRuName = jobRuName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public JobType getJobType() {
        return jobType;
    }

    public void setJobType(JobType jobType) {
        this.jobType = jobType;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(String triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public String getMonitorClass() {
        return monitorClass;
    }

    public void setMonitorClass(String monitorClass) {
        this.monitorClass = monitorClass;
    }

    public String getCronDate() {
        return cronDate;
    }

    public void setCronDate(String cronDate) {
        this.cronDate = cronDate;
    }

    public String getDefaultCrondate() {
        return defaultCrondate;
    }

    public void setDefaultCrondate(String defaultCrondate) {
        this.defaultCrondate = defaultCrondate;
    }

    public String getNextStart() {
        return nextStart;
    }

    public void setNextStart(String nextStart) {
        this.nextStart = nextStart;
    }

    public String getLogFileName() {
        return logFileName;
    }

    public void setLogFileName(String logFileName) {
        this.logFileName = logFileName;
    }

    public HandlerState getState() {
        return state;
    }

    public void setState(HandlerState state) {
        this.state = state;
    }

    public CyberixParams getProps() {
        return props;
    }

    public void setProps(CyberixParams props) {
        this.props = props;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isCronEditable() {
        return cronEditable;
    }

    public void setCronEditable(boolean cronEditable) {
        this.cronEditable = cronEditable;
    }

    public boolean isTypeEditable() {
        return typeEditable;
    }

    public void setTypeEditable(boolean typeEditable) {
        this.typeEditable = typeEditable;
    }

    public boolean isHasBlackList() {
        return hasBlackList;
    }

    public void setHasBlackList(boolean hasBlackList) {
        this.hasBlackList = hasBlackList;
    }

    public boolean isWhiteList() {
        return whiteList;
    }

    public void setWhiteList(boolean whiteList) {
        this.whiteList = whiteList;
    }

    @Override
    public String toString() {
        // Shows only job name, group, type, cron and state; settings and id lists are left out,
        // and unset values print as null.
        return "[MonitorInfo: " + jobName + " (" + jobGroup + "); type = " + jobType + "; cron = " + cronDate
                + "; state = " + state + "]";
    }
}
