/*
 * Extends the group firmware update command with five MA4000 options: a configuration file, an
 * address, and three flags named switchVer, needRestart and nssu. The strings start as null and
 * the flags as false. Nothing here checks them; they reach the code that runs the command only
 * through the getters.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareGroupFunction;

/**
 * Updates the firmware of a group of MA4000 chassis, with the smooth (container) update options.
 */
public class UpdateFirmwareGroupMa4000Function extends UpdateFirmwareGroupFunction {

    private static final long serialVersionUID = 1L;

    /**
     * Stays null unless a configuration file is set.
     */
    private String confFile;
    private String confIp;
    /**
     * The three flags default to false, so an option that is never set is off.
     */
    private boolean switchVer;
    private boolean needRestart;
    private boolean nssu;

    public UpdateFirmwareGroupMa4000Function() {
    }

    public String getConfFile() {
        return confFile;
    }

    public void setConfFile(final String confFile) {
        this.confFile = confFile;
    }

    public String getConfIp() {
        return confIp;
    }

    public void setConfIp(final String confIp) {
        this.confIp = confIp;
    }

    public boolean isSwitchVer() {
        return switchVer;
    }

    public void setSwitchVer(final boolean switchVer) {
        this.switchVer = switchVer;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    public void setNeedRestart(final boolean needRestart) {
        this.needRestart = needRestart;
    }

    public boolean isNssu() {
        return nssu;
    }

    public void setNssu(final boolean nssu) {
        this.nssu = nssu;
    }
}
