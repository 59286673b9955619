/*
 * Extends OidAlert with three integer message parameters and their meaningful flags, plus
 * trap-rule settings, processing details and the raw variable bindings. Its createKey override
 * feeds the parameters and flags into AlertKey, so both getAlertKey and getNormAlertKeys of an
 * SNMP alert match on the flagged parameters. The copying constructor accepts any OidAlert and
 * takes the SNMP fields only when the source is itself an SnmpAlert.
 */
package org.cyberix.ems.web.common.alert;

import java.util.Date;
import java.util.Vector;

/**
 * Alert made from an SNMP trap (or a rule applied to one): message parameters 1..3, trap rule
 * settings (life time, auto close) and the trap's variable bindings.
 */
public class SnmpAlert extends OidAlert {
    private static final long serialVersionUID = 1L;

    /**
     * Each parameter is part of the alert key only when its matching meanParam flag is true.
     * Otherwise AlertKey equality and hashing ignore it.
     */
    private int messageParam1;
    private int messageParam2;
    private int messageParam3;
    private boolean meanParam1;
    private boolean meanParam2;
    private boolean meanParam3;
    private String descrFormat;
    private int messageExState;
    /** Life time of an auto-closed alert, minutes. */
    private int lifeTime;
    private boolean autoClose;
    private boolean alwaysClosedFlag;
    private boolean sourceUseIfMibDescrMap;
    private boolean unRuled;
    /**
     * processDate and processUser have no defaults; they stay null until they are set or copied
     * from another SnmpAlert.
     */
    private Date processDate;
    private String processUser;
    @SuppressWarnings("rawtypes")
    private Vector originalVariableBindings;

    public SnmpAlert() {
    }

    public SnmpAlert(String message) {
        super(message);
    }

    public SnmpAlert(OidAlert other) {
        super(other);
        // For a plain OidAlert source these fields keep their defaults of 0, false and null. The
        // copy's keys then ignore all three numeric parameters and carry no processing details.
        if (other instanceof SnmpAlert) {
            SnmpAlert s = (SnmpAlert) other;
            messageParam1 = s.messageParam1;
            messageParam2 = s.messageParam2;
            messageParam3 = s.messageParam3;
            meanParam1 = s.meanParam1;
            meanParam2 = s.meanParam2;
            meanParam3 = s.meanParam3;
            descrFormat = s.descrFormat;
            messageExState = s.messageExState;
            lifeTime = s.lifeTime;
            autoClose = s.autoClose;
            alwaysClosedFlag = s.alwaysClosedFlag;
            sourceUseIfMibDescrMap = s.sourceUseIfMibDescrMap;
            unRuled = s.unRuled;
            processDate = s.processDate;
            processUser = s.processUser;
            originalVariableBindings = s.originalVariableBindings;
        }
    }

    @Override
    protected AlertKey createKey(String oid) {
        // Example: messageParam1 = 2 with meanParam1 true, and messageParam2 = 9 with meanParam2
        // false. Every key built here then equals any key with the same oid and source and par1 2,
        // whatever its par2. The same rule applies to each normalizer key in getNormAlertKeys.
        return new AlertKey(oid, getSourceId(), messageParam1, messageParam2, messageParam3, getParamText(),
                meanParam1, meanParam2, meanParam3, isMeanParamText());
    }

    public int getMessageParam1() {
        return messageParam1;
    }

    public void setMessageParam1(int messageParam1) {
        this.messageParam1 = messageParam1;
    }

    public int getMessageParam2() {
        return messageParam2;
    }

    public void setMessageParam2(int messageParam2) {
        this.messageParam2 = messageParam2;
    }

    public int getMessageParam3() {
        return messageParam3;
    }

    public void setMessageParam3(int messageParam3) {
        this.messageParam3 = messageParam3;
    }

    public boolean isMeanParam1() {
        return meanParam1;
    }

    public void setMeanParam1(boolean meanParam1) {
        this.meanParam1 = meanParam1;
    }

    public boolean isMeanParam2() {
        return meanParam2;
    }

    public void setMeanParam2(boolean meanParam2) {
        this.meanParam2 = meanParam2;
    }

    public boolean isMeanParam3() {
        return meanParam3;
    }

    public void setMeanParam3(boolean meanParam3) {
        this.meanParam3 = meanParam3;
    }

    public String getDescrFormat() {
        return descrFormat;
    }

    public void setDescrFormat(String descrFormat) {
        this.descrFormat = descrFormat;
    }

    public int getMessageExState() {
        return messageExState;
    }

    public void setMessageExState(int messageExState) {
        this.messageExState = messageExState;
    }

    public int getLifeTime() {
        return lifeTime;
    }

    public void setLifeTime(int lifeTime) {
        this.lifeTime = lifeTime;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public boolean isAlwaysClosedFlag() {
        return alwaysClosedFlag;
    }

    public void setAlwaysClosedFlag(boolean alwaysClosedFlag) {
        this.alwaysClosedFlag = alwaysClosedFlag;
    }

    public boolean isSourceUseIfMibDescrMap() {
        return sourceUseIfMibDescrMap;
    }

    public void setSourceUseIfMibDescrMap(boolean sourceUseIfMibDescrMap) {
        this.sourceUseIfMibDescrMap = sourceUseIfMibDescrMap;
    }

    public boolean isUnRuled() {
        return unRuled;
    }

    public void setUnRuled(boolean unRuled) {
        this.unRuled = unRuled;
    }

    public Date getProcessDate() {
        return processDate;
    }

    public void setProcessDate(Date processDate) {
        this.processDate = processDate;
    }

    public String getProcessUser() {
        return processUser;
    }

    public void setProcessUser(String processUser) {
        this.processUser = processUser;
    }

    /** The trap's variable bindings (elements of the SNMP library's binding type). */
    @SuppressWarnings("rawtypes")
    public Vector getOriginalVariableBindings() {
        // Returns the stored reference itself, so changes to the Vector affect this alert and
        // every copy that shares it.
        return originalVariableBindings;
    }

    @SuppressWarnings("rawtypes")
    public void setOriginalVariableBindings(Vector originalVariableBindings) {
        this.originalVariableBindings = originalVariableBindings;
    }
}
