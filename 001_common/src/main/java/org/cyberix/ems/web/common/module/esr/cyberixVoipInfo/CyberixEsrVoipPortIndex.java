/*
 * Names the voice ports of an ESR with their interface indexes, which run consecutively from 22000
 * (FXS1) to 22004 (FXO1).
 */
package org.cyberix.ems.web.common.module.esr.cyberixVoipInfo;

/**
 * Voice ports of an ESR and their interface indexes.
 */
public enum CyberixEsrVoipPortIndex {
    FXS1(22000, "FXS1"),
    FXS2(22001, "FXS2"),
    FXS3(22002, "FXS3"),
    FXS4(22003, "FXS4"),
    FXO1(22004, "FXO1");

    private final int number;
    private final String label;

    CyberixEsrVoipPortIndex(int number, String label) {
        this.number = number;
        this.label = label;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return label;
    }

    @Override
    public String toString() {
        // Gives the label, which matches the constant's name.
        return label;
    }
}
