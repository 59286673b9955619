/*
 * Adds no fields to its parent, so the class alone tells this group command apart from the others.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Restarts a group of devices.
 */
public class RestartGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public RestartGroupFunction() {
    }
}
