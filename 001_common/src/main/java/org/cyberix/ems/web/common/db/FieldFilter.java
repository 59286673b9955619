/*
 * Turns one filter condition into a SQL fragment. The field name must match an identifier pattern,
 * and each value is quoted or escaped according to its Java type. getSql picks the operator from
 * the FieldCmd. BETWEEN and IN flatten their value with values, EQ_IP_AS_INT packs dotted octets
 * with ipToLong, and the LIKE forms escape wildcards. FieldFilterManager joins the results with
 * AND.
 */
package org.cyberix.ems.web.common.db;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * One condition of a table filter: a DB field, the comparison and the value.
 */
public class FieldFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private String dbField;
    private FieldCmd cmd;
    private Object value;

    public FieldFilter() {
    }

    public FieldFilter(String dbField, FieldCmd cmd, Object value) {
        this.dbField = dbField;
        this.cmd = cmd;
        this.value = value;
    }

    public String getDbField() { return dbField; }

    /** Same as getDbField(). */
    public String getName() { return dbField; }
    public void setField(String dbField) { this.dbField = dbField; }
    public FieldCmd getCmd() { return cmd; }
    public void setCmd(FieldCmd cmd) { this.cmd = cmd; }
    public Object getValue() { return value; }
    public void setValue(Object value) { this.value = value; }

    /** Escapes a value for a quoted SQL string literal. */
    static String escape(Object v) {
        // Backslashes are doubled before quotes, so this method's own additions are not touched
        // again; a single quote becomes two, as SQL literals expect. A null value becomes the text
        // null.
        return String.valueOf(v).replace("\\", "\\\\").replace("'", "''");
    }

    /** Escapes the LIKE wildcards too. */
    static String escapeLike(Object v) {
        // Runs after escape so the backslashes put before % and _ are not doubled; e.g. 50%_a
        // gives 50\%\_a.
        return escape(v).replace("%", "\\%").replace("_", "\\_");
    }

    static String quote(Object v) {
        // Numbers and booleans go in unquoted through toString, e.g. 5 or true; everything else,
        // numeric strings included, is quoted.
        if (v instanceof Number || v instanceof Boolean) {
            return v.toString();
        }
        if (v instanceof java.util.Date) {
            // Formatted in the JVM default time zone with a new SimpleDateFormat on each call.
            return "'" + new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) v) + "'";
        }
        return "'" + escape(v) + "'";
    }

    /** Values of a collection, an array or a comma separated string. */
    static List<Object> values(Object v) {
        List<Object> list = new ArrayList<>();
        if (v instanceof Collection) {
            // Collection entries keep their Java types, so quote later leaves numbers unquoted.
            list.addAll((Collection<?>) v);
        } else if (v != null && v.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                list.add(Array.get(v, i));
            }
        } else if (v != null) {
            // Splits on commas or semicolons with surrounding spaces: "1; 2,3" gives the strings
            // 1, 2 and 3, which quote wraps as text. An empty string still yields one empty entry.
            list.addAll(Arrays.asList(v.toString().split("\\s*[,;]\\s*")));
        }
        return list;
    }

    /** Field name checked to be a plain (optionally qualified) identifier. */
    static String field(String f) {
        // Allows letters, digits, underscore, dot and backtick, starting with a letter or
        // underscore, so t.col passes. Anything else, null included, throws
        // IllegalArgumentException out of getSql or getSqlOrder.
        if (f == null || !f.matches("[A-Za-z_][A-Za-z0-9_.`]*")) {
            throw new IllegalArgumentException("Wrong field name: " + f);
        }
        return f;
    }

    /** IPv4 address as unsigned int. */
    static long ipToLong(String ip) {
        long r = 0;
        for (String p : ip.trim().split("\\.")) {
            // Each octet is shifted in from the right: for parts 1 and 2, r becomes 1 and then
            // 258. A long keeps four-octet results above Integer.MAX_VALUE positive. A non-numeric
            // part throws NumberFormatException.
            r = (r << 8) | (Integer.parseInt(p) & 0xFF);
        }
        return r;
    }

    /** The SQL condition, or null when the filter has no value. */
    public String toSql() {
        return getSql(null);
    }

    /** The SQL condition (as toSql). */
    public String getSql() {
        return getSql(null);
    }

    /** The SQL condition with the field qualified by the table prefix (none when null). */
    public String getSql(String tablePrefix) {
        // Without a value or an operator there is no condition; FieldFilterManager skips null
        // results.
        if (value == null || cmd == null) {
            return null;
        }
        // The prefix and the field both pass through field; an empty prefix is treated like null.
        String f = (tablePrefix == null || tablePrefix.isEmpty() ? "" : field(tablePrefix) + ".") + field(dbField);
        switch (cmd) {
            // e.g. status EQ 3 gives status = 3, while status EQ "on" gives status = 'on'.
            case EQ: return f + " = " + quote(value);
            case NE: return f + " <> " + quote(value);
            case GE: return f + " >= " + quote(value);
            case LE: return f + " <= " + quote(value);
            case GT: return f + " > " + quote(value);
            case LT: return f + " < " + quote(value);
            case BETWEEN: {
                List<Object> v = values(value);
                // With one value, e.g. "10", the condition becomes f >= '10'; with none, the
                // original value itself is quoted.
                if (v.size() < 2) {
                    return f + " >= " + quote(v.isEmpty() ? value : v.get(0));
                }
                // Only the first two values count: "10;20;30" gives f BETWEEN '10' AND '20'.
                return f + " BETWEEN " + quote(v.get(0)) + " AND " + quote(v.get(1));
            }
            // The packed number is written unquoted.
            case EQ_IP_AS_INT: return f + " = " + ipToLong(value.toString());
            case IN: {
                List<Object> v = values(value);
                if (v.isEmpty()) {
                    // An empty list yields an always-false condition, since IN () is not valid
                    // SQL.
                    return "1 = 0";
                }
                StringBuilder sb = new StringBuilder(f).append(" IN (");
                for (int i = 0; i < v.size(); i++) {
                    // e.g. List.of(1, 2) gives f IN (1, 2), and the string "a,b" gives f IN ('a',
                    // 'b').
                    sb.append(i == 0 ? "" : ", ").append(quote(v.get(i)));
                }
                return sb.append(')').toString();
            }
            // e.g. ab gives f LIKE '%ab%'; through escapeLike, % and _ in the value match only
            // themselves.
            case LIKE_ALL: return f + " LIKE '%" + escapeLike(value) + "%'";
            case LIKE_LEFT: return f + " LIKE '" + escapeLike(value) + "%'";
            case LIKE_RIGHT: return f + " LIKE '%" + escapeLike(value) + "'";
            default: return null;
        }
    }

    @Override
    public String toString() {
        return dbField + " " + cmd + " " + value;
    }
}
