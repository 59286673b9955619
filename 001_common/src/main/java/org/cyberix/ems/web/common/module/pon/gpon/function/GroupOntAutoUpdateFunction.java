/*
 * Group command that carries a single firmware auto-update entry, stored and returned by
 * reference. updateInfo is null until setUpdateInfo is called, and nothing here checks it.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;

/**
 * Adds or changes an ONT firmware auto-update entry on a group of devices.
 */
public class GroupOntAutoUpdateFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    private GponOntFirmwareAutoUpdateInfo updateInfo;

    public GroupOntAutoUpdateFunction() {
    }

    public GponOntFirmwareAutoUpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(final GponOntFirmwareAutoUpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }
}
