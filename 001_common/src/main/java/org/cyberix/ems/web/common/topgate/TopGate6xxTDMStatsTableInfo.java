/*
 * Holds one TDM statistics row as column name to text in a LinkedHashMap, so iteration and
 * toString follow the order in which columns were first put.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of a TopGate 6xx statistics table: column name to value.
 */
public class TopGate6xxTDMStatsTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void setValueToField(String field, String value) {
        values.put(field, value);
    }

    public String getValue(String field) {
        return values.get(field);
    }

    /**
     * Returns the live map, not a copy; changes made through it alter this row.
     */
    public Map<String, String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
