/*
 * Names the radius module's actions. The flag says which ones the RADIUS commander handles: the
 * two NAS actions do, and GET_RADIUS_IP_LIST does not.
 */
package org.cyberix.ems.web.common.module.radius;

/**
 * Actions of the radius module; needCmdr marks the ones that the RADIUS commander handles.
 */
public enum RadiusActionId {
    ADD_NAS(true),
    NOTIFY_NAS_MODIFIED(true),
    GET_RADIUS_IP_LIST(false);

    /**
     * Fixed per constant in its declaration and read through isNeedCmdr.
     */
    private final boolean needCmdr;

    RadiusActionId(boolean needCmdr) {
        this.needCmdr = needCmdr;
    }

    public boolean isNeedCmdr() {
        return needCmdr;
    }
}
