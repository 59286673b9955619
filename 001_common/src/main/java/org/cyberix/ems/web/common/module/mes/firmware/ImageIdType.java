/*
 * Maps the boot image numbers 1 and 2 to constants and back.
 */
package org.cyberix.ems.web.common.module.mes.firmware;

/**
 * Which firmware image a switch boots after reset.
 */
public enum ImageIdType {
    image1(1),
    image2(2);

    private final int number;

    ImageIdType(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The image with this number, or null. */
    public static ImageIdType getByNumber(int number) {
        // Any number other than 1 or 2, such as 0, gives null.
        for (ImageIdType v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
