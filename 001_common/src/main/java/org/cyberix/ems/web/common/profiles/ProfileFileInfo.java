/*
 * Maps versions to profile file names and picks the file whose version is the highest one not
 * above a given device version.
 */
package org.cyberix.ems.web.common.profiles;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

import org.cyberix.ems.web.common.Version;

/**
 * Profile files of a device type, by the lowest device version each applies to.
 */
public class ProfileFileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Sorted by Version's natural ordering; adding a file for a version already present replaces
     * the earlier name.
     */
    private final TreeMap<Version, String> files = new TreeMap<>();

    public void addProfileFile(Version fromVersion, String fileName) {
        files.put(fromVersion, fileName);
    }

    /** File for the device version: the one of the highest version not above it, or null. */
    public String getProfileFile(Version version) {
        // Example with files at 1.0 and 2.0: 1.5 gives the 1.0 file, 2.3 the 2.0 file, 0.9 null,
        // and a null version the 1.0 file.
        if (version == null) {
            return files.isEmpty() ? null : files.firstEntry().getValue();
        }
        Map.Entry<Version, String> e = files.floorEntry(version);
        return e == null ? null : e.getValue();
    }

    @Override
    public String toString() {
        return "ProfileFileInfo" + files;
    }
}
