/*
 * Three states whose ordinals are FREE 0, BUSY 1 and BREAK 2.
 */
package org.cyberix.ems.web.common;

/**
 * State of a pool handler thread.
 */
public enum HandlerState {
    FREE,
    BUSY,
    BREAK;
}
