/*
 * Holds a single firmware image name as a serializable bean with no logic; the name is null until
 * set.
 */
package org.cyberix.ems.web.common.fw;

import java.io.Serializable;

/**
 * Firmware image known to a device.
 */
public class FirmwareObj implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
