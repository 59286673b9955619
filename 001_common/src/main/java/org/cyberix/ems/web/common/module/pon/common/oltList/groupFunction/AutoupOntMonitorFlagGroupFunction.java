/*
 * Serializable command holding device names and an OnOffEnum value. Unlike IGroupFunction, it
 * names devices by string and keeps them in a List, duplicates included.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

import java.util.ArrayList;
import java.util.List;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

/**
 * Switches the ONT auto-update monitor flag of a group of devices (by name).
 */
public class AutoupOntMonitorFlagGroupFunction extends Function {

    private static final long serialVersionUID = 1L;

    private List<String> deviceList = new ArrayList<>();
    /**
     * Starts at off; the getter is named isAutoUpdateFlagOn but returns the enum, not a boolean,
     * and setDeviceList keeps the given list by reference.
     */
    private OnOffEnum autoUpdateFlagOn = OnOffEnum.off;

    public AutoupOntMonitorFlagGroupFunction() {
    }

    public List<String> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(final List<String> deviceList) {
        this.deviceList = deviceList;
    }

    public OnOffEnum isAutoUpdateFlagOn() {
        return autoUpdateFlagOn;
    }

    public void setAutoUpdateFlagOn(final OnOffEnum autoUpdateFlagOn) {
        this.autoUpdateFlagOn = autoUpdateFlagOn;
    }
}
