/*
 * Collects the fast BSS transition settings shared by every VAP in datas: on/off states, mobility
 * domain, R0 and R1 key holder IDs, reassociation deadline and RRB key. getSize and toInfo read
 * datas directly, so datas must not be set to null. The defaults give a usable starting state: FBT
 * on, over-DS off, domain 0, deadline 1000, and the IDs and key null.
 */
package org.cyberix.ems.web.common.module.wireless.common.fbt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Fast BSS transition settings to apply to a set of VAPs (datas).
 */
public class FbtManagerContainer implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The same list reference is stored and returned, so callers can add VAPs through getDatas()
     * and getSize sees them at once.
     */
    private List<KeyHolderDataInfo> datas = new ArrayList<>();
    private FbtState fbtEnabled = FbtState.enabled;
    private FbtState fbtOverDSEnabled = FbtState.disabled;
    private int fbtMobilityDomainID;
    private String fbtR0KeyHolderID;
    private String fbtR1KeyHolderID;
    private int fbtReassociationDeadline = 1000;
    private String rrbKey;

    public List<KeyHolderDataInfo> getDatas() {
        return datas;
    }

    public void setDatas(List<KeyHolderDataInfo> datas) {
        this.datas = datas;
    }

    public FbtState getFbtEnabled() {
        return fbtEnabled;
    }

    public void setFbtEnabled(FbtState fbtEnabled) {
        this.fbtEnabled = fbtEnabled;
    }

    public FbtState getFbtOverDSEnabled() {
        return fbtOverDSEnabled;
    }

    public void setFbtOverDSEnabled(FbtState fbtOverDSEnabled) {
        this.fbtOverDSEnabled = fbtOverDSEnabled;
    }

    public int getFbtMobilityDomainID() {
        return fbtMobilityDomainID;
    }

    public void setFbtMobilityDomainID(int fbtMobilityDomainID) {
        this.fbtMobilityDomainID = fbtMobilityDomainID;
    }

    public String getFbtR0KeyHolderID() {
        return fbtR0KeyHolderID;
    }

    public void setFbtR0KeyHolderID(String fbtR0KeyHolderID) {
        this.fbtR0KeyHolderID = fbtR0KeyHolderID;
    }

    public String getFbtR1KeyHolderID() {
        return fbtR1KeyHolderID;
    }

    public void setFbtR1KeyHolderID(String fbtR1KeyHolderID) {
        this.fbtR1KeyHolderID = fbtR1KeyHolderID;
    }

    public int getFbtReassociationDeadline() {
        return fbtReassociationDeadline;
    }

    public void setFbtReassociationDeadline(int fbtReassociationDeadline) {
        this.fbtReassociationDeadline = fbtReassociationDeadline;
    }

    public String getRrbKey() {
        return rrbKey;
    }

    public void setRrbKey(String rrbKey) {
        this.rrbKey = rrbKey;
    }

    /** Number of VAPs. */
    public int getSize() {
        return datas.size();
    }

    /** Short description for the process log. */
    public String toInfo() {
        // Prints the enum states by constant name and unset IDs as "null"; a fresh container gives
        // "FBT: enabled=enabled, overDS=disabled, mobilityDomain=0, R0KH=null, R1KH=null, VAPs=0".
        // The deadline and rrbKey are left out of the text.
        return "FBT: enabled=" + fbtEnabled + ", overDS=" + fbtOverDSEnabled + ", mobilityDomain=" + fbtMobilityDomainID
            + ", R0KH=" + fbtR0KeyHolderID + ", R1KH=" + fbtR1KeyHolderID + ", VAPs=" + datas.size();
    }
}
