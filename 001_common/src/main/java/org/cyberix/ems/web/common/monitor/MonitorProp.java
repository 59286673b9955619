/*
 * Holds one typed monitor setting as plain strings plus a list of combo-box choices, filled
 * through the constructor or setters and read back through getters. The regexp is only stored: no
 * method here applies it to the value.
 */
package org.cyberix.ems.web.common.monitor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Typed monitor setting: value, the regular expression that a new value must match, a tooltip
 * and, for a combo box, the values to choose from.
 */
public class MonitorProp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String value;
    private String regexp;
    private String tooltip;
    /**
     * Final and created empty, so it is never null. getComboValues hands out this same list, so
     * changes made through it show up here.
     */
    private final List<String> comboValues = new ArrayList<>();

    public MonitorProp() {
    }

    public MonitorProp(String type, String value, String regexp, String tooltip) {
        this.type = type;
        this.value = value;
        this.regexp = regexp;
        this.tooltip = tooltip;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRegexp() {
        return regexp;
    }

    public void setRegexp(String regexp) {
        this.regexp = regexp;
    }

    public String getTooltip() {
        return tooltip;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    public List<String> getComboValues() {
        return comboValues;
    }

    public void addComboValue(String comboValue) {
        comboValues.add(comboValue);
    }

    public void clearComboValues() {
        comboValues.clear();
    }

    @Override
    public String toString() {
        // Returns the bare value, null when unset, so the object prints as its current setting.
        return value;
    }
}
