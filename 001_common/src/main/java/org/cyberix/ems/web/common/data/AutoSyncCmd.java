/*
 * Serializable request to synchronize the object objId, naming what to sync and the CauseEnum that
 * triggered it. The type set is copied on construction, and nothing changes after that.
 */
package org.cyberix.ems.web.common.data;

/**
 * Request for an automatic synchronization of a device.
 */
public class AutoSyncCmd implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.TreeSet<Type> types;
    private int objId;
    private CauseEnum cause;

    /** What is to be synchronized. */
    public enum Type {
        SYNC_ALERTS,
        SYNC_PON,
        TUNNEL_IP_CHANGED
    }

    public AutoSyncCmd(java.util.Set<Type> types, int objId, CauseEnum cause) {
        // Copying into a TreeSet keeps later changes to the caller's set out and orders types by
        // declaration; a null set throws NullPointerException.
        this.types = new java.util.TreeSet<>(types);
        this.objId = objId;
        this.cause = cause;
    }

    @Override
    public String toString() {
        // e.g. AutoSyncCmd[5, [SYNC_ALERTS, SYNC_PON], SyncDevice].
        return "AutoSyncCmd[" + objId + ", " + types + ", " + cause + "]";
    }

    public java.util.TreeSet<Type> getTypes() {
        return types;
    }

    public int getObjId() {
        return objId;
    }

    public CauseEnum getCause() {
        return cause;
    }

}
