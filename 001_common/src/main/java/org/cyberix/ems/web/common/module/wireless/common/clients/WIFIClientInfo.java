/*
 * Carries one associated client's identity, state flags, traffic counters, rates and QoS/ACL
 * settings as nullable boxed properties, and exposes them column by column for the client table.
 * getValue maps each WIFIClientField constant to one property. toGooSearchString builds a
 * space-joined text from columns named by string, resolving each name through
 * WIFIClientField.findByName and then getValue. Unset properties stay null: getValue returns them
 * as null and the search text shows them as empty. devName has no column and can be read only
 * through its getter.
 */
package org.cyberix.ems.web.common.module.wireless.common.clients;

import java.io.Serializable;
import java.util.Collection;

/**
 * One Wi-Fi client associated with an access point, with its traffic counters and QoS settings;
 * devName is the name of the AP.
 */
public class WIFIClientInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Boxed like most fields so that null can mean "not reported"; getValue returns such nulls
     * unchanged.
     */
    private Integer id;
    private String iface;
    /**
     * Read for the ifMac column in getValue.
     */
    private String netMac;
    private String ssid;
    private String frequency;
    /**
     * Shown through its short name, so AX appears as "ax" and a null mode as null.
     */
    private WifiRadioMode mode;
    /**
     * Stored as one string and shown unchanged in the userMode column; roamingSupportModes
     * likewise feeds the roamingSupport column.
     */
    private String userModes;
    private String roamingSupportModes;
    private String mac;
    private String ip;
    private String hostname;
    private String username;
    private String domain;
    /**
     * Three nullable flags; in the search text they come out as "true", "false", or "" when null.
     */
    private Boolean authenticated;
    private Boolean associated;
    private Boolean authorized;
    /**
     * The counters are Long so that large byte totals fit; they are stored as given and are never
     * summed or reset here.
     */
    private Long rxPackets;
    private Long rxBytes;
    private Long rxDropPackets;
    private Long rxDropBytes;
    private Long tsViolateRxPackets;
    /**
     * rxActualRate and txActualRate feed the apAssocRxActualRate and apAssocTxActualRate columns,
     * separate from txRate and rxRate below.
     */
    private Integer rxActualRate;
    private Long txPackets;
    private Long txBytes;
    private Long txDropPackets;
    private Long txDropBytes;
    private Long tsViolateTxPackets;
    private Integer txActualRate;
    private Integer lastRssi;
    /**
     * Read for the apAssocSnr column.
     */
    private Integer lastSnr;
    /**
     * A Long shown in apAssocUptime exactly as stored, without formatting.
     */
    private Long uptime;
    private Integer txRate;
    private Integer rxRate;
    private String manufacturer;
    private String firmwareVersion;
    private String deviceType;
    private String rxModulation;
    private String txModulation;
    /**
     * The QoS mode and the client QoS status are raw Integers; this class maps them to no names.
     */
    private Integer apQosGlobalMode;
    private Integer clntQoSStatus;
    private Integer bwLimitUp;
    private Integer bwLimitDown;
    /**
     * Each direction has an ACL type number and an ACL string, plus a policy string further down;
     * up and down values are held apart and never combined.
     */
    private Integer aCLTypeUp;
    private String aCLUp;
    private Integer aCLTypeDown;
    private String aCLDown;
    private String policyUp;
    private String policyDown;
    private String esrName;
    /**
     * An Integer, so an unset VLAN shows as null rather than 0.
     */
    private Integer vlanId;
    /**
     * Read and written by get_802_11r and set_802_11r, which serve the is802_11r column.
     */
    private Boolean is802_11r;
    /**
     * No WIFIClientField constant reads this, so it never reaches getValue or the search text.
     */
    private String devName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getIface() {
        return iface;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    public String getNetMac() {
        return netMac;
    }

    public void setNetMac(String netMac) {
        this.netMac = netMac;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public WifiRadioMode getMode() {
        return mode;
    }

    public void setMode(WifiRadioMode mode) {
        this.mode = mode;
    }

    public String getUserModes() {
        return userModes;
    }

    public void setUserModes(String userModes) {
        this.userModes = userModes;
    }

    public String getRoamingSupportModes() {
        return roamingSupportModes;
    }

    public void setRoamingSupportModes(String roamingSupportModes) {
        this.roamingSupportModes = roamingSupportModes;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Boolean getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    public Boolean getAssociated() {
        return associated;
    }

    public void setAssociated(Boolean associated) {
        this.associated = associated;
    }

    public Boolean getAuthorized() {
        return authorized;
    }

    public void setAuthorized(Boolean authorized) {
        this.authorized = authorized;
    }

    public Long getRxPackets() {
        return rxPackets;
    }

    public void setRxPackets(Long rxPackets) {
        this.rxPackets = rxPackets;
    }

    public Long getRxBytes() {
        return rxBytes;
    }

    public void setRxBytes(Long rxBytes) {
        this.rxBytes = rxBytes;
    }

    public Long getRxDropPackets() {
        return rxDropPackets;
    }

    public void setRxDropPackets(Long rxDropPackets) {
        this.rxDropPackets = rxDropPackets;
    }

    public Long getRxDropBytes() {
        return rxDropBytes;
    }

    public void setRxDropBytes(Long rxDropBytes) {
        this.rxDropBytes = rxDropBytes;
    }

    public Long getTsViolateRxPackets() {
        return tsViolateRxPackets;
    }

    public void setTsViolateRxPackets(Long tsViolateRxPackets) {
        this.tsViolateRxPackets = tsViolateRxPackets;
    }

    public Integer getRxActualRate() {
        return rxActualRate;
    }

    public void setRxActualRate(Integer rxActualRate) {
        this.rxActualRate = rxActualRate;
    }

    public Long getTxPackets() {
        return txPackets;
    }

    public void setTxPackets(Long txPackets) {
        this.txPackets = txPackets;
    }

    public Long getTxBytes() {
        return txBytes;
    }

    public void setTxBytes(Long txBytes) {
        this.txBytes = txBytes;
    }

    public Long getTxDropPackets() {
        return txDropPackets;
    }

    public void setTxDropPackets(Long txDropPackets) {
        this.txDropPackets = txDropPackets;
    }

    public Long getTxDropBytes() {
        return txDropBytes;
    }

    public void setTxDropBytes(Long txDropBytes) {
        this.txDropBytes = txDropBytes;
    }

    public Long getTsViolateTxPackets() {
        return tsViolateTxPackets;
    }

    public void setTsViolateTxPackets(Long tsViolateTxPackets) {
        this.tsViolateTxPackets = tsViolateTxPackets;
    }

    public Integer getTxActualRate() {
        return txActualRate;
    }

    public void setTxActualRate(Integer txActualRate) {
        this.txActualRate = txActualRate;
    }

    public Integer getLastRssi() {
        return lastRssi;
    }

    public void setLastRssi(Integer lastRssi) {
        this.lastRssi = lastRssi;
    }

    public Integer getLastSnr() {
        return lastSnr;
    }

    public void setLastSnr(Integer lastSnr) {
        this.lastSnr = lastSnr;
    }

    public Long getUptime() {
        return uptime;
    }

    public void setUptime(Long uptime) {
        this.uptime = uptime;
    }

    public Integer getTxRate() {
        return txRate;
    }

    public void setTxRate(Integer txRate) {
        this.txRate = txRate;
    }

    public Integer getRxRate() {
        return rxRate;
    }

    public void setRxRate(Integer rxRate) {
        this.rxRate = rxRate;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getRxModulation() {
        return rxModulation;
    }

    public void setRxModulation(String rxModulation) {
        this.rxModulation = rxModulation;
    }

    public String getTxModulation() {
        return txModulation;
    }

    public void setTxModulation(String txModulation) {
        this.txModulation = txModulation;
    }

    public Integer getApQosGlobalMode() {
        return apQosGlobalMode;
    }

    public void setApQosGlobalMode(Integer apQosGlobalMode) {
        this.apQosGlobalMode = apQosGlobalMode;
    }

    public Integer getClntQoSStatus() {
        return clntQoSStatus;
    }

    public void setClntQoSStatus(Integer clntQoSStatus) {
        this.clntQoSStatus = clntQoSStatus;
    }

    public Integer getBwLimitUp() {
        return bwLimitUp;
    }

    public void setBwLimitUp(Integer bwLimitUp) {
        this.bwLimitUp = bwLimitUp;
    }

    public Integer getBwLimitDown() {
        return bwLimitDown;
    }

    public void setBwLimitDown(Integer bwLimitDown) {
        this.bwLimitDown = bwLimitDown;
    }

    public Integer getACLTypeUp() {
        return aCLTypeUp;
    }

    public void setACLTypeUp(Integer aCLTypeUp) {
        this.aCLTypeUp = aCLTypeUp;
    }

    public String getACLUp() {
        return aCLUp;
    }

    public void setACLUp(String aCLUp) {
        this.aCLUp = aCLUp;
    }

    public Integer getACLTypeDown() {
        return aCLTypeDown;
    }

    public void setACLTypeDown(Integer aCLTypeDown) {
        this.aCLTypeDown = aCLTypeDown;
    }

    public String getACLDown() {
        return aCLDown;
    }

    public void setACLDown(String aCLDown) {
        this.aCLDown = aCLDown;
    }

    public String getPolicyUp() {
        return policyUp;
    }

    public void setPolicyUp(String policyUp) {
        this.policyUp = policyUp;
    }

    public String getPolicyDown() {
        return policyDown;
    }

    public void setPolicyDown(String policyDown) {
        this.policyDown = policyDown;
    }

    public String getEsrName() {
        return esrName;
    }

    public void setEsrName(String esrName) {
        this.esrName = esrName;
    }

    public Integer getVlanId() {
        return vlanId;
    }

    public void setVlanId(Integer vlanId) {
        this.vlanId = vlanId;
    }

    public Boolean get_802_11r() {
        return is802_11r;
    }

    public void set_802_11r(Boolean is802_11r) {
        this.is802_11r = is802_11r;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Value of one column of the client table.
     */
    public Object getValue(WIFIClientField field) {
        // A switch expression over every WIFIClientField constant. The compiler rejects it if a
        // constant has no case, and a null field throws NullPointerException. Most cases return
        // the boxed getter result unchanged, so the caller gets an Integer, Long, Boolean, String
        // or null.
        return switch (field) {
            case id -> getId();
            case iface -> getIface();
            case ifMac -> getNetMac();
            case ssid -> getSsid();
            case frequency -> getFrequency();
            // Reads the field directly and checks for null before calling getShortName.
            case radioMode -> mode == null ? null : mode.getShortName();
            case userMode -> getUserModes();
            case roamingSupport -> getRoamingSupportModes();
            case mac -> getMac();
            case ip -> getIp();
            case hostname -> getHostname();
            case username -> getUsername();
            case domain -> getDomain();
            case apAssocAuthenticated -> getAuthenticated();
            case apAssocAssociated -> getAssociated();
            case apAssocAuthorized -> getAuthorized();
            case apCaptivePortalAdminMode -> getAuthorized();
            case apAssocRxPackets -> getRxPackets();
            case apAssocRxBytes -> getRxBytes();
            case apAssocRxDropPackets -> getRxDropPackets();
            case apAssocRxDropBytes -> getRxDropBytes();
            case apAssocTsViolateRxPackets -> getTsViolateRxPackets();
            case apAssocRxActualRate -> getRxActualRate();
            case apAssocTxPackets -> getTxPackets();
            case apAssocTxBytes -> getTxBytes();
            case apAssocTxDropPackets -> getTxDropPackets();
            case apAssocTxDropBytes -> getTxDropBytes();
            case apAssocTsViolateTxPackets -> getTsViolateTxPackets();
            case apAssocTxActualRate -> getTxActualRate();
            case apAssocLastRssi -> getLastRssi();
            case apAssocSnr -> getLastSnr();
            case apAssocUptime -> getUptime();
            case apAssocTxRate -> getTxRate();
            case apAssocRxRate -> getRxRate();
            case manufacturer -> getManufacturer();
            case firmwareVersion -> getFirmwareVersion();
            case deviceType -> getDeviceType();
            case apAssocRxModulation -> getRxModulation();
            case apAssocTxModulation -> getTxModulation();
            case apQosGlobalMode -> getApQosGlobalMode();
            case apAssocClntQoSStatus -> getClntQoSStatus();
            case apAssocBwLimitUp -> getBwLimitUp();
            case apAssocBwLimitDown -> getBwLimitDown();
            case apAssocACLTypeUp -> getACLTypeUp();
            case apAssocACLUp -> getACLUp();
            case apAssocACLTypeDown -> getACLTypeDown();
            case apAssocACLDown -> getACLDown();
            case apAssocPolicyUp -> getPolicyUp();
            case apAssocPolicyDown -> getPolicyDown();
            case esrName -> getEsrName();
            case vlanId -> getVlanId();
            case is802_11r -> get_802_11r();
        };
    }

    /**
     * The values of the named columns, joined by spaces; the text that a search pattern is
     * matched against. Unknown names are skipped, null values give "".
     */
    public String toGooSearchString(Collection<String> fields) {
        // Builds the string in the iteration order of fields; a null or empty collection gives "".
        StringBuilder sb = new StringBuilder();
        if (fields != null) {
            for (String name : fields) {
                // An unknown name resolves to an empty Optional and ends as null, so it is treated
                // like a column whose value is null.
                Object value = WIFIClientField.findByName(name).map(this::getValue).orElse(null);
                // A separator goes in only when the builder already holds text, so leading null
                // values add nothing, but later ones still add a space. With ssid "Office" and
                // vlanId 10, ["bogus","ssid"] gives "Office", while ["ssid","bogus","vlanId"]
                // gives "Office  10" with two spaces.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // Non-null values go through append(Object), so Boolean true becomes "true" and 10
                // becomes "10"; null becomes "" rather than "null".
                sb.append(value == null ? "" : value);
            }
        }
        return sb.toString();
    }
}
