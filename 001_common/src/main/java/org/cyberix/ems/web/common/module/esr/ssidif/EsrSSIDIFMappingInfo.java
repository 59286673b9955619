/*
 * Holds one binding of an SSID to an ESR interface, together with its record id and the id of the
 * object it belongs to.
 */
package org.cyberix.ems.web.common.module.esr.ssidif;

import java.io.Serializable;

/**
 * Binds an SSID to an interface of an ESR.
 */
public class EsrSSIDIFMappingInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private long id;
    private int objId;
    private String ssid;
    /**
     * The interface name as plain text; it is not checked against the device here.
     */
    private String iface;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getIface() {
        return iface;
    }

    public void setIface(String iface) {
        this.iface = iface;
    }

    @Override
    public String toString() {
        // Null fields print as "null".
        return "EsrSSIDIFMappingInfo{"
                + "id=" + id
                + ", objId=" + objId
                + ", ssid=" + ssid
                + ", iface=" + iface + "}";
    }
}
