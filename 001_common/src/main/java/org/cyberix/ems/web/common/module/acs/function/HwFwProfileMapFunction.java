/*
 * Request object for linking firmware to hardware and profiles, with one firmware id, one hardware
 * id, one profile id and a collection of ids. The int ids default to 0 when never set.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

/**
 * Function that links firmware to hardware models and profiles.
 */
public class HwFwProfileMapFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private int firmwareId;
    private int hardwareId;
    private int profileId;
    /**
     * Stored by reference without copying; null until setIdList is called.
     */
    private Collection<Integer> idList;

    public int getFirmwareId() {
        return firmwareId;
    }

    public void setFirmwareId(int firmwareId) {
        this.firmwareId = firmwareId;
    }

    public int getHardwareId() {
        return hardwareId;
    }

    public void setHardwareId(int hardwareId) {
        this.hardwareId = hardwareId;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public Collection<Integer> getIdList() {
        return idList;
    }

    public void setIdList(Collection<Integer> idList) {
        this.idList = idList;
    }
}
