/*
 * Maps the numeric exit status of a restart command to a constant with a readable label. getName,
 * getDescr and toString all return that same label.
 */
package org.cyberix.ems.web.common.module.system.service;

/**
 * Result of a service restart: the exit code of the restart command and its description.
 */
public enum ServiceErrorCode {
    SUCCESS(0, "Success"),
    UNKNOWN_ERROR(1, "Unknown error"),
    WRONG_ARGUMENTS(2, "Wrong arguments"),
    CONNECTION_FAILED(3, "Connection to the remote host failed"),
    AUTHENTICATION_FAILED(4, "Authentication failed"),
    TIMEOUT(5, "Timeout"),
    NO_SUCH_FILE(127, "No such file"),
    /**
     * The numbers are not contiguous, so lookup goes by the number field and not by ordinal.
     */
    FAILED_TO_RESTART_SERVICE(200, "Failed to restart the service");

    private final int number;
    private final String label;

    ServiceErrorCode(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public String getDescr() {
        return label;
    }

    /** The code for this exit status; an unknown status gives UNKNOWN_ERROR. */
    public static ServiceErrorCode getByNumber(int number) {
        // Linear scan over the eight constants. For example, 127 gives NO_SUCH_FILE, while 6 or -1
        // gives UNKNOWN_ERROR, the same result as exit status 1.
        for (ServiceErrorCode v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return UNKNOWN_ERROR;
    }
}
