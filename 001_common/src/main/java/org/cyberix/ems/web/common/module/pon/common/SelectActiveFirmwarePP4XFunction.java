/*
 * Serializable command that carries either one firmware entry or a list of them.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.ArrayList;
import java.util.List;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000FirmwareInfo;

/**
 * Selects the active firmware image of one PP4X unit, or of all listed units.
 */
public class SelectActiveFirmwarePP4XFunction extends Function {

    private static final long serialVersionUID = 1L;

    private Ma4000FirmwareInfo firmware;
    /**
     * Starts as an empty list, but setFirmwares stores the given list itself, so null can be set
     * and the caller's later changes show through.
     */
    private List<Ma4000FirmwareInfo> firmwares = new ArrayList<>();

    public SelectActiveFirmwarePP4XFunction() {
    }

    public Ma4000FirmwareInfo getFirmware() {
        return firmware;
    }

    public void setFirmware(final Ma4000FirmwareInfo firmware) {
        this.firmware = firmware;
    }

    public List<Ma4000FirmwareInfo> getFirmwares() {
        return firmwares;
    }

    public void setFirmwares(final List<Ma4000FirmwareInfo> firmwares) {
        this.firmwares = firmwares;
    }
}
