/*
 * Holds one access point's mesh state, keyed by objId: a mode string, a peer MAC and a peer count.
 * Values are stored as given, and the count is a separate int, not derived from peerMac.
 */
package org.cyberix.ems.web.common.module.wireless.common.mesh;

import java.io.Serializable;

/**
 * Mesh state of an access point.
 */
public class MeshInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private int objId;
    private String mode;
    private String peerMac;
    private int peerCount;

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPeerMac() {
        return peerMac;
    }

    public void setPeerMac(String peerMac) {
        this.peerMac = peerMac;
    }

    public int getPeerCount() {
        return peerCount;
    }

    public void setPeerCount(int peerCount) {
        this.peerCount = peerCount;
    }
}
