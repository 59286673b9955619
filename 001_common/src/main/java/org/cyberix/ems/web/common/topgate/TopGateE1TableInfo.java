/*
 * Holds one row of E1 channel configuration for a TopGate gateway as a serializable bean.
 * Twenty-one of its fields carry exactly the names of the TopGateE1TableField constants and use
 * int, String or enum types. The other four, id, recoveryLost, spregMode and spregQueueSize, are
 * not among those constants. Fields are declared in alphabetical order, so the enum fixes the
 * column order, not this class. Each accessor is get or set followed by the field name unchanged,
 * such as gete1Vlan.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import org.cyberix.ems.web.common.snmp.On1Off0Enum;

/**
 * E1 channel configuration of a TopGate gateway (one row).
 */
public class TopGateE1TableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows match between the two sides as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Int fields such as this one default to 0 until set, so a value of 0 cannot be told apart
     * from one that was never filled in.
     */
    private int e1CompressTime;
    /**
     * Enum-typed fields such as this one stay null until set, so a reader that runs before the
     * setter gets null.
     */
    private E1CompressionEnum e1Compression;
    private String e1Description;
    /**
     * Kept as an int, while e1DstIP beside it is kept as a String exactly as given.
     */
    private int e1DstChannel;
    private String e1DstIP;
    private E1FramedEnum e1Framed;
    /**
     * Uses On1Off0Enum from the snmp package, the same switch type as recoveryLost.
     */
    private On1Off0Enum e1GatewayBypass;
    /**
     * The four slip fields e1LeftSlip, e1LeftSlipPkt, e1RightSlip and e1RightSlipPkt are plain
     * ints set from outside; nothing in this class links or checks them.
     */
    private int e1LeftSlip;
    private int e1LeftSlipPkt;
    private E1FreqSourceEnum e1OutFreq;
    private E1ProtLevelEnum e1ProtLevel;
    private int e1RightSlip;
    private int e1RightSlipPkt;
    /**
     * Free text stored as given, with no trimming or length check.
     */
    private String e1TextStatus;
    private int e1ToS;
    private int e1Vlan;
    private int e1VlanPri;
    private E1ModeEnum e1aMode;
    private int e1aSetupGap;
    private int e1aSetupJBuf;
    private int e1aSetupPayload;
    /**
     * Row index; it is not one of the TopGateE1TableField columns.
     */
    private int id;
    /**
     * recoveryLost, spregMode and spregQueueSize are outside the TopGateE1TableField list, so a
     * reader driven only by getOidsFields leaves them at null, null and 0.
     */
    private On1Off0Enum recoveryLost;
    private E1SpregModeEnum spregMode;
    private int spregQueueSize;

    /**
     * Accessors only store and return values; there is no range check, so any int, including a
     * negative one, is kept as given.
     */
    public int gete1CompressTime() {
        return e1CompressTime;
    }

    public void sete1CompressTime(int e1CompressTime) {
        this.e1CompressTime = e1CompressTime;
    }

    public E1CompressionEnum gete1Compression() {
        return e1Compression;
    }

    public void sete1Compression(E1CompressionEnum e1Compression) {
        this.e1Compression = e1Compression;
    }

    public String gete1Description() {
        return e1Description;
    }

    public void sete1Description(String e1Description) {
        this.e1Description = e1Description;
    }

    public int gete1DstChannel() {
        return e1DstChannel;
    }

    public void sete1DstChannel(int e1DstChannel) {
        this.e1DstChannel = e1DstChannel;
    }

    public String gete1DstIP() {
        return e1DstIP;
    }

    public void sete1DstIP(String e1DstIP) {
        this.e1DstIP = e1DstIP;
    }

    public E1FramedEnum gete1Framed() {
        return e1Framed;
    }

    public void sete1Framed(E1FramedEnum e1Framed) {
        this.e1Framed = e1Framed;
    }

    public On1Off0Enum gete1GatewayBypass() {
        return e1GatewayBypass;
    }

    public void sete1GatewayBypass(On1Off0Enum e1GatewayBypass) {
        this.e1GatewayBypass = e1GatewayBypass;
    }

    public int gete1LeftSlip() {
        return e1LeftSlip;
    }

    public void sete1LeftSlip(int e1LeftSlip) {
        this.e1LeftSlip = e1LeftSlip;
    }

    public int gete1LeftSlipPkt() {
        return e1LeftSlipPkt;
    }

    public void sete1LeftSlipPkt(int e1LeftSlipPkt) {
        this.e1LeftSlipPkt = e1LeftSlipPkt;
    }

    public E1FreqSourceEnum gete1OutFreq() {
        return e1OutFreq;
    }

    public void sete1OutFreq(E1FreqSourceEnum e1OutFreq) {
        this.e1OutFreq = e1OutFreq;
    }

    public E1ProtLevelEnum gete1ProtLevel() {
        return e1ProtLevel;
    }

    public void sete1ProtLevel(E1ProtLevelEnum e1ProtLevel) {
        this.e1ProtLevel = e1ProtLevel;
    }

    public int gete1RightSlip() {
        return e1RightSlip;
    }

    public void sete1RightSlip(int e1RightSlip) {
        this.e1RightSlip = e1RightSlip;
    }

    public int gete1RightSlipPkt() {
        return e1RightSlipPkt;
    }

    public void sete1RightSlipPkt(int e1RightSlipPkt) {
        this.e1RightSlipPkt = e1RightSlipPkt;
    }

    public String gete1TextStatus() {
        return e1TextStatus;
    }

    public void sete1TextStatus(String e1TextStatus) {
        this.e1TextStatus = e1TextStatus;
    }

    public int gete1ToS() {
        return e1ToS;
    }

    public void sete1ToS(int e1ToS) {
        this.e1ToS = e1ToS;
    }

    public int gete1Vlan() {
        return e1Vlan;
    }

    public void sete1Vlan(int e1Vlan) {
        this.e1Vlan = e1Vlan;
    }

    public int gete1VlanPri() {
        return e1VlanPri;
    }

    public void sete1VlanPri(int e1VlanPri) {
        this.e1VlanPri = e1VlanPri;
    }

    public E1ModeEnum gete1aMode() {
        return e1aMode;
    }

    public void sete1aMode(E1ModeEnum e1aMode) {
        this.e1aMode = e1aMode;
    }

    public int gete1aSetupGap() {
        return e1aSetupGap;
    }

    public void sete1aSetupGap(int e1aSetupGap) {
        this.e1aSetupGap = e1aSetupGap;
    }

    public int gete1aSetupJBuf() {
        return e1aSetupJBuf;
    }

    public void sete1aSetupJBuf(int e1aSetupJBuf) {
        this.e1aSetupJBuf = e1aSetupJBuf;
    }

    public int gete1aSetupPayload() {
        return e1aSetupPayload;
    }

    public void sete1aSetupPayload(int e1aSetupPayload) {
        this.e1aSetupPayload = e1aSetupPayload;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public On1Off0Enum getrecoveryLost() {
        return recoveryLost;
    }

    public void setrecoveryLost(On1Off0Enum recoveryLost) {
        this.recoveryLost = recoveryLost;
    }

    public E1SpregModeEnum getspregMode() {
        return spregMode;
    }

    public void setspregMode(E1SpregModeEnum spregMode) {
        this.spregMode = spregMode;
    }

    public int getspregQueueSize() {
        return spregQueueSize;
    }

    public void setspregQueueSize(int spregQueueSize) {
        this.spregQueueSize = spregQueueSize;
    }
}
