/*
 * Holds one auto-update entry as seven value fields with setters, plus clone, equals, hashCode and
 * toString, all built on those seven. equals and hashCode use the same field set, which lets
 * entries serve as map keys, as GroupOntAutoUpdateGroupFunction uses them. Every field is mutable,
 * so changing an entry after it is put into a hash-based map changes its hash, and lookups for it
 * then miss.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ontFirmware;

import java.io.Serializable;
import java.util.Objects;

/**
 * An ONT firmware auto-update entry of a GPON device: which ONTs (type, hardware version) get
 * which firmware file. Entries are equal when all their fields are.
 */
public class GponOntFirmwareAutoUpdateInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * index starts at -1 and mode at notAvailable, so two freshly built entries are equal.
     */
    private int index = -1;
    private String description;
    private String equipmentId;
    private String hwVersion;
    private String fwVersion;
    private String fileName;
    private GponOntFirmwareAutoUpdateEntryMode mode = GponOntFirmwareAutoUpdateEntryMode.notAvailable;


    public GponOntFirmwareAutoUpdateInfo() {
    }


    public int getIndex() {
        return index;
    }


    public void setIndex(final int index) {
        this.index = index;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(final String description) {
        this.description = description;
    }


    public String getEquipmentId() {
        return equipmentId;
    }


    public void setEquipmentId(final String equipmentId) {
        this.equipmentId = equipmentId;
    }


    public String getHwVersion() {
        return hwVersion;
    }


    public void setHwVersion(final String hwVersion) {
        this.hwVersion = hwVersion;
    }


    public String getFwVersion() {
        return fwVersion;
    }


    public void setFwVersion(final String fwVersion) {
        this.fwVersion = fwVersion;
    }


    public String getFileName() {
        return fileName;
    }


    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }


    public GponOntFirmwareAutoUpdateEntryMode getMode() {
        return mode;
    }


    public void setMode(final GponOntFirmwareAutoUpdateEntryMode mode) {
        this.mode = mode;
    }


    @Override
    public GponOntFirmwareAutoUpdateInfo clone() {
        try {
            // Object.clone copies the fields one by one. They are Strings, an int and an enum
            // constant, and setters replace them rather than change them, so calling setters on
            // the copy leaves the original as it was.
            return (GponOntFirmwareAutoUpdateInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not reached. Wrapping the checked
            // exception keeps it out of the method signature.
            throw new IllegalStateException(e);
        }
    }


    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also rejects null. A subclass instance can compare equal to a base instance
        // when their fields match.
        if (!(o instanceof GponOntFirmwareAutoUpdateInfo)) {
            return false;
        }
        final GponOntFirmwareAutoUpdateInfo other = (GponOntFirmwareAutoUpdateInfo) o;
        return index == other.index && Objects.equals(description, other.description)
                && Objects.equals(equipmentId, other.equipmentId) && Objects.equals(hwVersion, other.hwVersion)
                && Objects.equals(fwVersion, other.fwVersion) && Objects.equals(fileName, other.fileName)
                && mode == other.mode;
    }


    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal entries always have equal
        // hashes.
        return Objects.hash(index, description, equipmentId, hwVersion, fwVersion, fileName, mode);
    }


    @Override
    public String toString() {
        return "GponOntFirmwareAutoUpdateInfo [index=" + index + ", description=" + description + ", equipmentId="
                + equipmentId + ", hwVersion=" + hwVersion + ", fwVersion=" + fwVersion + ", fileName=" + fileName
                + ", mode=" + mode + "]";
    }

}
