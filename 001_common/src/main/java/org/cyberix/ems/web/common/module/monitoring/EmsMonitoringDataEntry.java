/*
 * Pairs a data source name with its value, both fixed at construction since there are no setters.
 * EmsMonitoringDataRow creates one entry per added value.
 */
package org.cyberix.ems.web.common.module.monitoring;

import java.io.Serializable;

/**
 * One value of one data source in a row of monitoring data.
 */
public class EmsMonitoringDataEntry implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * A boxed Double, so it may be null, although addData passes a primitive double that is never
     * null.
     */
    private Double data;

    public EmsMonitoringDataEntry(String name, Double data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Double getData() {
        return data;
    }

    @Override
    public String toString() {
        return "EmsMonitoringDataEntry{"
                + "name=" + name
                + ", data=" + data + "}";
    }
}
