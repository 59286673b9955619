/*
 * Holds no fields beyond its parent's, so the command type itself is the whole request.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Synchronises the SSIDs of a group of devices.
 */
public class SyncSsidGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public SyncSsidGroupFunction() {
    }
}
