/*
 * Describes a monitoring task and derives its scheduling names from id. getKey, getJobName and
 * getTriggerName each add a prefix to id, and both groups are the fixed "monitoring", so id must
 * be set before any of them is used. Two tasks with the same id get identical names. getRrdType
 * falls back to PING when no type is set and the path contains a ping directory.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import org.cyberix.ems.web.common.obj.RrdType;

/**
 * A monitoring task: its elements are polled every step seconds and stored in the RRD file at rrdPath.
 */
public class MonitoringTaskObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String userLogin;
    private Date startDate;
    /**
     * Defaults to 300 seconds, and any int is accepted.
     */
    private int step = 300;
    private String rrdPath;
    private String title;
    private String label;
    private RrdType rrdType;
    private Collection<MonitoringElementObj> elements;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserLogin() {
        return userLogin;
    }

    public void setUserLogin(String userLogin) {
        this.userLogin = userLogin;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getRrdPath() {
        return rrdPath;
    }

    public void setRrdPath(String rrdPath) {
        this.rrdPath = rrdPath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The stored type; without one, a file under a "/ping/" directory is a ping task. */
    public RrdType getRrdType() {
        // Example: with rrdType null, "/data/ping/a.rrd" gives PING. The same path with a type set
        // returns that type, and a null path with no type returns null. Only forward slashes
        // match.
        if (rrdType == null && rrdPath != null && rrdPath.contains("/ping/")) {
            return RrdType.PING;
        }
        return rrdType;
    }

    public void setRrdType(RrdType rrdType) {
        this.rrdType = rrdType;
    }

    public Collection<MonitoringElementObj> getElements() {
        return elements;
    }

    public void setElements(Collection<MonitoringElementObj> elements) {
        this.elements = elements;
    }

    /** The task key used in logs and scheduler names. */
    public String getKey() {
        // Example: id 7 gives "task_7", "job_7" and "trigger_7".
        return "task_" + id;
    }

    public String getJobName() {
        return "job_" + id;
    }

    public String getJobGroup() {
        // Every task uses this group, so the names must differ by id alone.
        return "monitoring";
    }

    public String getTriggerName() {
        return "trigger_" + id;
    }

    public String getTriggerGroup() {
        return "monitoring";
    }

    @Override
    public String toString() {
        // Prints the stored rrdType, not the PING fallback from getRrdType, and also every
        // element.
        return "MonitoringTaskObj{"
                + "id=" + id
                + ", userLogin=" + userLogin
                + ", startDate=" + startDate
                + ", step=" + step
                + ", rrdPath=" + rrdPath
                + ", title=" + title
                + ", label=" + label
                + ", rrdType=" + rrdType
                + ", elements=" + elements + "}";
    }
}
