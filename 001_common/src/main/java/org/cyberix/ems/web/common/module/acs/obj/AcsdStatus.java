/*
 * Lists the states the monitor can report for the ACS daemon.
 */
package org.cyberix.ems.web.common.module.acs.obj;

/**
 * State of the ACS daemon as the monitor sees it.
 */
public enum AcsdStatus {
    WORK,
    NOT_WORK,
    REBOOT,
    NOT_ACS,
    WRONG_IP,
    WRONG_FORMAT
}
