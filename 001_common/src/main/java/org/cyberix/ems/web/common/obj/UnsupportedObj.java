/*
 * Marks a device as unsupported: the constructor fixes its type and supported state, and
 * isSyncAvailable always refuses syncing.
 */
package org.cyberix.ems.web.common.obj;

/**
 * A device of a type the EMS does not support (or has no licence for).
 */
public class UnsupportedObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public static final String TYPE = "UNSUPPORTED";

    public UnsupportedObj() {
        setType(TYPE);
        setSupportedState(SupportedObjState.CYBERIX_UNSUPPORTED);
    }

    @Override
    public boolean isSyncAvailable() {
        return false;
    }
}
