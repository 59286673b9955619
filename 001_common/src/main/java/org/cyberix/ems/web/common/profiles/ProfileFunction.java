/*
 * Mutable carrier for the single-profile commands, adding to Function a profile type, a profile
 * and a map of parameters; all fields are null until set.
 */
package org.cyberix.ems.web.common.profiles;

import org.cyberix.ems.web.common.command.Function;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;

/**
 * Function of the profile commands: profile type, profile and its parameters.
 */
public class ProfileFunction extends Function {
    private static final long serialVersionUID = 1L;

    /**
     * Parameters keyed by string, each held as a PropItem.
     */
    private Map<String, PropItem> container;
    private Profile profile;
    private ProfileType profileType;

    public Map<String, PropItem> getContainer() {
        return container;
    }

    public void setContainer(Map<String, PropItem> container) {
        this.container = container;
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public ProfileType getProfileType() {
        return profileType;
    }

    public void setProfileType(ProfileType profileType) {
        this.profileType = profileType;
    }

}
