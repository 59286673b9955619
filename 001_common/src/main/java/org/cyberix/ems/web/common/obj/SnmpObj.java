package org.cyberix.ems.web.common.obj;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.protocol.IConfigurationProtocol;
import org.cyberix.ems.web.common.snmp.AvailableStatus;

/**
 * A managed device of the tree, reached over SNMP (or another protocol named by
 * {@link #getConfigurationProtocolClassName()}).
 */
public abstract class SnmpObj extends NetObj {
    private static final long serialVersionUID = 1L;

    /** Server class that talks to the device when a subclass names none. */
    public static final String DEFAULT_PROTOCOL_CLASS = "org.cyberix.ems.web.server.protocol.SnmpConfigurationProtocol";

    private String macAddress;
    private String serialNumber;
    private String hostName;
    private String tunnelIp;
    private String serviceId;
    private String pingMessage;
    private String realSubtype;
    private Version realVersion;
    private SnmpParams snmpParams;
    private SupportedObjState supportedState = SupportedObjState.SUPPORTED;
    /** Device uptime in seconds. */
    private long objUptime;
    private boolean trapIpAdressIsOk = true;
    /** The name the device reports matches the object name. */
    private boolean hostNameMath = true;
    /** The device answered with a wrong name (status WRONG). */
    private boolean deviceStatusWrongFlag;
    /** Free text about the object (e.g. where a discovered device already is in the tree). */
    private String object;
    private boolean autoReInitEnabled = true;
    private boolean needCheckOid = true;
    /** ifIndex to ifDescr of the device interfaces. */
    private Map<Integer, String> ifMibDescrMap;
    private final AtomicBoolean tunnelIpChanged = new AtomicBoolean();
    /** Server-side protocol object; it is created on first use and never sent to clients. */
    private transient IConfigurationProtocol configurationProtocol;

    protected SnmpObj() {
        setDevice(true);
    }

    public String getMacAddress() { return macAddress; }
    public void setMacAddress(String macAddress) { this.macAddress = macAddress; }

    /** MAC address as stored in the DB, with its separators, lower case ("" when unknown). */
    public String getDbMac() {
        return macAddress == null ? "" : macAddress.toLowerCase();
    }

