/*
 * Enumerates SNMP variable types, each with a display name in the usual SNMP spelling. getByName
 * maps text back to a constant.
 */
package org.cyberix.ems.web.common;

/**
 * SNMP variable types of raw requests and SNMP batches.
 */
public enum SnmpVariableType {
    integer32("Integer32"),
    unsigned32("Unsigned32"),
    octetString("OctetString"),
    counter64("Counter64"),
    ipAddress("IpAddress"),
    timeTicks("TimeTicks"),
    oid("OID"),
    gauge32("Gauge32"),
    counter32("Counter32");

    private final String name;

    SnmpVariableType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Type by its name or constant name (case-insensitive), or null. */
    public static SnmpVariableType getByName(String name) {
        // The name is trimmed first, so " Gauge32 " matches gauge32. A null name stays null, and
        // equalsIgnoreCase(null) is false, so null input returns null. Both spellings are tried,
        // so "OID" and "oid" both give oid.
        String n = name == null ? null : name.trim();
        for (SnmpVariableType t : values()) {
            if (t.name.equalsIgnoreCase(n) || t.name().equalsIgnoreCase(n)) {
                return t;
            }
        }
        return null;
    }
}
