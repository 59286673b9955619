/*
 * Serializable bean for one row of TDM redundancy settings, keyed by a long id, with getters and
 * setters that store values as given. The enabled and use-IP switches are enums whose getByNumber
 * maps unrecognised codes to unknown, while the remote IP and DSCP are Strings and the VLAN fields
 * are raw ints.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * TDM redundancy settings of a TopGate 6xx gateway (one row).
 */
public class TopGate6xxTDMRedundancyConfigTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private String tdmRedundancyDSCP;
    /**
     * Disabling redundancy does not clear the remote IP or VLAN fields; they keep whatever was
     * last set.
     */
    private TDMRedundancyEnabled tdmRedundancyEnabled;
    private String tdmRedundancyRemoteIP;
    /**
     * Stored independently of tdmRedundancyRemoteIP; nothing here requires an IP when this is yes.
     */
    private TDMRedundancyUseIP tdmRedundancyUseIP;
    /**
     * Same unchecked int handling as the VLAN fields of the main TDM row.
     */
    private int tdmRedundancyVLANID;
    private int tdmRedundancyVLANPri;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTdmRedundancyDSCP() {
        return tdmRedundancyDSCP;
    }

    public void setTdmRedundancyDSCP(String tdmRedundancyDSCP) {
        this.tdmRedundancyDSCP = tdmRedundancyDSCP;
    }

    public TDMRedundancyEnabled getTdmRedundancyEnabled() {
        return tdmRedundancyEnabled;
    }

    public void setTdmRedundancyEnabled(TDMRedundancyEnabled tdmRedundancyEnabled) {
        this.tdmRedundancyEnabled = tdmRedundancyEnabled;
    }

    public String getTdmRedundancyRemoteIP() {
        return tdmRedundancyRemoteIP;
    }

    public void setTdmRedundancyRemoteIP(String tdmRedundancyRemoteIP) {
        this.tdmRedundancyRemoteIP = tdmRedundancyRemoteIP;
    }

    public TDMRedundancyUseIP getTdmRedundancyUseIP() {
        return tdmRedundancyUseIP;
    }

    public void setTdmRedundancyUseIP(TDMRedundancyUseIP tdmRedundancyUseIP) {
        this.tdmRedundancyUseIP = tdmRedundancyUseIP;
    }

    public int getTdmRedundancyVLANID() {
        return tdmRedundancyVLANID;
    }

    public void setTdmRedundancyVLANID(int tdmRedundancyVLANID) {
        this.tdmRedundancyVLANID = tdmRedundancyVLANID;
    }

    public int getTdmRedundancyVLANPri() {
        return tdmRedundancyVLANPri;
    }

    public void setTdmRedundancyVLANPri(int tdmRedundancyVLANPri) {
        this.tdmRedundancyVLANPri = tdmRedundancyVLANPri;
    }
}