    public String getSerialNumber() { return serialNumber; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public boolean isHostNameMath() { return hostNameMath; }
    public void setHostNameMath(boolean hostNameMath) { this.hostNameMath = hostNameMath; }
    public boolean isDeviceStatusWrongFlag() { return deviceStatusWrongFlag; }
    public void setDeviceStatusWrongFlag(boolean deviceStatusWrongFlag) { this.deviceStatusWrongFlag = deviceStatusWrongFlag; }
    public String getObject() { return object; }
    public void setObject(String object) { this.object = object; }
    public String getHostName() { return hostName; }
    public void setHostName(String hostName) { this.hostName = hostName; }
    public String getTunnelIp() { return tunnelIp; }
    public void setTunnelIp(String tunnelIp) { this.tunnelIp = tunnelIp; }
    public String getServiceId() { return serviceId; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public String getPingMessage() { return pingMessage; }
    public void setPingMessage(String pingMessage) { this.pingMessage = pingMessage; }

    /** Sets the "tunnel IP changed" flag; returns its previous value. */
    public boolean compareAndSetTunnelIpChanged(boolean changed) {
        return tunnelIpChanged.getAndSet(changed);
    }

    /** Subtype read from the device (may differ from the configured one). */
    public String getRealSubtype() { return realSubtype; }
    public void setRealSubtype(String realSubtype) { this.realSubtype = realSubtype; }
    public boolean isRealSubtypeDefined() { return realSubtype != null && !realSubtype.isEmpty(); }

    /** Whether the device's own subtype is used to choose its parameter files. */
    public boolean useRealSubtype() { return isRealSubtypeDefined(); }

    public Version getRealVersion() { return realVersion; }
    public void setRealVersion(Version realVersion) { this.realVersion = realVersion; }
    public SnmpParams getSnmpParams() { return snmpParams; }
    public void setSnmpParams(SnmpParams snmpParams) { this.snmpParams = snmpParams; }
    public SupportedObjState getSupportedState() { return supportedState; }
    public void setSupportedState(SupportedObjState supportedState) { this.supportedState = supportedState; }
    public long getObjUptime() { return objUptime; }
    public void setObjUptime(long objUptime) { this.objUptime = objUptime; }

    /** Uptime (hundredths of a second, as sysUpTime gives it) as "Nd HH:MM:SS". */
    public String getObjUptimeAsStr() {
        long s = objUptime / 100;
        return String.format("%dd %02d:%02d:%02d", s / 86400, (s / 3600) % 24, (s / 60) % 60, s % 60);
    }

    public boolean isTrapIpAdressIsOk() { return trapIpAdressIsOk; }
    public void setTrapIpAdressIsOk(boolean trapIpAdressIsOk) { this.trapIpAdressIsOk = trapIpAdressIsOk; }
    public boolean isAutoReInitEnabled() { return autoReInitEnabled; }
    public void setAutoReInitEnabled(boolean autoReInitEnabled) { this.autoReInitEnabled = autoReInitEnabled; }
    public boolean isNeedCheckOid() { return needCheckOid; }
    public void setNeedCheckOid(boolean needCheckOid) { this.needCheckOid = needCheckOid; }

    /** Out of service devices are not polled. */
    public boolean isOutOfService() { return snmpParams != null && snmpParams.isOutOfService(); }

    /** Device status, ERROR while the device is out of service. */
    public AvailableStatus getAbsoluteDeviceStatus() {
        return isOutOfService() ? AvailableStatus.ERROR : getDeviceStatus();
    }

    /** True when the device answered (ERROR counts as not alive; UNKNOWN as {@code unknownIsAlive}). */
    public boolean isAlive(boolean unknownIsAlive) {
        AvailableStatus s = getDeviceStatus();
        if (s == null || s == AvailableStatus.UNKNOWN) {
            return unknownIsAlive;
        }
        return s != AvailableStatus.ERROR;
    }

    public boolean hasIfMibDescrMap() { return ifMibDescrMap != null && !ifMibDescrMap.isEmpty(); }
    public Map<Integer, String> getIfMibDescrMap() { return ifMibDescrMap; }
    public void setIfMibDescrMap(Map<Integer, String> ifMibDescrMap) { this.ifMibDescrMap = ifMibDescrMap; }

    public String getIfMibDescrByIndex(int index) {
        return ifMibDescrMap == null ? null : ifMibDescrMap.get(index);
    }

    /** Interface index by its description, or null. */
    public Integer getIfMibIndexByDescr(String descr) {
        if (ifMibDescrMap != null) {
            for (Map.Entry<Integer, String> e : ifMibDescrMap.entrySet()) {
                if (e.getValue() != null && e.getValue().equals(descr)) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    /** True for chassis objects with slots. */
    public boolean hasSlots() { return false; }

    /** The device that answers for this object (itself for plain devices). */
    public SnmpObj getRealDevice() { return this; }

    /** The device in the slot (itself for devices without slots). */
    public SnmpObj getRealDevice(int slotNumber) { return this; }

    /** Type under which firmware files are kept. */
    public String getTypeForFw() { return getType(); }

    /** "type subtype". */
    public String getTypeSubtype() { return getFullObjType().getTypeSubtype(); }

    @Override
    public boolean isSyncAvailable() { return !isOutOfService() && hasIpAddress(); }

    /** Class name of the server protocol of this device. */
    protected String getConfigurationProtocolClassName() { return DEFAULT_PROTOCOL_CLASS; }

    /**
     * Protocol object that talks to the device, created by class name on first use (it lives on
     * the server only) and pointed at this object.
     */
    public IConfigurationProtocol getConfigurationProtocol() {
        if (configurationProtocol == null) {
            try {
                configurationProtocol = (IConfigurationProtocol) Class.forName(getConfigurationProtocolClassName())
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No configuration protocol for " + getFullType(), e);
            }
        }
        configurationProtocol.updateDeviceInformation(this);
        return configurationProtocol;
    }

    public void setConfigurationProtocol(IConfigurationProtocol configurationProtocol) {
        this.configurationProtocol = configurationProtocol;
    }

    public IConfigurationAdapter getConfigurationAdapter() {
        return getConfigurationProtocol().getConfigurationAdapter();
    }

    @Override
    public Result<Boolean, CyberixException> canBeSynchronized(ProcessContext context) {
        if (isOutOfService()) {
            return new Result.Ok<>(false);
        }
        if (snmpParams == null) {
            return new Result.Err<>(new SystemErrorException(null, "Object '", getName(), "' doesn't have SNMP parameters."));
        }
        return new Result.Ok<>(true);
    }

    /**
     * Reads the firmware version and the uptime of the device through its protocol, then marks the
     * object synchronized.
     */
    @Override
    public void sync(ProcessContext context) throws CyberixException {
        IConfigurationProtocol protocol = getConfigurationProtocol();
        Version version = protocol.loadVersion(context == null ? null : context.getSessionType());
        if (version != null) {
            setRealVersion(version);
        }
        setObjUptime(protocol.loadUpTime());
        setSyncDate(new Date());
        setSync(true);
    }

    /** Short text for messages: name, type and address. */
    public String getShortInfo() {
        return getName() + " (" + getFullType() + ", " + getIpAddress() + ")";
    }

    /** "name (ip)". */
    public String toNameWithIp() {
        return getName() + " (" + getIpAddress() + ")";
    }

    /** Every main field, for the logs. */
    public String toFullString() {
        return getClass().getSimpleName() + "[id=" + getId() + ", name=" + getName() + ", type=" + getFullType()
                + ", ip=" + getIpAddress() + ", mac=" + macAddress + ", serial=" + serialNumber + ", version=" + realVersion
                + ", status=" + getDeviceStatus() + ", sync=" + isSync() + "]";
    }

    @Override
    protected TreeObj cloneSelf(EmsTreeCloneType cloneType) {
        SnmpObj copy = (SnmpObj) super.cloneSelf(cloneType);
        copy.configurationProtocol = null;
        if (snmpParams != null) {
            copy.snmpParams = snmpParams.clone();
        }
        if (ifMibDescrMap != null) {
            copy.ifMibDescrMap = new HashMap<>(ifMibDescrMap);
        }
        return copy;
    }
}
