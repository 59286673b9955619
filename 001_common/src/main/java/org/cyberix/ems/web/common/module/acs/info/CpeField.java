/*
 * Lists CPE fields, each with a display label. getName returns the label, such as Serial number
 * for SERIAL, while the inherited name() still returns SERIAL.
 */
package org.cyberix.ems.web.common.module.acs.info;

/**
 * Fields of a CPE compared when two CPEs are shown side by side.
 */
public enum CpeField {
    SERIAL("Serial number"),
    PRODUCT_CLASS("Product class"),
    PROFILE_NAME("Profile"),
    SUBSCRIBER("Subscriber"),
    HW_VERSION("Hardware version"),
    SW_VERSION("Software version"),
    URL("Connection request URL"),
    CONNECT_TIME("Last contact");

    private final String name;

    CpeField(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
