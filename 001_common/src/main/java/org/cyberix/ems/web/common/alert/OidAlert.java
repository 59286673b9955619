/*
 * Mutable, serializable alert that adds to AlertCyberix an OID, trap-rule settings, finishing
 * details and a set of normalizer OIDs. Its own key comes from getAlertKey and the keys it closes
 * come from getNormAlertKeys; both go through the overridable createKey. Because of this,
 * SnmpAlert only overrides that method to bring its numeric parameters into matching. The copy
 * constructor duplicates the normalizer set but shares the Date and other object references with
 * the source.
 */
package org.cyberix.ems.web.common.alert;

import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cyberix.ems.web.common.AlertCyberix;

/**
 * Alert identified by an OID and a source device. Its normalizer OIDs name the alerts that it
 * closes (see {@link #getNormAlertKeys()}).
 */
public class OidAlert extends AlertCyberix {
    private static final long serialVersionUID = 1L;

    /**
     * Set to the time of construction. The copy constructor overwrites it with the source's value.
     */
    private Date birthday = new Date();
    private String sourceType;
    private String messageOID;
    private String messageDescription;
    private String paramText;
    private boolean meanParamText;
    /**
     * Keeps insertion order and drops duplicates. Being final, it is never replaced, only filled
     * or copied into.
     */
    private final Set<String> normOids = new LinkedHashSet<>();
    private int alarmFlag;
    private boolean additionalTrapRuleProcess;
    /**
     * Defaults to true, so an alert is marked for storing unless a caller turns it off.
     */
    private boolean storeToDB = true;
    private Date finishedDate;
    private EventFinishedMode finishedMode;
    private String finishedSource;

    public OidAlert() {
    }

    public OidAlert(String message) {
        setMessage(message);
    }

    /** Copies the OID alert fields of {@code other}. */
    public OidAlert(OidAlert other) {
        setMessage(other.getMessage());
        setAlertType(other.getAlertType());
        setPriority(other.getPriority());
        setStatus(other.getStatus());
        setCode(other.getCode());
        setSubcode(other.getSubcode());
        setCreateDate(other.getCreateDate());
        setSourceId(other.getSourceId());
        setSourceIp(other.getSourceIp());
        setSourceName(other.getSourceName());
        birthday = other.birthday;
        sourceType = other.sourceType;
        messageOID = other.messageOID;
        messageDescription = other.messageDescription;
        paramText = other.paramText;
        meanParamText = other.meanParamText;
        // Copies the OIDs into this alert's own set, so later changes to either set stay separate.
        // The Date fields here are shared references, not copies.
        normOids.addAll(other.normOids);
        alarmFlag = other.alarmFlag;
        additionalTrapRuleProcess = other.additionalTrapRuleProcess;
        storeToDB = other.storeToDB;
        finishedDate = other.finishedDate;
        finishedMode = other.finishedMode;
        finishedSource = other.finishedSource;
    }

    /** Key of this alert; parameter 1..3 are those of an SNMP alert, none here. */
    public AlertKey getAlertKey() {
        // Goes through createKey, so on an SnmpAlert the override adds the message parameters. A
        // null messageOID gives a key with a null oid.
        return createKey(messageOID);
    }

    /** Keys of the alerts that this one normalizes (same source and parameters, normalizer OIDs). */
    public Set<AlertKey> getNormAlertKeys() {
        // Example: an alert from source 5 with normOids {A, B} yields keys (A, 5) and (B, 5), each
        // carrying this alert's paramText and its flag. Each key equals the getAlertKey of an
        // alert with that OID, the same source and the same text rule, so such alerts are the ones
        // this alert closes.
        Set<AlertKey> result = new LinkedHashSet<>();
        for (String oid : normOids) {
            result.add(createKey(oid));
        }
        return result;
    }

    protected AlertKey createKey(String oid) {
        // The three numeric parameters are 0 and not meaningful. Only the oid, the source id and,
        // when meanParamText is set, paramText decide equality.
        return new AlertKey(oid, getSourceId(), 0, 0, 0, paramText, false, false, false, meanParamText);
    }

    public Date getBirthday() {
        return birthday;
    }

    public void setBirthday(Date birthday) {
        this.birthday = birthday;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getMessageOID() {
        return messageOID;
    }

    public void setMessageOID(String messageOID) {
        this.messageOID = messageOID;
    }

    public String getMessageDescription() {
        return messageDescription;
    }

    public void setMessageDescription(String messageDescription) {
        this.messageDescription = messageDescription;
    }

    public String getParamText() {
        return paramText;
    }

    public void setParamText(String paramText) {
        this.paramText = paramText;
    }

    public boolean isMeanParamText() {
        return meanParamText;
    }

    public void setMeanParamText(boolean meanParamText) {
        this.meanParamText = meanParamText;
    }

    public Set<String> getNormOids() {
        // Returns the live set, so callers that add or remove entries here change this alert's
        // normalizers.
        return normOids;
    }

    /** Adds a normalizer OID. */
    public void setNormOid(String normOid) {
        // A null is ignored, and an OID that is already present is not added twice.
        if (normOid != null) {
            normOids.add(normOid);
        }
    }

    public int getAlarmFlag() {
        return alarmFlag;
    }

    public void setAlarmFlag(int alarmFlag) {
        this.alarmFlag = alarmFlag;
    }

    public boolean isAdditionalTrapRuleProcess() {
        return additionalTrapRuleProcess;
    }

    public void setAdditionalTrapRuleProcess(boolean additionalTrapRuleProcess) {
        this.additionalTrapRuleProcess = additionalTrapRuleProcess;
    }

    public boolean isStoreToDB() {
        return storeToDB;
    }

    public void setStoreToDB(boolean storeToDB) {
        this.storeToDB = storeToDB;
    }

    public Date getFinishedDate() {
        return finishedDate;
    }

    public void setFinishedDate(Date finishedDate) {
        this.finishedDate = finishedDate;
    }

    public EventFinishedMode getFinishedMode() {
        return finishedMode;
    }

    public void setFinishedMode(EventFinishedMode finishedMode) {
        this.finishedMode = finishedMode;
    }

    public String getFinishedSource() {
        return finishedSource;
    }

    public void setFinishedSource(String finishedSource) {
        this.finishedSource = finishedSource;
    }
}
