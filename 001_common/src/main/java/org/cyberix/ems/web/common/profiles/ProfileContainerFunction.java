/*
 * Mutable carrier for the profile container commands, adding to Function the device type and
 * version, a file name, a profile type name and a ProfilesContainer; every field starts null until
 * set.
 */
package org.cyberix.ems.web.common.profiles;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the profiles-to/from-XML commands: device type and version, file, profile type
 * and the profiles.
 */
public class ProfileContainerFunction extends Function {
    private static final long serialVersionUID = 1L;

    private FullNameObj fullNameObj;
    private Version version;
    private String filename;
    /**
     * The profile type is kept here only by its name as a string, unlike ProfileFunction, which
     * holds a ProfileType object.
     */
    private String profileType;
    /**
     * Profiles grouped by type name, each profile given as its Properties.
     */
    private ProfilesContainer container;

    public FullNameObj getFullNameObj() {
        return fullNameObj;
    }

    public void setFullNameObj(FullNameObj fullNameObj) {
        this.fullNameObj = fullNameObj;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getProfileType() {
        return profileType;
    }

    public void setProfileType(String profileType) {
        this.profileType = profileType;
    }

    public ProfilesContainer getContainer() {
        return container;
    }

    public void setContainer(ProfilesContainer container) {
        this.container = container;
    }
}
