/*
 * Four plain constants with no fields or methods.
 */
package org.cyberix.ems.web.common.module.tl1;

/**
 * What restarted a TL1 session timer.
 */
public enum RestartTimerCause {
    initSession,
    handleCommand,
    writeResponse,
    wrongCommand;
}
