/*
 * Holds how to reach and talk to one device: address and port, SNMP version, communities and user
 * credentials, timeout and retry counts, and flags and names used by particular device types.
 * Values start at defaults (port 161, version V2C, one retry, TFTP file transport) and are changed
 * through setters. Extras with no field of their own go into the additional map. clone copies that
 * map, so a copy can take new extras without touching the original.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Access parameters of a device: address, SNMP version and communities, timeouts, and the extra settings some device types need.
 */
public class SnmpParams implements java.io.Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * 161 is the standard SNMP agent port.
     */
    private int port = 161;
    private SnmpVersion snmpVersion = SnmpVersion.V2C;
    private String readCommunity = "public";
    private String password = "private";
    private String securityName;
    private String authProtocol;
    private String authPass;
    private String privProtocol;
    private String privPass;
    private int timeOut = 3000;
    private int retries = 1;
    private String mac;
    /**
     * When true, SnmpObj treats the device as out of service: its status reads ERROR,
     * isSyncAvailable is false and canBeSynchronized answers false without error.
     */
    private boolean outOfService;
    private boolean brasService;
    private String esrName;
    private boolean isExternalAcs;
    private boolean widsAdminStatus;
    /** Video RX power of the ONTs is polled. */
    private boolean videoRxPowerReq;
    /** Tunnel address of the device (wireless points). */
    private String tunnelIp;
    private String omapiKey;
    private String omapiKeyName;
    private String failoverPeerName;
    /** How the device moves files (config, firmware); TFTP unless set otherwise. */
    private org.cyberix.ems.web.common.tftp.FileTransportType fileTransportType =
            org.cyberix.ems.web.common.tftp.FileTransportType.TFTP;
    /**
     * No default: null until set, unlike fileTransportType.
     */
    private org.cyberix.ems.web.common.snmp.SnmpTransportType transportType;
    private org.cyberix.ems.web.common.module.esr.OttMod ottMode;
    /**
     * Extra settings by key; starts empty, and clone gives the copy its own map holding the same
     * entries.
     */
    private java.util.HashMap<String, Object> additional = new java.util.HashMap<>();

    /** SNMP protocol versions. */
    public enum SnmpVersion {
        V1, V2C, V3
    }

    public SnmpParams() {
    }

    /**
     * Sets only the address; every other field keeps its default.
     */
    public SnmpParams(String address) {
        this.address = address;
    }

    public boolean isVideoRxPowerReq() {
        return videoRxPowerReq;
    }

    public void setVideoRxPowerReq(boolean videoRxPowerReq) {
        this.videoRxPowerReq = videoRxPowerReq;
    }

    public String getTunnelIp() {
        return tunnelIp;
    }

    public void setTunnelIp(String tunnelIp) {
        // Kept apart from SnmpObj's own tunnelIp field; the two are set separately.
        this.tunnelIp = tunnelIp;
    }

    /** Adds an extra setting. */
    public void addAdditional(String key, Object value) {
        // A key already present is replaced; the value is stored as given.
        additional.put(key, value);
    }

    /** Write community ("password") of the device. */
    public String getWriteCommunity() {
        // Reads the password field, so the write community and getPassword are always the same
        // value.
        return password;
    }

    @Override
    @SuppressWarnings("unchecked")
    public SnmpParams clone() {
        try {
            // super.clone copies each field as is; only the additional map is then replaced by its
            // own copy, whose values are still the original's objects.
            SnmpParams p = (SnmpParams) super.clone();
            p.additional = (java.util.HashMap<String, Object>) additional.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; it is rethrown unchecked so
            // clone need not declare it.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        // Shows address, port, version, timeout and retries only, leaving communities and
        // passwords out of logs; new SnmpParams("sw1") prints "SnmpParams[sw1:161, V2C,
        // timeout=3000, retries=1]".
        return "SnmpParams[" + address + ":" + port + ", " + snmpVersion + ", timeout=" + timeOut + ", retries=" + retries + "]";
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public SnmpVersion getSnmpVersion() {
        return snmpVersion;
    }

    public void setSnmpVersion(SnmpVersion snmpVersion) {
        this.snmpVersion = snmpVersion;
    }

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSecurityName() {
        return securityName;
    }

    public void setSecurityName(String securityName) {
        this.securityName = securityName;
    }

    public String getAuthProtocol() {
        return authProtocol;
    }

    public void setAuthProtocol(String authProtocol) {
        this.authProtocol = authProtocol;
    }

    public String getAuthPass() {
        return authPass;
    }

    public void setAuthPass(String authPass) {
        this.authPass = authPass;
    }

    public String getPrivProtocol() {
        return privProtocol;
    }

    public void setPrivProtocol(String privProtocol) {
        this.privProtocol = privProtocol;
    }

    public String getPrivPass() {
        return privPass;
    }

    public void setPrivPass(String privPass) {
        this.privPass = privPass;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        // Stored as given with no range check; port and retries are handled the same way.
        this.timeOut = timeOut;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        // Separate from SnmpObj's macAddress; nothing here keeps the two in step.
        this.mac = mac;
    }

    public boolean isOutOfService() {
        return outOfService;
    }

    public void setOutOfService(boolean outOfService) {
        this.outOfService = outOfService;
    }

    public boolean isBrasService() {
        return brasService;
    }

    public void setBrasService(boolean brasService) {
        this.brasService = brasService;
    }

    public String getEsrName() {
        return esrName;
    }

    public void setEsrName(String esrName) {
        this.esrName = esrName;
    }

    public boolean isIsExternalAcs() {
        return isExternalAcs;
    }

    public void setIsExternalAcs(boolean isExternalAcs) {
        this.isExternalAcs = isExternalAcs;
    }

    public boolean isWidsAdminStatus() {
        return widsAdminStatus;
    }

    public void setWidsAdminStatus(boolean widsAdminStatus) {
        this.widsAdminStatus = widsAdminStatus;
    }

    public String getOmapiKey() {
        return omapiKey;
    }

    public void setOmapiKey(String omapiKey) {
        this.omapiKey = omapiKey;
    }

    public String getOmapiKeyName() {
        return omapiKeyName;
    }

    public void setOmapiKeyName(String omapiKeyName) {
        this.omapiKeyName = omapiKeyName;
    }

    public String getFailoverPeerName() {
        return failoverPeerName;
    }

    public void setFailoverPeerName(String failoverPeerName) {
        this.failoverPeerName = failoverPeerName;
    }

    public org.cyberix.ems.web.common.tftp.FileTransportType getFileTransportType() {
        return fileTransportType;
    }

    public void setFileTransportType(org.cyberix.ems.web.common.tftp.FileTransportType fileTransportType) {
        this.fileTransportType = fileTransportType;
    }

    public org.cyberix.ems.web.common.snmp.SnmpTransportType getTransportType() {
        return transportType;
    }

    public void setTransportType(org.cyberix.ems.web.common.snmp.SnmpTransportType transportType) {
        this.transportType = transportType;
    }

    public org.cyberix.ems.web.common.module.esr.OttMod getOttMode() {
        return ottMode;
    }

    public void setOttMode(org.cyberix.ems.web.common.module.esr.OttMod ottMode) {
        this.ottMode = ottMode;
    }

    public java.util.HashMap<String, Object> getAdditional() {
        // Returns the live map, so changes made through it are seen by this object.
        return additional;
    }

    public void setAdditional(java.util.HashMap<String, Object> additional) {
        // Keeps the given map itself rather than a copy.
        this.additional = additional;
    }

}
