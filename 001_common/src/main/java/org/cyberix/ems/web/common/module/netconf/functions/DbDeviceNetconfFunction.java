/*
 * A NETCONF function that carries a list of stored device configurations, each an NcDevicesInfo
 * with MAC, type, size and upload time.
 */
package org.cyberix.ems.web.common.module.netconf.functions;

import java.util.List;
import org.cyberix.ems.web.common.module.netconf.storage.devices.NcDevicesInfo;

/**
 * Works on the stored configurations of the listed devices.
 */
public class DbDeviceNetconfFunction extends GenericNetconfFunction {
    private static final long serialVersionUID = 1L;

    /**
     * Null until it is set; the list is kept as given, not copied.
     */
    private List<NcDevicesInfo> deviceList;

    public List<NcDevicesInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<NcDevicesInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
