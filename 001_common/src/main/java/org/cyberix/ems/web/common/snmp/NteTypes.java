/*
 * Catalogue of NTE terminal models, each with a number and its device type string. The RG and
 * Wi-Fi tests and the generation are derived from the constant name, not from the number, and
 * getTypeByName maps a device string back to a constant by rewriting it into constant-name form.
 */
package org.cyberix.ems.web.common.snmp;

import org.cyberix.ems.web.common.INameNumber;
import org.cyberix.ems.web.common.ont.NteRgGeneration;

/**
 * Types of NTE optical terminals. RG types are residential gateways; "W" types have Wi-Fi;
 * revision B and the 1421 series are the second (rg24) generation, the others the first (rg14).
 */
public enum NteTypes implements INameNumber {
    NTE_2(1, "NTE-2"),
    NTE_2C(2, "NTE-2C"),
    NTE_RG_1400F(3, "NTE-RG-1400F"),
    NTE_RG_1400FC_W(4, "NTE-RG-1400FC-W"),
    NTE_RG_1400F_W(5, "NTE-RG-1400F-W"),
    NTE_RG_1400GC_W(6, "NTE-RG-1400GC-W"),
    NTE_RG_1400GC_W2_REV_B(7, "NTE-RG-1400GC-W2:rev.b"),
    NTE_RG_1400GC_W_REV_B(8, "NTE-RG-1400GC-W:rev.b"),
    NTE_RG_1400G_REV_B(9, "NTE-RG-1400G:rev.b"),
    NTE_RG_1400G_W(10, "NTE-RG-1400G-W"),
    NTE_RG_1400G_W2_REV_B(11, "NTE-RG-1400G-W2:rev.b"),
    NTE_RG_1400G_W_REV_B(12, "NTE-RG-1400G-W:rev.b"),
    NTE_RG_1402FC_W(13, "NTE-RG-1402FC-W"),
    NTE_RG_1402F_W(14, "NTE-RG-1402F-W"),
    NTE_RG_1402GB_W2_REV_B(15, "NTE-RG-1402GB-W2:rev.b"),
    NTE_RG_1402GB_W_REV_B(16, "NTE-RG-1402GB-W:rev.b"),
    NTE_RG_1402GCB_W2_REV_B(17, "NTE-RG-1402GCB-W2:rev.b"),
    NTE_RG_1402GCB_W_REV_B(18, "NTE-RG-1402GCB-W:rev.b"),
    NTE_RG_1402GC_W(19, "NTE-RG-1402GC-W"),
    NTE_RG_1402GC_W2_REV_B(20, "NTE-RG-1402GC-W2:rev.b"),
    NTE_RG_1402GC_W_REV_B(21, "NTE-RG-1402GC-W:rev.b"),
    NTE_RG_1402G_W(22, "NTE-RG-1402G-W"),
    NTE_RG_1402G_W2_REV_B(23, "NTE-RG-1402G-W2:rev.b"),
    NTE_RG_1402G_W_REV_B(24, "NTE-RG-1402G-W:rev.b"),
    NTE_RG_1421G_WAC(25, "NTE-RG-1421G-WAC"),
    NTE_RG_1421G_WAC_REV_A1(26, "NTE-RG-1421G-WAC:rev.a1"),
    NTE_RG_1421G_WZ(27, "NTE-RG-1421G-WZ"),
    NTE_UNKNOWN(-1, "NTE-UNKNOWN"),
    UNSPECIFIED(0, "UNSPECIFIED");

    private final int number;
    private final String name;

    NteTypes(int number, String name) {
        this.number = number;
        this.name = name;
    }

    @Override
    public int getNumber() {
        return number;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isRgType() {
        // True for every NTE_RG_ constant; false for NTE_2, NTE_2C, NTE_UNKNOWN and UNSPECIFIED.
        return name().startsWith("NTE_RG_");
    }

    public boolean isWifiType() {
        // The pattern needs a _W, _WAC, _WZ or _W2 part, either at the end or followed by a
        // further _ part: NTE_RG_1402GB_W2_REV_B matches through _W2 then _REV_B, while
        // NTE_RG_1400G_REV_B has no W part and is not Wi-Fi.
        return isRgType() && name().matches(".*_W(AC|Z|2)?(_.*)?$");
    }

    /** Firmware generation (never null). */
    public NteRgGeneration getGeneration() {
        // Any type without _REV_B outside the 1421 series gets rg14, including NTE_2, NTE_UNKNOWN
        // and UNSPECIFIED; NTE_RG_1421G_WZ, for example, gives rg24.
        return name().contains("_REV_B") || name().startsWith("NTE_RG_1421") ? NteRgGeneration.rg24 : NteRgGeneration.rg14;
    }

    /** Type by its device name ("NTE-RG-1402G-W:rev.b" or the constant name); NTE_UNKNOWN if none. */
    public static NteTypes getTypeByName(String typeName) {
        if (typeName != null) {
            // Example: "NTE-RG-1402G-W:rev.b" becomes NTE_RG_1402G_W_REV_B after upper-casing and
            // turning '-', ':' and '.' into '_', and that equals a constant name; the number is
            // never consulted.
            String n = typeName.trim().toUpperCase().replace('-', '_').replace(':', '_').replace('.', '_');
            for (NteTypes t : values()) {
                if (t.name().equals(n)) {
                    return t;
                }
            }
        }
        return NTE_UNKNOWN;
    }

    @Override
    public String toString() {
        return name;
    }
}
