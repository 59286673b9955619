/*
 * Holds one stack unit of a switch as a serializable bean: its index, a starting port and port
 * count, its role, its model and a model name as text. Role and model are enum values that stay
 * null until set. The model name text is stored apart from the decoded model, so the two are not
 * kept in step by this class.
 */
package org.cyberix.ems.web.common.module.mes;

import java.io.Serializable;
import org.cyberix.ems.web.common.module.mes.general.MesModuleRole;
import org.cyberix.ems.web.common.module.mes.general.MesModuleType;

/**
 * One unit of a stack of switches.
 */
public class MesModuleInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    /**
     * startingPort and numberOfPorts are independent ints; this class derives nothing from them
     * and checks no range.
     */
    private int startingPort;
    private int numberOfPorts;
    private MesModuleRole role;
    private MesModuleType moduleType;
    private String unitModelName;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getStartingPort() {
        return startingPort;
    }

    public void setStartingPort(int startingPort) {
        this.startingPort = startingPort;
    }

    public int getNumberOfPorts() {
        return numberOfPorts;
    }

    public void setNumberOfPorts(int numberOfPorts) {
        this.numberOfPorts = numberOfPorts;
    }

    public MesModuleRole getRole() {
        return role;
    }

    public void setRole(MesModuleRole role) {
        this.role = role;
    }

    public MesModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(MesModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public String getUnitModelName() {
        return unitModelName;
    }

    public void setUnitModelName(String unitModelName) {
        this.unitModelName = unitModelName;
    }

    @Override
    public String toString() {
        // Role and model print by their enum names, so unset ones appear as null.
        return "MesModuleInfo{"
                + "index=" + index
                + ", startingPort=" + startingPort
                + ", numberOfPorts=" + numberOfPorts
                + ", role=" + role
                + ", moduleType=" + moduleType
                + ", unitModelName=" + unitModelName + "}";
    }
}
