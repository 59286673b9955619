/*
 * Serializable bean holding one row of TDM channel configuration, keyed by a long id: each setting
 * has a plain getter and setter that store and return the value unchanged. Yes/no and on/off
 * settings use the TDM enums of this package, whose getByNumber maps unrecognised codes to
 * unknown, or OnOffEnum, while sizes, speeds, timeouts and VLAN values are raw ints and addresses
 * and text are Strings. No method checks ranges or relations between fields, so any consistency
 * rule has to be enforced by whoever fills the row.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import org.cyberix.ems.web.common.snmp.OnOffEnum;

/**
 * TDM channel configuration of a TopGate 6xx gateway (one row).
 */
public class TopGate6xxTDMConfigTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A long, unlike the int index of the E1 rows; defaults to 0 until set.
     */
    private long id;
    /**
     * Null until set; the enum's getByNumber never returns null, so a null here means the field
     * was never assigned rather than that the code was unrecognised.
     */
    private TDMAdminStatus tdmAdminStatus;
    private OnOffEnum tdmCompression;
    private TDMConfiguredEnum tdmConfigured;
    /**
     * tdmConstSpeed and tdmUseConstSpeed are separate fields and nothing here links them; setting
     * one leaves the other as it was.
     */
    private int tdmConstSpeed;
    /**
     * DSCP is held as a String while tdmTos is an int, and the two are not converted into each
     * other here.
     */
    private String tdmDSCP;
    private String tdmDescription;
    /**
     * Raw int; nothing restricts it to 0 or 1.
     */
    private int tdmDoubleSend;
    /**
     * Frame size, jitter buffer size, key frame interval and max timeout are raw ints with no unit
     * or range applied in this class.
     */
    private int tdmFrameSize;
    private TDMInterpMode tdmInterpMode;
    private int tdmJBSize;
    private int tdmKeyFrameInterval;
    private TDMLostRequestEnum tdmLostRequest;
    private int tdmMaxTimeout;
    /**
     * The original channel, IP and MAC are stored independently; no check confirms the IP or MAC
     * strings are well-formed.
     */
    private int tdmOriginalChannel;
    private String tdmOriginalIP;
    private String tdmOriginalMAC;
    /**
     * Stored alongside the IP, VLAN and DSCP fields without affecting them; selecting a protocol
     * clears or changes none of them.
     */
    private TDMProtocol tdmProtocol;
    private OnOffEnum tdmRemoteLoop;
    private int tdmSpeed;
    /**
     * Held as a String, unlike the int speed fields around it.
     */
    private String tdmSpeedRegualator;
    private int tdmTos;
    private TDMUseConstSpeedEnum tdmUseConstSpeed;
    private TDMUseIpEnum tdmUseIP;
    /**
     * VLAN id and priority are raw ints with no range enforced, so values wider than a VLAN tag
     * can carry are stored as given.
     */
    private int tdmVLANID;
    private int tdmVLANPri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public TDMAdminStatus getTdmAdminStatus() {
        return tdmAdminStatus;
    }

    public void setTdmAdminStatus(TDMAdminStatus tdmAdminStatus) {
        this.tdmAdminStatus = tdmAdminStatus;
    }

    public OnOffEnum getTdmCompression() {
        return tdmCompression;
    }

    public void setTdmCompression(OnOffEnum tdmCompression) {
        this.tdmCompression = tdmCompression;
    }

    public TDMConfiguredEnum getTdmConfigured() {
        return tdmConfigured;
    }

    public void setTdmConfigured(TDMConfiguredEnum tdmConfigured) {
        this.tdmConfigured = tdmConfigured;
    }

    public int getTdmConstSpeed() {
        return tdmConstSpeed;
    }

    public void setTdmConstSpeed(int tdmConstSpeed) {
        this.tdmConstSpeed = tdmConstSpeed;
    }

    public String getTdmDSCP() {
        return tdmDSCP;
    }

    public void setTdmDSCP(String tdmDSCP) {
        this.tdmDSCP = tdmDSCP;
    }

    public String getTdmDescription() {
        return tdmDescription;
    }

    public void setTdmDescription(String tdmDescription) {
        this.tdmDescription = tdmDescription;
    }

    public int getTdmDoubleSend() {
        return tdmDoubleSend;
    }

    public void setTdmDoubleSend(int tdmDoubleSend) {
        this.tdmDoubleSend = tdmDoubleSend;
    }

    public int getTdmFrameSize() {
        return tdmFrameSize;
    }

    public void setTdmFrameSize(int tdmFrameSize) {
        this.tdmFrameSize = tdmFrameSize;
    }

    public TDMInterpMode getTdmInterpMode() {
        return tdmInterpMode;
    }

    public void setTdmInterpMode(TDMInterpMode tdmInterpMode) {
        this.tdmInterpMode = tdmInterpMode;
    }

    public int getTdmJBSize() {
        return tdmJBSize;
    }

    public void setTdmJBSize(int tdmJBSize) {
        this.tdmJBSize = tdmJBSize;
    }

    public int getTdmKeyFrameInterval() {
        return tdmKeyFrameInterval;
    }

    public void setTdmKeyFrameInterval(int tdmKeyFrameInterval) {
        this.tdmKeyFrameInterval = tdmKeyFrameInterval;
    }

    public TDMLostRequestEnum getTdmLostRequest() {
        return tdmLostRequest;
    }

    public void setTdmLostRequest(TDMLostRequestEnum tdmLostRequest) {
        this.tdmLostRequest = tdmLostRequest;
    }

    public int getTdmMaxTimeout() {
        return tdmMaxTimeout;
    }

    public void setTdmMaxTimeout(int tdmMaxTimeout) {
        this.tdmMaxTimeout = tdmMaxTimeout;
    }

    public int getTdmOriginalChannel() {
        return tdmOriginalChannel;
    }

    public void setTdmOriginalChannel(int tdmOriginalChannel) {
        this.tdmOriginalChannel = tdmOriginalChannel;
    }

    public String getTdmOriginalIP() {
        return tdmOriginalIP;
    }

    public void setTdmOriginalIP(String tdmOriginalIP) {
        this.tdmOriginalIP = tdmOriginalIP;
    }

    public String getTdmOriginalMAC() {
        return tdmOriginalMAC;
    }

    public void setTdmOriginalMAC(String tdmOriginalMAC) {
        this.tdmOriginalMAC = tdmOriginalMAC;
    }

    public TDMProtocol getTdmProtocol() {
        return tdmProtocol;
    }

    public void setTdmProtocol(TDMProtocol tdmProtocol) {
        this.tdmProtocol = tdmProtocol;
    }

    public OnOffEnum getTdmRemoteLoop() {
        return tdmRemoteLoop;
    }

    public void setTdmRemoteLoop(OnOffEnum tdmRemoteLoop) {
        this.tdmRemoteLoop = tdmRemoteLoop;
    }

    public int getTdmSpeed() {
        return tdmSpeed;
    }

    public void setTdmSpeed(int tdmSpeed) {
        this.tdmSpeed = tdmSpeed;
    }

    public String getTdmSpeedRegualator() {
        return tdmSpeedRegualator;
    }

    public void setTdmSpeedRegualator(String tdmSpeedRegualator) {
        this.tdmSpeedRegualator = tdmSpeedRegualator;
    }

    public int getTdmTos() {
        return tdmTos;
    }

    public void setTdmTos(int tdmTos) {
        this.tdmTos = tdmTos;
    }

    public TDMUseConstSpeedEnum getTdmUseConstSpeed() {
        return tdmUseConstSpeed;
    }

    public void setTdmUseConstSpeed(TDMUseConstSpeedEnum tdmUseConstSpeed) {
        this.tdmUseConstSpeed = tdmUseConstSpeed;
    }

    public TDMUseIpEnum getTdmUseIP() {
        return tdmUseIP;
    }

    public void setTdmUseIP(TDMUseIpEnum tdmUseIP) {
        this.tdmUseIP = tdmUseIP;
    }

    public int getTdmVLANID() {
        return tdmVLANID;
    }

    public void setTdmVLANID(int tdmVLANID) {
        this.tdmVLANID = tdmVLANID;
    }

    public int getTdmVLANPri() {
        return tdmVLANPri;
    }

    public void setTdmVLANPri(int tdmVLANPri) {
        this.tdmVLANPri = tdmVLANPri;
    }
}
