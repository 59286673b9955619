/*
 * The FTP server settings are exactly the TFTP server settings, reused through inheritance with
 * nothing added.
 */
package org.cyberix.ems.web.common.module.ftp;

import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;

/**
 * Settings of the FTP server. It serves the same directory tree as the TFTP server and takes the
 * TFTP server's parameters.
 */
public class FtpServerConfig extends TFtpServerConfig {
    /**
     * Declares its own version id for serialization, separate from the parent's.
     */
    private static final long serialVersionUID = 1L;
}
