/*
 * Lists three access point hardware subtypes, each with the subtype string shown to people and its
 * count of Wi-Fi chips; getByHumanName turns a subtype string back into a constant.
 */
package org.cyberix.ems.web.common.module.wireless.common;

/**
 * Hardware subtypes of the access points, with the name shown to people (also the subtype string
 * of the tree object) and the number of Wi-Fi chips (radios).
 */
public enum WpSubtype {
    WP_2AC("-2ac", 2),
    WP_12AC("-12ac", 2),
    WP_12AC_REVB("-12ac-rev.B", 2);

    private final String humanName;
    private final int wifiChipNumber;

    WpSubtype(String humanName, int wifiChipNumber) {
        this.humanName = humanName;
        this.wifiChipNumber = wifiChipNumber;
    }

    public String getHumanName() {
        return humanName;
    }

    public int getWifiChipNumber() {
        return wifiChipNumber;
    }

    /**
     * The subtype with this human name (case ignored), or null.
     */
    public static WpSubtype getByHumanName(String name) {
        // Whole-string match ignoring case, first hit wins: "-12AC-REV.B" gives WP_12AC_REVB,
        // while "-12ac-rev.C" or null gives null.
        for (WpSubtype subtype : values()) {
            if (subtype.humanName.equalsIgnoreCase(name)) {
                return subtype;
            }
        }
        return null;
    }
}
