/*
 * Mutable, serializable holder for one row of an ADC readings table: a caller fills it through the
 * setters and reads it back through the getters, with no checks or conversions in between.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * ADC sensor reading of a TopGate 6xx gateway (one row).
 */
public class TopGate6xxADCStatsTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int index;
    private String name;
    /**
     * Kept as the raw integer, not mapped through an enum, so any code is stored as given.
     */
    private int state;
    private String type;
    /**
     * Held as text, so a reading is passed through unparsed and its unit and format are whatever
     * the caller set.
     */
    private String value;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
}
