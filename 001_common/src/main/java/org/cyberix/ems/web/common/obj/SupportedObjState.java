/*
 * Support state of a discovered device; each constant carries the display text getStatus returns,
 * e.g. "No licence" for NO_LICENCE.
 */
package org.cyberix.ems.web.common.obj;

/**
 * Whether the EMS supports a discovered device (and has a licence for it).
 */
public enum SupportedObjState {
    SUPPORTED("Supported"),
    UNKNOWN("Unknown"),
    CYBERIX_UNSUPPORTED("Unsupported"),
    NO_LICENCE("No licence");

    private final String status;

    SupportedObjState(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
