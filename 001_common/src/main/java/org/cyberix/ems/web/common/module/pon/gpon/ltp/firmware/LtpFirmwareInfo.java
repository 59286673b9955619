/*
 * Describes one firmware image slot of the device: its image number, the version stored there, and
 * the running and selected flags.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp.firmware;

import java.io.Serializable;

/**
 * One firmware image slot of an LTP.
 */
public class LtpFirmwareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The image number starts at -1, and both flags start false. Nothing here keeps the flags
     * consistent across the images of one device.
     */
    private int image = -1;
    private String version;
    private boolean running;
    private boolean selected;

    public LtpFirmwareInfo() {
    }

    public int getImage() {
        return image;
    }

    public void setImage(final int image) {
        this.image = image;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(final String version) {
        this.version = version;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(final boolean running) {
        this.running = running;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(final boolean selected) {
        this.selected = selected;
    }
}
