/*
 * Pairs a device key and its type's sensor info with a per-sensor store of TermoMeasure readings
 * and one MonitoringTaskObj set up for display. getSensor fills the store lazily.
 */
package org.cyberix.ems.web.common.monitor.termo;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.termoOltStat.TermoMeasure;

/**
 * Temperature readings of one device, per sensor, with the monitoring task that shows them.
 */
public class DeviceTermoValue implements Serializable {
    private static final long serialVersionUID = 1L;

    private final DeviceTermoKey key;
    private final DeviceTermoInfo termoInfo;
    /**
     * LinkedHashMap keeps sensors in first-use order. Keys compare by sensor number and oid only.
     */
    private final Map<SensorTermoInfo, TermoMeasure> measures = new LinkedHashMap<>();
    private final MonitoringTaskObj taskObj = new MonitoringTaskObj();

    public DeviceTermoValue(DeviceTermoKey key, DeviceTermoInfo termoInfo, SnmpObj snmpObj, int step) {
        this.key = key;
        this.termoInfo = termoInfo;
        // Falls back to the device id as text when no SnmpObj is given, e.g. id 42 gives title
        // "42".
        taskObj.setTitle(snmpObj != null ? snmpObj.getName() : String.valueOf(key.getObjId()));
        taskObj.setLabel("termo");
        taskObj.setStartDate(new Date());
        taskObj.setStep(step);
    }

    /** Readings of the sensor (created empty on first use). */
    public synchronized TermoMeasure getSensor(SensorTermoInfo sensor) {
        // Synchronized so that two threads asking for the same new sensor get one shared
        // TermoMeasure rather than two.
        return measures.computeIfAbsent(sensor, s -> new TermoMeasure());
    }

    public MonitoringTaskObj getTaskObj() {
        return taskObj;
    }

    /** Period of the readings, seconds. */
    public void setStep(int step) {
        taskObj.setStep(step);
    }

    public DeviceTermoKey getKey() {
        return key;
    }

    public DeviceTermoInfo getTermoInfo() {
        return termoInfo;
    }
}
