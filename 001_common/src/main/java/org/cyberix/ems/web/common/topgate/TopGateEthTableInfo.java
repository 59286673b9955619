/*
 * Holds one row of Ethernet port configuration for a TopGate gateway as a serializable bean.
 * Limits and numbers are ints, on/off switches are On1Off0Enum, modes use their own enums, and
 * there is a status text and an integer id. Fields are declared alphabetically, and each accessor
 * is get or set plus the field name unchanged, such as getethVlan. Unlike TopGateEthStatsTableInfo
 * there is no setAllEmpty, so nothing here resets a row in one call.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import org.cyberix.ems.web.common.snmp.On1Off0Enum;

/**
 * Ethernet port configuration of a TopGate gateway (one row).
 */
public class TopGateEthTableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Int fields default to 0, so an unset value reads as 0; no setter checks a range, so any int
     * is stored.
     */
    private int ethDefaultPriority;
    /**
     * Enum fields stay null until set, so a reader that runs before the setter gets null.
     */
    private EthDuplexModeEnum ethDuplexMode;
    private int ethEgressRateLimit;
    /**
     * ethForceVlan, ethIGMPsnooping and ethUserport all use On1Off0Enum, the same switch type the
     * E1 and RSTP rows use.
     */
    private On1Off0Enum ethForceVlan;
    private On1Off0Enum ethIGMPsnooping;
    private int ethIngressRateLimit;
    private int ethMaxLearnNum;
    /**
     * ethMode, ethStringStatus and ethType match the fields of the same names and types in
     * TopGateEthStatsTableInfo.
     */
    private EthModeEnum ethMode;
    private EthPriorityModeEnum ethPriorityMode;
    private EthReservModeEnum ethReservMode;
    private EthSecurityEnum ethSecurity;
    private String ethStringStatus;
    private EthTypeEnum ethType;
    private On1Off0Enum ethUserport;
    private int ethVlan;
    /**
     * Row index; declared last among the alphabetically ordered fields and defaults to 0.
     */
    private int id;

    public int getethDefaultPriority() {
        return ethDefaultPriority;
    }

    public void setethDefaultPriority(int ethDefaultPriority) {
        this.ethDefaultPriority = ethDefaultPriority;
    }

    public EthDuplexModeEnum getethDuplexMode() {
        return ethDuplexMode;
    }

    public void setethDuplexMode(EthDuplexModeEnum ethDuplexMode) {
        this.ethDuplexMode = ethDuplexMode;
    }

    public int getethEgressRateLimit() {
        return ethEgressRateLimit;
    }

    public void setethEgressRateLimit(int ethEgressRateLimit) {
        this.ethEgressRateLimit = ethEgressRateLimit;
    }

    public On1Off0Enum getethForceVlan() {
        return ethForceVlan;
    }

    public void setethForceVlan(On1Off0Enum ethForceVlan) {
        this.ethForceVlan = ethForceVlan;
    }

    public On1Off0Enum getethIGMPsnooping() {
        return ethIGMPsnooping;
    }

    public void setethIGMPsnooping(On1Off0Enum ethIGMPsnooping) {
        this.ethIGMPsnooping = ethIGMPsnooping;
    }

    public int getethIngressRateLimit() {
        return ethIngressRateLimit;
    }

    public void setethIngressRateLimit(int ethIngressRateLimit) {
        this.ethIngressRateLimit = ethIngressRateLimit;
    }

    public int getethMaxLearnNum() {
        return ethMaxLearnNum;
    }

    public void setethMaxLearnNum(int ethMaxLearnNum) {
        this.ethMaxLearnNum = ethMaxLearnNum;
    }

    public EthModeEnum getethMode() {
        return ethMode;
    }

    public void setethMode(EthModeEnum ethMode) {
        this.ethMode = ethMode;
    }

    public EthPriorityModeEnum getethPriorityMode() {
        return ethPriorityMode;
    }

    public void setethPriorityMode(EthPriorityModeEnum ethPriorityMode) {
        this.ethPriorityMode = ethPriorityMode;
    }

    public EthReservModeEnum getethReservMode() {
        return ethReservMode;
    }

    public void setethReservMode(EthReservModeEnum ethReservMode) {
        this.ethReservMode = ethReservMode;
    }

    public EthSecurityEnum getethSecurity() {
        return ethSecurity;
    }

    public void setethSecurity(EthSecurityEnum ethSecurity) {
        this.ethSecurity = ethSecurity;
    }

    public String getethStringStatus() {
        return ethStringStatus;
    }

    public void setethStringStatus(String ethStringStatus) {
        this.ethStringStatus = ethStringStatus;
    }

    public EthTypeEnum getethType() {
        return ethType;
    }

    public void setethType(EthTypeEnum ethType) {
        this.ethType = ethType;
    }

    public On1Off0Enum getethUserport() {
        return ethUserport;
    }

    public void setethUserport(On1Off0Enum ethUserport) {
        this.ethUserport = ethUserport;
    }

    public int getethVlan() {
        return ethVlan;
    }

    public void setethVlan(int ethVlan) {
        this.ethVlan = ethVlan;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }
}
