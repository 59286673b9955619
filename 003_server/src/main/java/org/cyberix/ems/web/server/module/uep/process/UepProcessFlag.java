/*
 * Outcome of a download trap, passed from the listener to processUpdateTrap.
 */
package org.cyberix.ems.web.server.module.uep.process;

public enum UepProcessFlag {
    DOWNLOAD_OK, DOWNLOAD_ERROR
}
