/*
 * Lists the kinds of monitored values, each with the number code stored in the database. Values
 * are looked up by code or by name, with UNKNOW as the fallback.
 */
package org.cyberix.ems.web.common;

/**
 * Data types of monitored values.
 */
public enum DataType {
    UNKNOW(0),
    INT(1),
    LONG(2),
    FLOAT(3),
    PROCENT(4),
    STR(5);

    /** Code kept in the DB. */
    private final int number;

    DataType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** Type by its code, UNKNOW when there is none. */
    public static DataType get(int number) {
        // Scans the six constants in order. An unknown code such as 9 gives UNKNOW rather than
        // null.
        for (DataType t : values()) {
            if (t.number == number) {
                return t;
            }
        }
        return UNKNOW;
    }

    /** Type by name (case-insensitive), UNKNOW when there is none. */
    public static DataType get(String name) {
        if (name != null) {
            for (DataType t : values()) {
                // Surrounding spaces and case are ignored, so " int " gives INT, and a null name
                // gives UNKNOW.
                if (t.name().equalsIgnoreCase(name.trim())) {
                    return t;
                }
            }
        }
        return UNKNOW;
    }
}
