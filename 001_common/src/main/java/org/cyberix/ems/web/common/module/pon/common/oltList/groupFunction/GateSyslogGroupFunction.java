/*
 * Group function with no fields of its own; its devices come from IGroupFunction.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

/**
 * Reads the syslog targets of a group of devices.
 */
public class GateSyslogGroupFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    public GateSyslogGroupFunction() {
    }
}
