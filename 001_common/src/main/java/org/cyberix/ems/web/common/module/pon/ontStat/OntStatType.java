/*
 * Numbers the ONT statistics kinds and ties each one to its server handler. getByNumber turns a
 * stored number back into a kind.
 */
package org.cyberix.ems.web.common.module.pon.ontStat;

/**
 * ONT statistics kinds; each names the server class that collects it.
 */
public enum OntStatType {
    /**
     * The numbers are stored ids, for example 2 stands for TREE, so they must not be renumbered.
     */
    ALL_COUNT(1, "org.cyberix.ems.web.server.module.pon_common.ontStat.AllCountOntStatServerHandler"),
    TREE(2, "org.cyberix.ems.web.server.module.pon_common.ontStat.TreeOntStatServerHandler"),
    TYPE(3, "org.cyberix.ems.web.server.module.pon_common.ontStat.UnknowOntStatServerHandler");

    private final int number;
    /**
     * Stored as a fully qualified class name in text, so this module needs no compile-time
     * reference to the handler class.
     */
    private final String classServerHandlerName;

    OntStatType(final int number, final String classServerHandlerName) {
        this.number = number;
        this.classServerHandlerName = classServerHandlerName;
    }

    public int getNumber() {
        return number;
    }

    public String getClassServerHandlerName() {
        return classServerHandlerName;
    }

    /**
     * @return the type with this number, or null when there is none
     */
    public static OntStatType getByNumber(final int number) {
        // A linear scan: getByNumber(2) returns TREE, while getByNumber(4) returns null, which
        // callers must check.
        for (OntStatType type : values()) {
            if (type.number == number) {
                return type;
            }
        }
        return null;
    }
}
