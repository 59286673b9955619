/*
 * Collects the environment readings of one stack unit: two power supply states and per-number maps
 * of fan states, sensor states and sensor values. Fans and sensors are added one at a time through
 * the two-argument setters, which put into sorted maps, so the getters list them in ascending
 * number order whatever order they arrived in. Power supply states are single enum fields that
 * stay null until set.
 */
package org.cyberix.ems.web.common.module.mes.environment.chip.other;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * Environment of one stack unit of a switch: power supplies, fans and temperature sensors. Fans
 * and sensors are kept by their number (from 1).
 */
public class EnvParamTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int stackUnit;
    private MesModuleState mainPSStatus;
    private MesModuleState redundantPSStatus;
    /**
     * Final and created here, so the maps are never null; the getters return these same maps, so a
     * caller's changes to them show up in this object.
     */
    private final Map<Integer, MesModuleState> fanStatus = new TreeMap<>();
    private final Map<Integer, String> sensorStatus = new TreeMap<>();
    private final Map<Integer, String> sensorValue = new TreeMap<>();

    public int getStackUnit() {
        return stackUnit;
    }

    public void setStackUnit(int stackUnit) {
        this.stackUnit = stackUnit;
    }

    public MesModuleState getMainPSStatus() {
        return mainPSStatus;
    }

    public void setMainPSStatus(MesModuleState mainPSStatus) {
        this.mainPSStatus = mainPSStatus;
    }

    public MesModuleState getRedundantPSStatus() {
        return redundantPSStatus;
    }

    public void setRedundantPSStatus(MesModuleState redundantPSStatus) {
        this.redundantPSStatus = redundantPSStatus;
    }

    public Map<Integer, MesModuleState> getFanStatus() {
        return fanStatus;
    }

    public void setFanStatus(MesModuleState status, int number) {
        // A second call with the same number replaces the earlier state.
        fanStatus.put(number, status);
    }

    public Map<Integer, String> getSensorStatus() {
        return sensorStatus;
    }

    public void setSensorStatus(String status, int number) {
        sensorStatus.put(number, status);
    }

    public Map<Integer, String> getSensorValue() {
        return sensorValue;
    }

    public void setSensorValue(String value, int number) {
        sensorValue.put(number, value);
    }

    @Override
    public String toString() {
        return "EnvParamTableInfo{stackUnit=" + stackUnit + ", mainPS=" + mainPSStatus + ", redundantPS="
                + redundantPSStatus + ", fans=" + fanStatus + ", sensorStatus=" + sensorStatus
                + ", sensorValue=" + sensorValue + "}";
    }
}
