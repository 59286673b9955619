/*
 * Names the two NTE-RG firmware generations, numbered 0 and 1; toString returns the name, which
 * equals the constant name.
 */
package org.cyberix.ems.web.common.ont;

/**
 * Generation of NTE-RG firmware.
 */
public enum NteRgGeneration {
    rg14(0, "rg14"),
    rg24(1, "rg24");

    private final int number;
    private final String name;

    NteRgGeneration(int number, String name) {
        this.number = number;
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
