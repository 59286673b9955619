/*
 * Serializable record pairing a locked object id with the locking action and the time of locking.
 */
package org.cyberix.ems.web.common.session;

/**
 * A tree object locked by a session, and the action that locked it.
 */
public class LockObjInfo implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int objId;
    private String action;
    /**
     * Milliseconds since the epoch, taken when the info is created; setLockTime can replace it.
     */
    private long lockTime = System.currentTimeMillis();

    public LockObjInfo(int objId, String action) {
        this.objId = objId;
        this.action = action;
    }

    @Override
    public String toString() {
        // Gives the id and the action joined by a colon, e.g. 42:edit for object 42 locked by
        // edit.
        return objId + ":" + action;
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public long getLockTime() {
        return lockTime;
    }

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

}
