/*
 * Serializable record of one lock: which object id is held, by which session id, for which action
 * and since when; toString gives the short form lock[objId, action, sessionId] for logs.
 */
package org.cyberix.ems.web.common;

/**
 * Lock of a tree object held by a session while a command runs.
 */
public class LockNodeClass implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private int objId;
    private String sessionId;
    private String action;
    /**
     * Both constructors leave this at the creation time of the instance, in milliseconds since the
     * epoch; setLockTime can replace it afterwards.
     */
    private long lockTime = System.currentTimeMillis();

    public LockNodeClass() {
    }

    public LockNodeClass(String sessionId, int objId) {
        this.sessionId = sessionId;
        this.objId = objId;
    }

    @Override
    public String toString() {
        return "lock[" + objId + ", " + action + ", " + sessionId + "]";
    }

    public int getObjId() {
        return objId;
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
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
