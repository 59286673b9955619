/*
 * Names a file source as a TFTP host string and a file name. Either constructor can build it, and
 * both fields stay null when the no-argument one is used.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile;

import java.io.Serializable;

/**
 * Where a file is fetched from: the TFTP host and the file name.
 */
public class TftpData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String tftpHost;
    private String fileName;

    public TftpData() {
    }

    public String getTftpHost() {
        return tftpHost;
    }

    public void setTftpHost(final String tftpHost) {
        this.tftpHost = tftpHost;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stores both values as given, with no check for null or empty text.
     */
    public TftpData(final String tftpHost, final String fileName) {
        this.tftpHost = tftpHost;
        this.fileName = fileName;
    }
}
