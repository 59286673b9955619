/*
 * Serializable profile of a hardware class holding its id, name, description and two collections:
 * the firmware entries and the hardware models it covers. Both collections start empty and are
 * handed out and taken in by reference, and toString gives the name.
 */
package org.cyberix.ems.web.common.module.acs.items;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;

/**
 * A CPE profile of a hardware class, with the firmware and the hardware models it applies to.
 */
public class ProfileItem implements Serializable {
    private static final long serialVersionUID = 1L;
    private int id;
    private int hwcId;
    private String name;
    private String description;
    /**
     * Both start as empty lists, so getFirmware and getHardware return non-null until a setter
     * passes null.
     */
    private Collection<FirmwareInfo> firmware = new ArrayList<>();
    private Collection<HardwareModelItem> hardware = new ArrayList<>();

    public ProfileItem() {
    }

    public ProfileItem(int id, int hwcId, String name, String description) {
        this.id = id;
        this.hwcId = hwcId;
        this.name = name;
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHwcId() {
        return hwcId;
    }

    public void setHwcId(int hwcId) {
        this.hwcId = hwcId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the live collection; changes made through it change this profile.
     */
    public Collection<FirmwareInfo> getFirmware() {
        return firmware;
    }

    /**
     * Keeps the given collection itself, so later changes by the caller show here.
     */
    public void setFirmware(Collection<FirmwareInfo> firmware) {
        this.firmware = firmware;
    }

    public Collection<HardwareModelItem> getHardware() {
        return hardware;
    }

    public void setHardware(Collection<HardwareModelItem> hardware) {
        this.hardware = hardware;
    }

    @Override
    public String toString() {
        // Null when no name is set, for example after the no-arg constructor.
        return name;
    }
}
