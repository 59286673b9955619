/*
 * Bundles the parameters of a group firmware update: device type, file name, TFTP server and
 * firmware file type. Each is a plain property that stays null until its setter is called.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

import org.cyberix.ems.web.common.fw.file.FwFileType;

/**
 * Updates the firmware of a group of devices of one type from a TFTP server.
 */
public class UpdateFirmwareGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    /**
     * None of the four fields is checked or given a default here, so code reading them must handle
     * null.
     */
    private String deviceType;
    private String fileName;
    private String tftpServer;
    private FwFileType fwFileType;

    public UpdateFirmwareGroupFunction() {
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    public String getTftpServer() {
        return tftpServer;
    }

    public void setTftpServer(final String tftpServer) {
        this.tftpServer = tftpServer;
    }

    public FwFileType getFwFileType() {
        return fwFileType;
    }

    public void setFwFileType(final FwFileType fwFileType) {
        this.fwFileType = fwFileType;
    }
}
