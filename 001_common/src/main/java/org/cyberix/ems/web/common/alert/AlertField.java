/*
 * Enumerates alert fields, each with a position number and a name used to look it up. The numbers
 * follow declaration order from 0 to 14, and each name matches its constant. Every field reports
 * the same width (1) and the same string size limit (255), so these are not set per field.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.IWidthField;

/**
 * Fields of an alert (for sorting and searching the alert lists).
 */
public enum AlertField implements IWidthField {
    ID(0, "ID"),
    CREATE_DATE(1, "CREATE_DATE"),
    PRIORITY(2, "PRIORITY"),
    ALARM(3, "ALARM"),
    SYS_TYPE(4, "SYS_TYPE"),
    CODE(5, "CODE"),
    MESSAGE(6, "MESSAGE"),
    BIRTHDAY_DATE(7, "BIRTHDAY_DATE"),
    MESSAGE_OID(8, "MESSAGE_OID"),
    SOURCE_ID(9, "SOURCE_ID"),
    SOURCE_IP(10, "SOURCE_IP"),
    FINISHED_DATE(11, "FINISHED_DATE"),
    FINISHED_MODE(12, "FINISHED_MODE"),
    FINISHED_SOURCE(13, "FINISHED_SOURCE"),
    STATUS(14, "STATUS");

    private final int number;
    private final String name;

    AlertField(int number, String name) {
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

    /**
     * Returns the constant name; getName returns the stored name, which matches it for every
     * constant here.
     */
    @Override
    public String toString() {
        return name();
    }
    /** Column width in the GUI table. */
    @Override
    public float getWidth() {
        return 1f;
    }

    /** Longest text the database column takes. */
    public int getStrFieldSize() {
        return 255;
    }

    /** Field with this name (constant or display name, case-insensitive). */
    public static java.util.Optional<AlertField> findByName(String fieldName) {
        for (AlertField f : values()) {
            // A null fieldName matches nothing, because equalsIgnoreCase(null) is false, so the
            // result is empty. "priority" finds PRIORITY.
            if (f.name().equalsIgnoreCase(fieldName) || f.name.equalsIgnoreCase(fieldName)) {
                return java.util.Optional.of(f);
            }
        }
        return java.util.Optional.empty();
    }
}
