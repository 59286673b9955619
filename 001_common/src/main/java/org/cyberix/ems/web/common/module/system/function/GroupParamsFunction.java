/*
 * Applies one set of access parameters to many devices in one request. deviceList holds the device
 * ids and paramList the values. Both setters keep the caller's collections rather than copies, so
 * later changes to those collections show up here.
 */
package org.cyberix.ems.web.common.module.system.function;

import java.util.Collection;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.Function;

/**
 * The same access parameters (paramList) set on several devices (deviceList holds their ids).
 */
public class GroupParamsFunction extends Function {
    private static final long serialVersionUID = 1L;

    private Collection<Integer> deviceList;
    private Collection<PropItem> paramList;

    public Collection<Integer> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(Collection<Integer> deviceList) {
        this.deviceList = deviceList;
    }

    public Collection<PropItem> getParamList() {
        return paramList;
    }

    public void setParamList(Collection<PropItem> paramList) {
        this.paramList = paramList;
    }

    @Override
    public String toString() {
        return "GroupParamsFunction{"
                + "deviceList=" + deviceList
                + ", paramList=" + paramList + "}";
    }
}
