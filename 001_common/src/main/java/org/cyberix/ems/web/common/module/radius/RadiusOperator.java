/*
 * Maps each RADIUS check or reply operator to its SQL spelling. getBySql goes back from the text
 * to the constant.
 */
package org.cyberix.ems.web.common.module.radius;

/**
 * Operators of the RADIUS (FreeRADIUS SQL) check and reply items, with their SQL spelling.
 */
public enum RadiusOperator {
    EQUAL("="),
    SET(":="),
    CHECK_EQUAL("=="),
    ADD("+="),
    NOT_EQUAL("!="),
    GREATER(">"),
    GREATER_EQUAL(">="),
    LESS("<"),
    LESS_EQUAL("<="),
    REGEX("=~"),
    NOT_REGEX("!~"),
    EXISTS("=*"),
    NOT_EXISTS("!*");

    /**
     * The operator exactly as written in SQL, for example ":=" for SET.
     */
    private final String sql;

    RadiusOperator(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }

    /**
     * The operator with this SQL spelling, or null.
     */
    public static RadiusOperator getBySql(String sql) {
        // An exact string match: getBySql(":=") gives SET, while unknown text or null gives null.
        for (RadiusOperator op : values()) {
            if (op.sql.equals(sql)) {
                return op;
            }
        }
        return null;
    }
}
