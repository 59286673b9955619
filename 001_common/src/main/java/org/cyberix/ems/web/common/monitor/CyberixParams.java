/*
 * Ordered map of named settings with values of mixed kinds, plus text getters in the style of
 * java.util.Properties on top. getProperty turns one value into text, stringPropertyNames lists
 * only the keys whose value is a String, and getValuesText renders the whole map for display.
 */
package org.cyberix.ems.web.common.monitor;

import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;

/**
 * Settings of a monitor, a rule or a module, in their order: name to value. A value is text,
 * a typed setting ({@link MonitorProp}), a number, or a nested group (another CyberixParams).
 * The Properties-like getters read text values.
 */
public class CyberixParams extends LinkedHashMap<String, Object> {
    private static final long serialVersionUID = 1L;

    /** Text of the value (a MonitorProp gives its value); null when absent. */
    public String getProperty(String name) {
        Object v = get(name);
        if (v == null) {
            return null;
        }
        if (v instanceof MonitorProp) {
            return ((MonitorProp) v).getValue();
        }
        // A nested group gives null, and anything else gives its toString, e.g. an Integer 5 gives
        // "5".
        return v instanceof CyberixParams ? null : v.toString();
    }

    public String getProperty(String name, String defaultValue) {
        String v = getProperty(name);
        return v != null ? v : defaultValue;
    }

    /**
     * Returns the previous value, of any kind, or null; the new value is always stored as text.
     */
    public Object setProperty(String name, String value) {
        return put(name, value);
    }

    /** Names whose value is plain text. */
    public Set<String> stringPropertyNames() {
        // Sorted by name, not in map order. MonitorProp and number values are left out, even
        // though getProperty reads them.
        Set<String> result = new TreeSet<>();
        for (java.util.Map.Entry<String, Object> e : entrySet()) {
            if (e.getValue() instanceof String) {
                result.add(e.getKey());
            }
        }
        return result;
    }

    /** The settings as text for a log or a message: one "name = value" line each, in their order. */
    public String getValuesText() {
        StringBuilder sb = new StringBuilder();
        for (java.util.Map.Entry<String, Object> e : entrySet()) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            Object v = e.getValue();
            // A nested group or a number is printed with its own toString, and a null value prints
            // as "null".
            sb.append(e.getKey()).append(" = ").append(v instanceof MonitorProp ? ((MonitorProp) v).getValue() : v);
        }
        return sb.toString();
    }
}
