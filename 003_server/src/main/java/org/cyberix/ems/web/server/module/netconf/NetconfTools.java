/*
 * Copies only the full type and database MAC of an SnmpObj into a new NcDevicesInfo.
 */
package org.cyberix.ems.web.server.module.netconf;

import org.cyberix.ems.web.common.module.netconf.storage.devices.NcDevicesInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;

public class NetconfTools {

    /**
     * Осуществляет парсинг устройства
     *
     * @param obj объект
     */
    public static NcDevicesInfo parseNcDevicesInfo(SnmpObj obj) {
        NcDevicesInfo devicesInfo = new NcDevicesInfo();
        devicesInfo.setDevType(obj.getFullType());
        devicesInfo.setMac(obj.getDbMac());
        return devicesInfo;
    }

}
