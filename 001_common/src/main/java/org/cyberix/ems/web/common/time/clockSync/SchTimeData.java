/*
 * Ordered set of named settings for a time synchronization. The LinkedHashMap keeps the order in
 * which each name was first put, and a repeated put only replaces the value.
 */
package org.cyberix.ems.web.common.time.clockSync;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Settings of a time synchronization (SNTP or NTP schedule) of a device: parameter name to
 * value.
 */
public class SchTimeData implements Serializable {
    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public String get(String name) {
        return values.get(name);
    }

    public void put(String name, String value) {
        values.put(name, value);
    }

    public Map<String, String> getValues() {
        // Returns the live map, not a copy, so changes made through it go into this object.
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
