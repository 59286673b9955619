/*
 * Console protocols. getByName ignores case, so "ssh" gives SSH, and it returns null for a null or
 * unknown name.
 */
package org.cyberix.ems.web.common;

/**
 * Protocols of console sessions.
 */
public enum SessionType {
    SSH,
    TELNET;

    /** Type by name (case-insensitive), or null. */
    public static SessionType getByName(String name) {
        for (SessionType t : values()) {
            if (t.name().equalsIgnoreCase(name)) {
                return t;
            }
        }
        return null;
    }
}
