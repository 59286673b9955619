/*
 * Holds one firmware image row of a stack unit as a serializable bean: unit and image numbers,
 * version and status text, and which image boots after reset.
 */
package org.cyberix.ems.web.common.module.mes.firmware;

import java.io.Serializable;

/**
 * One firmware image of one stack unit of a switch.
 */
public class FirmwareTableInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int stackUnit;
    private int imageNumb;
    private String version;
    /**
     * Status is free text; nothing here maps it to an enum.
     */
    private String status;
    /**
     * Null until set; ImageIdType has only image1 and image2.
     */
    private ImageIdType fileAfterReset;

    public int getStackUnit() {
        return stackUnit;
    }

    public void setStackUnit(int stackUnit) {
        this.stackUnit = stackUnit;
    }

    public int getImageNumb() {
        return imageNumb;
    }

    public void setImageNumb(int imageNumb) {
        this.imageNumb = imageNumb;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ImageIdType getFileAfterReset() {
        return fileAfterReset;
    }

    public void setFileAfterReset(ImageIdType fileAfterReset) {
        this.fileAfterReset = fileAfterReset;
    }

    @Override
    public String toString() {
        // Prints all five fields; the boot image prints by its constant name.
        return "FirmwareTableInfo{"
                + "stackUnit=" + stackUnit
                + ", imageNumb=" + imageNumb
                + ", version=" + version
                + ", status=" + status
                + ", fileAfterReset=" + fileAfterReset + "}";
    }
}
