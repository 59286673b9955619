/*
 * Carries a list of TftpData sources to upload together, with one transport type for all of them,
 * TFTP by default.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile;

import java.util.ArrayList;
import java.util.List;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.tftp.FileTransportType;

/**
 * Uploads several ONT firmware files to a device.
 */
public class MultiFileUploadFunction extends Function {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty mutable list. setFiles stores the given list by reference, so a null or
     * immutable list replaces it as it is.
     */
    private List<TftpData> files = new ArrayList<>();
    private FileTransportType transportType = FileTransportType.TFTP;

    public MultiFileUploadFunction() {
    }

    public List<TftpData> getFiles() {
        return files;
    }

    public void setFiles(final List<TftpData> files) {
        this.files = files;
    }

    public FileTransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(final FileTransportType transportType) {
        this.transportType = transportType;
    }
}
