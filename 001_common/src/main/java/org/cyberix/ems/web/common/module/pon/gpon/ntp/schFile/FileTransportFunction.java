/*
 * Bundles a TftpData source with the transport type used to move the file. The transport type
 * defaults to TFTP, and the TftpData is null unless it is given to the constructor or the setter.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.tftp.FileTransportType;

/**
 * Uploads an ONT firmware file from a TFTP server to a device, or deletes it there.
 */
public class FileTransportFunction extends Function {

    private static final long serialVersionUID = 1L;

    private TftpData tftpData;
    /**
     * Stays TFTP unless setTransportType replaces it; null is accepted too.
     */
    private FileTransportType transportType = FileTransportType.TFTP;


    public FileTransportFunction() {
    }


    public FileTransportFunction(final TftpData tftpData) {
        this.tftpData = tftpData;
    }


    public TftpData getTftpData() {
        return tftpData;
    }


    public void setTftpData(final TftpData tftpData) {
        this.tftpData = tftpData;
    }


    public FileTransportType getTransportType() {
        return transportType;
    }


    public void setTransportType(final FileTransportType transportType) {
        this.transportType = transportType;
    }

}
