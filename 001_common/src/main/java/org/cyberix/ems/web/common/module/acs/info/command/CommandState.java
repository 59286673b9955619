/*
 * Stored by name, so renaming a constant changes what matches, while reordering does not.
 */
package org.cyberix.ems.web.common.module.acs.info.command;

/**
 * State of a command in the ACS command queue, stored by name.
 */
public enum CommandState {
    ACSCMD_NEW,
    ACSCMD_PROCESS,
    ACSCMD_DONE,
    ACSCMD_ERROR
}
