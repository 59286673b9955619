/*
 * Describes one temperature sensor of a device type: a fixed number plus mutable names, an OID and
 * two alarm limits. Equality and hashing use only number and oid, so the object can key a map of
 * readings while its names and limits change.
 */
package org.cyberix.ems.web.common.monitor.termo;

import java.io.Serializable;
import java.util.Objects;

/**
 * Temperature sensor of a device type: number, names, OID and alarm limits.
 */
public class SensorTermoInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Only field fixed at construction.
     */
    private final int number;
    private String name;
    private String startName;
    private String title;
    private String oid;
    /**
     * Both limits stay 0 until set.
     */
    private int limitMajor;
    private int limitCritical;

    public SensorTermoInfo(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartName() {
        return startName;
    }

    public void setStartName(String startName) {
        this.startName = startName;
    }

    public String getTitle() {
        // Falls back to name, then to an empty string, so the result is never null. For example,
        // title null and name "CPU" give "CPU".
        return title != null ? title : name != null ? name : "";
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public int getLimitMajor() {
        return limitMajor;
    }

    public void setLimitMajor(int limitMajor) {
        this.limitMajor = limitMajor;
    }

    public int getLimitCritical() {
        return limitCritical;
    }

    public void setLimitCritical(int limitCritical) {
        this.limitCritical = limitCritical;
    }

    @Override
    public boolean equals(Object o) {
        // Names and limits are ignored, so two sensors with the same number and oid are the same
        // map key even if their titles differ. A null oid on both sides also matches.
        return o instanceof SensorTermoInfo && number == ((SensorTermoInfo) o).number
                && Objects.equals(oid, ((SensorTermoInfo) o).oid);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping the two consistent.
        return Objects.hash(number, oid);
    }

    @Override
    public String toString() {
        return "[Sensor " + number + ": " + getTitle() + "; oid = " + oid + "; major = " + limitMajor
                + "; critical = " + limitCritical + "]";
    }
}
