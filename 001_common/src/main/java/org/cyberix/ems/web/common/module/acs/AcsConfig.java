/*
 * Holds the acs module settings in plain fields with getters and setters. Each field starts from a
 * default that stays in force until a setter replaces it. Other code reads them through the
 * module's getConfig, as createAcsLocaleUrl in AcsCommandTools does with localeDir and
 * fileServerUrl.
 */
package org.cyberix.ems.web.common.module.acs;

import org.cyberix.ems.web.common.config.CyberixConfigManager;

/**
 * Settings of the acs module: ACS daemon interface, CPE contact thresholds (seconds), file
 * directories and the URL that serves localeDir to the CPEs.
 */
public class AcsConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;
    private String acsdInterfaceVersion = "1.6.1";
    /**
     * Both thresholds are in seconds: the defaults 7200 and 86400 are two hours and one day. The
     * setters accept any int.
     */
    private int cpeLastContactGreenTime = 7200;
    private int cpeLastContactRedTime = 86400;
    /**
     * Local directory whose files the CPEs fetch. createAcsLocaleUrl strips this prefix from a
     * file path to build the file's URL.
     */
    private String localeDir = "/var/lib/cyberix-ems/acs";
    private String remoteDir = "";
    private String remoteHost = "127.0.0.1";
    private String remoteLogin = "";
    /**
     * Starts false, as a boolean field does by default, until setUseRepairTable changes it.
     */
    private boolean useRepairTable;
    /**
     * Base of the download URLs. createAcsLocaleUrl drops one trailing slash from it before it
     * appends the relative path.
     */
    private String fileServerUrl = "http://127.0.0.1:8080/acs-files";

    public String getAcsdInterfaceVersion() {
        return acsdInterfaceVersion;
    }

    public void setAcsdInterfaceVersion(String acsdInterfaceVersion) {
        this.acsdInterfaceVersion = acsdInterfaceVersion;
    }

    public int getCpeLastContactGreenTime() {
        return cpeLastContactGreenTime;
    }

    public void setCpeLastContactGreenTime(int cpeLastContactGreenTime) {
        this.cpeLastContactGreenTime = cpeLastContactGreenTime;
    }

    public int getCpeLastContactRedTime() {
        return cpeLastContactRedTime;
    }

    public void setCpeLastContactRedTime(int cpeLastContactRedTime) {
        this.cpeLastContactRedTime = cpeLastContactRedTime;
    }

    public String getLocaleDir() {
        return localeDir;
    }

    public void setLocaleDir(String localeDir) {
        this.localeDir = localeDir;
    }

    public String getRemoteDir() {
        return remoteDir;
    }

    public void setRemoteDir(String remoteDir) {
        this.remoteDir = remoteDir;
    }

    public String getRemoteHost() {
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
    }

    public String getRemoteLogin() {
        return remoteLogin;
    }

    public void setRemoteLogin(String remoteLogin) {
        this.remoteLogin = remoteLogin;
    }

    public boolean isUseRepairTable() {
        return useRepairTable;
    }

    public void setUseRepairTable(boolean useRepairTable) {
        this.useRepairTable = useRepairTable;
    }

    public String getFileServerUrl() {
        return fileServerUrl;
    }

    public void setFileServerUrl(String fileServerUrl) {
        this.fileServerUrl = fileServerUrl;
    }
}
