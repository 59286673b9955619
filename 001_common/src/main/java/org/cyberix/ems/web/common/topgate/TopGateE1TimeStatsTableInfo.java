/*
 * Holds one row of E1 delay statistics for a TopGate gateway: minimum and maximum values for two
 * kinds of delay plus a period, all kept as Strings, and an integer id. setAllEmpty clears the
 * five strings to "" and leaves id as it is, so the row keeps its index while showing no data.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * E1 channel delay statistics of a TopGate gateway (one row).
 */
public class TopGateE1TimeStatsTableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String maxEthernetDelay;
    private String maxIncomeDelay;
    private String minEthernetDelay;
    private String minIncomeDelay;
    private String period;
    /**
     * Row index; declared last, defaults to 0 and is not reset by setAllEmpty.
     */
    private int id;

    public String getMaxEthernetDelay() {
        return maxEthernetDelay;
    }

    public void setMaxEthernetDelay(String maxEthernetDelay) {
        this.maxEthernetDelay = maxEthernetDelay;
    }

    public String getMaxIncomeDelay() {
        return maxIncomeDelay;
    }

    public void setMaxIncomeDelay(String maxIncomeDelay) {
        this.maxIncomeDelay = maxIncomeDelay;
    }

    public String getMinEthernetDelay() {
        return minEthernetDelay;
    }

    public void setMinEthernetDelay(String minEthernetDelay) {
        this.minEthernetDelay = minEthernetDelay;
    }

    public String getMinIncomeDelay() {
        return minIncomeDelay;
    }

    public void setMinIncomeDelay(String minIncomeDelay) {
        this.minIncomeDelay = minIncomeDelay;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }
    /** Marks every counter as not available (empty). */
    public void setAllEmpty() {
        // Uses "" rather than null, so after a reset the values can be read as strings without a
        // null check.
        maxEthernetDelay = "";
        maxIncomeDelay = "";
        minEthernetDelay = "";
        minIncomeDelay = "";
        period = "";
    }
}
