/*
 * Columns of the syslog table. Each has a number and a name equal to the constant's own name, so
 * toString, getName and getSql all give the same text.
 */
package org.cyberix.ems.web.common.syslog;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Columns of the SyslogField table (database column names).
 */
public enum SyslogField implements IWidthField {
    FromHostIp(0, "FromHostIp"),
    ID(1, "ID"),
    Message(2, "Message"),
    Priority(3, "Priority");

    private final int number;
    private final String name;

    SyslogField(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name();
    }
    /** Column width in the GUI table. */
    @Override
    public float getWidth() {
        // Every column gets the same relative width.
        return 1f;
    }

    /** Longest text the database column takes. */
    public int getStrFieldSize() {
        return 255;
    }

    /** Column name in SQL. */
    public String getSql() {
        return name();
    }

    /** Columns of the CSV export. */
    public static java.util.ArrayList<SyslogField> getCsvFields() {
        // Builds a fresh list in declaration order on each call, so callers may change it without
        // affecting the enum.
        return new java.util.ArrayList<>(java.util.Arrays.asList(values()));
    }
}
