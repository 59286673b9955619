/*
 * Describes one ONT as a serializable bean that device-specific subclasses share: setters fill its
 * identity, place and reported values, and two state checks and two text forms read them back. It
 * keeps two places apart, a configuration tree and id and a state tree and id, so an ONT can be
 * configured without being seen, or seen without being configured. isBlockedState and isErrorState
 * both test the name of the state object, and no name passes both, so one ONT is never counted as
 * both blocked and in error.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;
import java.util.Date;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.snmp.NtpStates;

/**
 * One ONT as a PON device knows it: its configuration place (cfg tree/id), its
 * state place (state tree/id) and what the device reports about it. -1 means "not known".
 */
public abstract class OntCommonObj implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Id of the object the ONT belongs to; it is -1 until set, like the other int places below.
     */
    private int parentId = -1;
    private FullNameObj parentType;
    private String ponDevName;
    private String ponDevIP;
    private String name;
    private String description;
    private String ponMac;
    private String serialNumber;
    private int slotNumber = -1;
    /**
     * The cfg pair and the state pair are independent of each other; toString prints only the cfg
     * pair, as tree.id.
     */
    private int cfgTreeId = -1;
    private int cfgId = -1;
    private int stateTreeId = -1;
    private int stateId = -1;
    /**
     * Both state checks below compare only its getName text against fixed uppercase names, so the
     * match is case-sensitive.
     */
    private NtpStates state;
    private NteTypes ontType;
    /**
     * Starts as an empty Version, so getRealVersion returns an object until setRealVersion
     * replaces it, possibly with null.
     */
    private Version realVersion = new Version();
    private String realVersionStr;
    private String fwRevision;
    private String hwVersion;
    /**
     * Boxed so that null can stand for a value the device did not report, which a primitive could
     * not express.
     */
    private Double RSSI;
    private Float videoRxPower;
    private Date createDate;
    private Date lastActive;
    private String note;
    private Date noteDate;
    private int switchCounter = 0;
    /**
     * Both flags start false; they are only stored here, and nothing in this class derives them
     * from the lists or states.
     */
    private boolean haveConfig;
    private boolean haveStatus;
    private boolean useAcs;
    private String helpString;

    public OntCommonObj() {
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(final int parentId) {
        this.parentId = parentId;
    }

    public FullNameObj getParentType() {
        return parentType;
    }

    public void setParentType(final FullNameObj parentType) {
        this.parentType = parentType;
    }

    public String getPonDevName() {
        return ponDevName;
    }

    public void setPonDevName(final String ponDevName) {
        this.ponDevName = ponDevName;
    }

    public String getPonDevIP() {
        return ponDevIP;
    }

    public void setPonDevIP(final String ponDevIP) {
        this.ponDevIP = ponDevIP;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getPonMac() {
        return ponMac;
    }

    public void setPonMac(final String ponMac) {
        this.ponMac = ponMac;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public int getCfgTreeId() {
        return cfgTreeId;
    }

    public void setCfgTreeId(final int cfgTreeId) {
        this.cfgTreeId = cfgTreeId;
    }

    public int getCfgId() {
        return cfgId;
    }

    public void setCfgId(final int cfgId) {
        this.cfgId = cfgId;
    }

    public int getStateTreeId() {
        return stateTreeId;
    }

    public void setStateTreeId(final int stateTreeId) {
        this.stateTreeId = stateTreeId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(final int stateId) {
        this.stateId = stateId;
    }

    public NtpStates getState() {
        return state;
    }

    public void setState(final NtpStates state) {
        this.state = state;
    }

    public NteTypes getOntType() {
        return ontType;
    }

    public void setOntType(final NteTypes ontType) {
        this.ontType = ontType;
    }

    public Version getRealVersion() {
        return realVersion;
    }

    public void setRealVersion(final Version realVersion) {
        this.realVersion = realVersion;
    }

    public String getRealVersionStr() {
        return realVersionStr;
    }

    public void setRealVersionStr(final String realVersionStr) {
        this.realVersionStr = realVersionStr;
    }

    public String getFwRevision() {
        return fwRevision;
    }

    public void setFwRevision(final String fwRevision) {
        this.fwRevision = fwRevision;
    }

    public String getHwVersion() {
        return hwVersion;
    }

    public void setHwVersion(final String hwVersion) {
        this.hwVersion = hwVersion;
    }

    public Double getRSSI() {
        return RSSI;
    }

    public void setRSSI(final Double RSSI) {
        this.RSSI = RSSI;
    }

    public Float getVideoRxPower() {
        return videoRxPower;
    }

    public void setVideoRxPower(final Float videoRxPower) {
        this.videoRxPower = videoRxPower;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(final Date createDate) {
        this.createDate = createDate;
    }

    public Date getLastActive() {
        return lastActive;
    }

    public void setLastActive(final Date lastActive) {
        this.lastActive = lastActive;
    }

    public String getNote() {
        return note;
    }

    public void setNote(final String note) {
        this.note = note;
    }

    public Date getNoteDate() {
        return noteDate;
    }

    public void setNoteDate(final Date noteDate) {
        this.noteDate = noteDate;
    }

    public int getSwitchCounter() {
        return switchCounter;
    }

    public void setSwitchCounter(final int switchCounter) {
        this.switchCounter = switchCounter;
    }

    public boolean isHaveConfig() {
        return haveConfig;
    }

    public void setHaveConfig(final boolean haveConfig) {
        this.haveConfig = haveConfig;
    }

    public boolean isHaveStatus() {
        return haveStatus;
    }

    public void setHaveStatus(final boolean haveStatus) {
        this.haveStatus = haveStatus;
    }

    public boolean isUseAcs() {
        return useAcs;
    }

    public void setUseAcs(final boolean useAcs) {
        this.useAcs = useAcs;
    }

    public String getHelpString() {
        return helpString;
    }

    public void setHelpString(final String helpString) {
        this.helpString = helpString;
    }

    /**
     * An ONT that is blocked by the OLT (not authorised).
     */
    public boolean isBlockedState() {
        // The null check comes first so an ONT with no state yet reads as not blocked instead of
        // failing; putting the constant first also accepts a state whose name is null.
        return state != null && "BLOCKED".equals(state.getName());
    }

    /**
     * An ONT is in error when it has a state that is neither OK nor blocked nor disabled nor
     * updating its firmware (a working ONT that is being updated).
     */
    public boolean isErrorState() {
        // No state means no error, so an ONT whose state was never set is left out of error
        // totals.
        if (state == null) {
            return false;
        }
        final String stateName = state.getName();
        // Four names are excluded and any other name, null included, counts as an error: "OK"
        // gives false, "BLOCKED" gives false, and a state named "X" gives true.
        return !"OK".equals(stateName) && !"BLOCKED".equals(stateName) && !"DISABLED".equals(stateName)
                && !"FWUPDATING".equals(stateName);
    }

    public String toStringAllParams() {
        // Long form for logs, led by the runtime subclass name; it lists places, versions,
        // readings, dates and flags, whereas toString keeps only the few fields that identify the
        // ONT.
        return getClass().getSimpleName() + " [parentId=" + parentId + ", parentType=" + parentType
                + ", ponDevName=" + ponDevName + ", name=" + name + ", description=" + description
                + ", ponMac=" + ponMac + ", serialNumber=" + serialNumber + ", slotNumber=" + slotNumber
                + ", cfgTreeId=" + cfgTreeId + ", cfgId=" + cfgId + ", stateTreeId=" + stateTreeId
                + ", stateId=" + stateId + ", state=" + state + ", ontType=" + ontType
                + ", realVersion=" + realVersion + ", realVersionStr=" + realVersionStr
                + ", fwRevision=" + fwRevision + ", hwVersion=" + hwVersion + ", RSSI=" + RSSI
                + ", videoRxPower=" + videoRxPower + ", createDate=" + createDate
                + ", lastActive=" + lastActive + ", note=" + note + ", noteDate=" + noteDate
                + ", switchCounter=" + switchCounter + ", haveConfig=" + haveConfig
                + ", haveStatus=" + haveStatus + ", useAcs=" + useAcs + "]";
    }

    @Override
    public String toString() {
        // Short form: slot 2 with cfgTreeId 3 and cfgId 7 prints "slot=2, cfg=3.7", and unset
        // places print "cfg=-1.-1".
        return getClass().getSimpleName() + " [ponMac=" + ponMac + ", slot=" + slotNumber + ", cfg="
                + cfgTreeId + "." + cfgId + ", state=" + state + "]";
    }
}
