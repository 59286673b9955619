/*
 * Syslog severities from 0, the most severe, to 7, the least, each with its number and name.
 * getByNumber and getByName scan all constants and return null when none fits.
 */
package org.cyberix.ems.web.common.syslog;

/**
 * Syslog severity (number as in RFC 5424).
 */
public enum SyslogPriority {
    LOG_EMERG(0, "LOG_EMERG"),
    LOG_ALERT(1, "LOG_ALERT"),
    LOG_CRIT(2, "LOG_CRIT"),
    LOG_ERR(3, "LOG_ERR"),
    LOG_WARNING(4, "LOG_WARNING"),
    LOG_NOTICE(5, "LOG_NOTICE"),
    LOG_INFO(6, "LOG_INFO"),
    LOG_DEBUG(7, "LOG_DEBUG");

    private final int number;
    private final String name;

    SyslogPriority(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    /** The value with this number, or null. */
    public static SyslogPriority getByNumber(int number) {
        for (SyslogPriority v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }

    /** The value with this name (case-insensitive), or null. */
    public static SyslogPriority getByName(String name) {
        for (SyslogPriority v : values()) {
            // A name matches either the stored name or the constant name, ignoring case, so
            // "log_err" finds LOG_ERR. A null name matches nothing, since equalsIgnoreCase(null)
            // is false.
            if (v.name.equalsIgnoreCase(name) || v.name().equalsIgnoreCase(name)) {
                return v;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
