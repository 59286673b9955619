/*
 * Defines the string keys under which EditTRInfo stores and reads each editable trap rule value in
 * its props, so every reader and writer looks up the same entries.
 */
package org.cyberix.ems.web.common.edittraprules;

/**
 * Names of the editable trap rule parameters (keys of the rule's props).
 */
public final class EditTRConst {
    public static final String PR_DIS = "disabled";
    public static final String PR_PRIO = "priority";
    public static final String PR_ALW_CLOS = "alwaysClosed";
    public static final String PR_DIS_STORE = "disableStoring";
    public static final String PR_AUTO_CLOSE = "autoClose";
    public static final String PR_LIFE_TIME = "lifeTime";
    /** Comma-separated ids of the devices the rule ignores. */
    public static final String PR_BLACK_LIST = "deviceBlackList";

    /**
     * The private constructor keeps this constants-only class from being instantiated.
     */
    private EditTRConst() {
    }
}
