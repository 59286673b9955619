/*
 * Holds one row of Ethernet port counters for a TopGate gateway: the counters and a status text as
 * Strings, the port mode and type as enums, and an integer id. setAllEmpty clears only the String
 * fields. ethMode, ethType and id keep their values, so a port that lost its counters still shows
 * its mode and type.
 */
package org.cyberix.ems.web.common.topgate;

import java.io.Serializable;

/**
 * Ethernet port counters of a TopGate gateway (one row).
 */
public class TopGateEthStatsTableInfo implements Serializable {
    /**
     * Fixed serialization id, so serialized rows stay readable as long as the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Row index; defaults to 0 and is kept through setAllEmpty.
     */
    private int id;
    private String collisions;
    private String error;
    private String filtered;
    private String input;
    private String inputDiscarded;
    private String output;
    private String outputDiscarded;
    /**
     * ethMode, ethStringStatus and ethType have the same names and types as the fields in
     * TopGateEthTableInfo, so their values can be copied directly between the two rows.
     */
    private EthModeEnum ethMode;
    private String ethStringStatus;
    private EthTypeEnum ethType;

    public int getid() {
        return id;
    }

    public void setid(int id) {
        this.id = id;
    }

    public String getCollisions() {
        return collisions;
    }

    public void setCollisions(String collisions) {
        this.collisions = collisions;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getFiltered() {
        return filtered;
    }

    public void setFiltered(String filtered) {
        this.filtered = filtered;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }

    public String getInputDiscarded() {
        return inputDiscarded;
    }

    public void setInputDiscarded(String inputDiscarded) {
        this.inputDiscarded = inputDiscarded;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getOutputDiscarded() {
        return outputDiscarded;
    }

    public void setOutputDiscarded(String outputDiscarded) {
        this.outputDiscarded = outputDiscarded;
    }

    /**
     * These accessors keep the lowercase field name, such as getethMode, unlike the capitalised
     * counter accessors above.
     */
    public EthModeEnum getethMode() {
        return ethMode;
    }

    public void setethMode(EthModeEnum ethMode) {
        this.ethMode = ethMode;
    }

    public String getethStringStatus() {
        return ethStringStatus;
    }

    public void setethStringStatus(String ethStringStatus) {
        this.ethStringStatus = ethStringStatus;
    }

    public EthTypeEnum getethType() {
        return ethType;
    }

    public void setethType(EthTypeEnum ethType) {
        this.ethType = ethType;
    }
    /** Marks every counter as not available (empty). */
    public void setAllEmpty() {
        // Resets the seven counters and ethStringStatus to "" and does not touch the two enum
        // fields.
        collisions = "";
        error = "";
        filtered = "";
        input = "";
        inputDiscarded = "";
        output = "";
        outputDiscarded = "";
        ethStringStatus = "";
    }
}
