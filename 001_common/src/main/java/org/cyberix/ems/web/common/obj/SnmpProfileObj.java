/*
 * A device that keeps an ordered, name-keyed set of profile types; an empty set makes
 * isSyncProfile false.
 */
package org.cyberix.ems.web.common.obj;

import org.cyberix.ems.web.common.profiles.ProfileType;

/**
 * A device that keeps profiles (PON OLTs): the profile types it supports, by name.
 */
public abstract class SnmpProfileObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    private java.util.LinkedHashMap<String, ProfileType> profileTypes = new java.util.LinkedHashMap<>();

    /** Profile type by name, or null when the device has no such type. */
    public ProfileType getProfileType(String typeName) {
        return profileTypes.get(typeName);
    }

    /** Sets the profile types of the device (by name). */
    public void setProfiles(java.util.Map<String, ProfileType> profiles) {
        // Copies into a fresh map, so later changes to the caller's map do not reach this object;
        // null leaves it empty, and order follows the source's iteration.
        profileTypes = new java.util.LinkedHashMap<>();
        if (profiles != null) {
            profileTypes.putAll(profiles);
        }
    }

    /** Whether the profiles of the device are synchronized by the profile monitor. */
    public boolean isSyncProfile() {
        return !profileTypes.isEmpty();
    }

    public java.util.LinkedHashMap<String, ProfileType> getProfileTypes() {
        return profileTypes;
    }

    public void setProfileTypes(java.util.LinkedHashMap<String, ProfileType> profileTypes) {
        // Unlike setProfiles, this keeps the given map itself, so the caller shares it.
        this.profileTypes = profileTypes;
    }

}
