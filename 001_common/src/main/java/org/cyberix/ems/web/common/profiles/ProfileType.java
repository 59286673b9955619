/*
 * Mutable bean for one profile type, holding its settings in plain fields plus the profiles it
 * owns, kept by profile name. addProfile fills the profile map and the lookup methods read it; the
 * other fields are only set and read back.
 */
package org.cyberix.ems.web.common.profiles;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.io.Serializable;

/**
 * Type of device profiles (from the device description): its OIDs, limits, handler class and
 * the profiles read from a device.
 */
public class ProfileType implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its default: null strings, false flags, 0 numbers, and an empty
     * profile map.
     */
    public ProfileType() {
    }

    public ProfileType(String name) {
        this.name = name;
    }

    private String handlerClassName;
    private String name;
    private String paramsFileName;
    /**
     * Null until set.
     */
    private ProfileProcessingMethod processingMethod;
    /**
     * Insertion-ordered; adding a profile whose name already exists replaces it but keeps its
     * original position.
     */
    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private String defaultName;
    private String descr;
    /**
     * The flags default to false and the ints to 0 until set.
     */
    private boolean editable;
    private boolean hasUnassigned;
    private int indexSize;
    private int maxCount;
    private boolean onOffFlags;
    private String profileOid;
    private String rowStatusOid;
    private String ruName;
    private String typeDescOid;
    private String typeIndexOid;
    private String typeNameOid;
    private int unassignedId;

    public String getHandlerClassName() {
        return handlerClassName;
    }

    public void setHandlerClassName(String handlerClassName) {
        this.handlerClassName = handlerClassName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParamsFileName() {
        return paramsFileName;
    }

    public void setParamsFileName(String paramsFileName) {
        this.paramsFileName = paramsFileName;
    }

    public ProfileProcessingMethod getProcessingMethod() {
        return processingMethod;
    }

    public void setProcessingMethod(ProfileProcessingMethod processingMethod) {
        this.processingMethod = processingMethod;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isHasUnassigned() {
        return hasUnassigned;
    }

    public void setHasUnassigned(boolean hasUnassigned) {
        this.hasUnassigned = hasUnassigned;
    }

    public int getIndexSize() {
        return indexSize;
    }

    public void setIndexSize(int indexSize) {
        this.indexSize = indexSize;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public boolean isOnOffFlags() {
        return onOffFlags;
    }

    public void setOnOffFlags(boolean onOffFlags) {
        this.onOffFlags = onOffFlags;
    }

    public String getProfileOid() {
        return profileOid;
    }

    public void setProfileOid(String profileOid) {
        this.profileOid = profileOid;
    }

    public String getRowStatusOid() {
        return rowStatusOid;
    }

    public void setRowStatusOid(String rowStatusOid) {
        this.rowStatusOid = rowStatusOid;
    }

    public String getRuName() {
        return ruName;
    }

    public void setRuName(String ruName) {
        this.ruName = ruName;
    }

    public String getTypeDescOid() {
        return typeDescOid;
    }

    public void setTypeDescOid(String typeDescOid) {
        this.typeDescOid = typeDescOid;
    }

    public String getTypeIndexOid() {
        return typeIndexOid;
    }

    public void setTypeIndexOid(String typeIndexOid) {
        this.typeIndexOid = typeIndexOid;
    }

    public String getTypeNameOid() {
        return typeNameOid;
    }

    public void setTypeNameOid(String typeNameOid) {
        this.typeNameOid = typeNameOid;
    }

    public int getUnassignedId() {
        return unassignedId;
    }

    public void setUnassignedId(int unassignedId) {
        this.unassignedId = unassignedId;
    }
    public Collection<Profile> getProfiles() {
        // Returns the map's live values view in insertion order, not a copy, so later additions
        // show through it.
        return profiles.values();
    }

    public boolean hasProfiles() {
        // False only when the profile map is empty.
        return !profiles.isEmpty();
    }

    public void addProfile(Profile profile) {
        // Keyed by the profile's name, so two profiles with the same name keep only the later one.
        profiles.put(profile.getName(), profile);
    }

    public boolean containsProfile(String profileName) {
        return profiles.containsKey(profileName);
    }

    public Profile getProfile(String profileName) {
        // Returns null when no profile has exactly this name.
        return profiles.get(profileName);
    }

    @Override
    public String toString() {
        // Returns null when the type was created without a name.
        return name;
    }
}
