/*
 * Tells firmware images from boot images; toString returns the lowercase name, which equals the
 * constant name, and each type has a fixed number.
 */
package org.cyberix.ems.web.common.fw.file;

/**
 * Kind of firmware file: firmware or boot image.
 */
public enum FwFileType {
    firmware(0, "firmware"),
    boot(1, "boot");

    private final int number;
    private final String name;

    FwFileType(int number, String name) {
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
