/*
 * Request object for profile changes: a ProfileItem, the earlier profile name and a flag about
 * base profiles. All are plain fields with no checks.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.items.ProfileItem;

/**
 * Function that adds, edits, deletes or checks a CPE profile.
 */
public class ProfilesListFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private ProfileItem profileItem;
    /**
     * Kept apart from profileItem, so the two names can differ; null until setOldProfileName is
     * called.
     */
    private String oldProfileName;
    /**
     * False unless setUseBaseProfiles(true) is called.
     */
    private boolean useBaseProfiles;

    public ProfileItem getProfileItem() {
        return profileItem;
    }

    public void setProfileItem(ProfileItem profileItem) {
        this.profileItem = profileItem;
    }

    public String getOldProfileName() {
        return oldProfileName;
    }

    public void setOldProfileName(String oldProfileName) {
        this.oldProfileName = oldProfileName;
    }

    public boolean isUseBaseProfiles() {
        return useBaseProfiles;
    }

    public void setUseBaseProfiles(boolean useBaseProfiles) {
        this.useBaseProfiles = useBaseProfiles;
    }
}
