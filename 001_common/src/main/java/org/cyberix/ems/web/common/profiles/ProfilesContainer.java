/*
 * Holds profiles read from a profiles file as a sorted map from profile type name to a sorted map
 * from profile name to its Properties, along with the device type and version. Types and profiles
 * are created on demand, so callers fill them in place.
 */
package org.cyberix.ems.web.common.profiles;

import java.util.Properties;
import java.util.TreeMap;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;

/**
 * Profiles of a device type and version, read from a profiles file: profile type name to
 * (profile name to its parameters).
 */
public class ProfilesContainer extends TreeMap<String, TreeMap<String, Properties>> {
    private static final long serialVersionUID = 1L;

    /**
     * Kept outside the map entries, so the inherited map equality does not compare it.
     */
    private FullNameObj type;
    private Version version;

    public void addProfileType(String typeName) {
        // An existing type keeps its profiles.
        putIfAbsent(typeName, new TreeMap<>());
    }

    public boolean containsProfileType(String typeName) {
        return containsKey(typeName);
    }

    /** Adds (or returns) the parameters of a profile of a known type. */
    public Properties addProfile(String typeName, String profileName) {
        // An unknown type is created on the way, like addProfileType would.
        TreeMap<String, Properties> profiles = computeIfAbsent(typeName, k -> new TreeMap<>());
        // Repeated calls for the same names return the same Properties, so callers can fill it in
        // several steps.
        return profiles.computeIfAbsent(profileName, k -> new Properties());
    }

    public FullNameObj getType() {
        return type;
    }

    public void setType(FullNameObj type) {
        this.type = type;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }
}
