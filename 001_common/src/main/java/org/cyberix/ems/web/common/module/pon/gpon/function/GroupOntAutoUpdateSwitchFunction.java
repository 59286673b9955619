/*
 * Holds the auto-update mode to apply to the device group that the IGroupFunction base describes;
 * the mode is null until setUpdateMode is called.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.pon.gpon.enums.GPonONTAutoUpdateMode;

/**
 * Switches the ONT firmware auto-update on a group of devices.
 */
public class GroupOntAutoUpdateSwitchFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    private GPonONTAutoUpdateMode updateMode;

    public GroupOntAutoUpdateSwitchFunction() {
    }

    public GPonONTAutoUpdateMode getUpdateMode() {
        return updateMode;
    }

    /**
     * Any mode, null included, is stored as given.
     */
    public void setUpdateMode(final GPonONTAutoUpdateMode updateMode) {
        this.updateMode = updateMode;
    }
}
