/*
 * Carries one TFTP data object as the parameter of a group command and hands it back unchanged.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.TftpData;

/**
 * Uploads an ONT firmware file to a group of devices.
 */
public class OntFirmwareGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    /**
     * Null until setTftpData is called; the setter keeps the given reference and does not copy it.
     */
    private TftpData tftpData;

    public OntFirmwareGroupFunction() {
    }

    public TftpData getTftpData() {
        return tftpData;
    }

    public void setTftpData(final TftpData tftpData) {
        this.tftpData = tftpData;
    }
}
