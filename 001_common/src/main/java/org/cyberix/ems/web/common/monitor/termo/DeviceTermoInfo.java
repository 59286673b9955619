/*
 * Describes the temperature sensors of one device type: a type name, a skip flag and a growing
 * list of sensors. A raw-value divider and a change threshold are set after construction.
 */
package org.cyberix.ems.web.common.monitor.termo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Temperature sensors of a device type. A type "without sensors" is skipped by the monitor.
 */
public class DeviceTermoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String fullTypeObj;
    /**
     * Taken from the constructor's nonSensors argument.
     */
    private final boolean skip;
    private final List<SensorTermoInfo> sensors = new ArrayList<>();
    /** Divider of the raw value (-1: none). */
    private int unit = -1;
    /** Change that counts as a new value. */
    private int delta;

    /**
     * fullTypeObj and skip are fixed here; sensors, unit and delta are added or set afterwards.
     */
    public DeviceTermoInfo(String fullTypeObj, boolean nonSensors) {
        this.fullTypeObj = fullTypeObj;
        this.skip = nonSensors;
    }

    public String getFullTypeObj() {
        return fullTypeObj;
    }

    public boolean isSkip() {
        return skip;
    }

    public List<SensorTermoInfo> getSensors() {
        // Live list in the order addSensor was called; duplicates are kept.
        return sensors;
    }

    public void addSensor(SensorTermoInfo sensor) {
        sensors.add(sensor);
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public int getDelta() {
        return delta;
    }

    public void setDelta(int delta) {
        // delta stays 0 until this is called.
        this.delta = delta;
    }

    @Override
    public String toString() {
        return "[DeviceTermoInfo: " + fullTypeObj + "; skip = " + skip + "; sensors = " + sensors + "]";
    }
}
