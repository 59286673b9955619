/*
 * Pairs each result with a display name and maps display names or constant names back to constant
 * names.
 */
package org.cyberix.ems.web.common.logs;

/**
 * Result of a logged action.
 */
public enum LogsResultFlag {
    OK("OK"),
    ERROR("Error");

    /** Name shown to the user. */
    private final String localName;

    LogsResultFlag(String localName) {
        this.localName = localName;
    }

    public String getLocalName() {
        return localName;
    }

    /**
     * Constant name for a name shown to the user (or a constant name); the text itself when it
     * matches none, so a filter keeps working.
     */
    public static String getNameByLocalName(String localName) {
        for (LogsResultFlag f : values()) {
            // The comparison ignores case against both names, so "error", "Error" and "ERROR" all
            // give ERROR. A null argument matches nothing and is returned as null.
            if (f.localName.equalsIgnoreCase(localName) || f.name().equalsIgnoreCase(localName)) {
                return f.name();
            }
        }
        return localName;
    }
}
