/*
 * Holds a time and a growing list of entries. Each addData call appends a new
 * EmsMonitoringDataEntry, so the same name added twice appears twice.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The values of all data sources of a task at one time (seconds).
 */
public class EmsMonitoringDataRow implements Serializable {
    private static final long serialVersionUID = 1L;

    private long time;
    private List<EmsMonitoringDataEntry> data = new ArrayList<>();

    public EmsMonitoringDataRow(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    /**
     * Returns the live list, so appending to it has the same effect as addData.
     */
    public List<EmsMonitoringDataEntry> getData() {
        return data;
    }

    public void addData(String name, double value) {
        data.add(new EmsMonitoringDataEntry(name, value));
    }

    @Override
    public String toString() {
        return "EmsMonitoringDataRow{"
                + "time=" + time
                + ", data=" + data + "}";
    }
}
