/*
 * Argument of a chassis firmware update, built in one constructor call that sets the audit fields
 * and every update setting at once. The firmware file and its server, a configuration file and its
 * address, the switchVer, needRestart, nssu, hasUnit1 and hasUnit2 flags and the transport type
 * are stored as given. The setters let a receiver change any of them later.
 */
package org.cyberix.ems.web.common.command;

/**
 * Firmware update of a chassis: file, TFTP server, configuration and the units to update.
 */
public class FwContainerFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String fwFile;
    private String fwIp;
    private String confFile;
    private String confIp;
    private boolean switchVer;
    private boolean needRestart;
    private boolean nssu;
    /**
     * hasUnit1 and hasUnit2 are independent flags, and both may be set at once.
     */
    private boolean hasUnit1;
    private boolean hasUnit2;
    /**
     * Stored as given, with no default.
     */
    private org.cyberix.ems.web.common.tftp.FileTransportType transportType;

    public FwContainerFunction(org.cyberix.ems.web.common.obj.CyberixObj treeObj, org.cyberix.ems.web.common.logs.LogsMode mode,
            org.cyberix.ems.web.common.logs.LogsFunction type, String fileName, String tftpServer, String confFile,
            String confIp, boolean switchVer, boolean needRestart, boolean nssu, boolean hasUnit1, boolean hasUnit2,
            org.cyberix.ems.web.common.tftp.FileTransportType transportType) {
        // setTreeObj keeps a CyberixObj as it is, and objId is taken from it so that toString and
        // the audit entries refer to the same object.
        setTreeObj(treeObj);
        // With a null tree object the id stays 0.
        if (treeObj != null) {
            setObjId(treeObj.getId());
        }
        setMode(mode);
        setType(type);
        // The fileName and tftpServer parameters are stored in fwFile and fwIp.
        this.fwFile = fileName;
        this.fwIp = tftpServer;
        this.confFile = confFile;
        this.confIp = confIp;
        this.switchVer = switchVer;
        this.needRestart = needRestart;
        this.nssu = nssu;
        this.hasUnit1 = hasUnit1;
        this.hasUnit2 = hasUnit2;
        this.transportType = transportType;
    }

    /** Firmware file name. */
    public String getFwFile() {
        return fwFile;
    }

    public void setFwFile(String fwFile) {
        this.fwFile = fwFile;
    }

    /** Address of the file server. */
    public String getFwIp() {
        return fwIp;
    }

    public void setFwIp(String fwIp) {
        this.fwIp = fwIp;
    }

    public String getConfFile() {
        return confFile;
    }

    public void setConfFile(String confFile) {
        this.confFile = confFile;
    }

    public String getConfIp() {
        return confIp;
    }

    public void setConfIp(String confIp) {
        this.confIp = confIp;
    }

    public boolean isSwitchVer() {
        return switchVer;
    }

    public void setSwitchVer(boolean switchVer) {
        this.switchVer = switchVer;
    }

    public boolean isNeedRestart() {
        return needRestart;
    }

    public void setNeedRestart(boolean needRestart) {
        this.needRestart = needRestart;
    }

    public boolean isNssu() {
        return nssu;
    }

    public void setNssu(boolean nssu) {
        this.nssu = nssu;
    }

    public boolean isHasUnit1() {
        return hasUnit1;
    }

    public void setHasUnit1(boolean hasUnit1) {
        this.hasUnit1 = hasUnit1;
    }

    public boolean isHasUnit2() {
        return hasUnit2;
    }

    public void setHasUnit2(boolean hasUnit2) {
        this.hasUnit2 = hasUnit2;
    }

    public org.cyberix.ems.web.common.tftp.FileTransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(org.cyberix.ems.web.common.tftp.FileTransportType transportType) {
        this.transportType = transportType;
    }

}
