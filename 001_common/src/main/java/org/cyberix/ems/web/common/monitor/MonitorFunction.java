/*
 * Command payload for editing a monitor: the monitor itself, the parameters that changed along
 * with their edit data, and whether its black list changed.
 */
package org.cyberix.ems.web.common.monitor;

import java.util.Collection;

import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the monitor commands: the monitor, its changed parameters and black list flag.
 */
public class MonitorFunction extends Function {
    private static final long serialVersionUID = 1L;

    private MonitorInfo monitorInfo;
    private Collection<EditParam<String>> monitorParams;
    /**
     * Primitive, reading false unless set, and kept apart from monitorParams.
     */
    private boolean blackListChanged;

    public MonitorInfo getMonitorInfo() {
        return monitorInfo;
    }

    public void setMonitorInfo(MonitorInfo monitorInfo) {
        this.monitorInfo = monitorInfo;
    }

    public Collection<EditParam<String>> getMonitorParams() {
        return monitorParams;
    }

    public void setMonitorParams(Collection<EditParam<String>> monitorParams) {
        this.monitorParams = monitorParams;
    }

    public boolean isBlackListChanged() {
        return blackListChanged;
    }

    public void setBlackListChanged(boolean blackListChanged) {
        this.blackListChanged = blackListChanged;
    }
}
