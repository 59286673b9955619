/*
 * AcsFunction carrying only the name of the profile to set on a CPE; the name stays null until
 * setProfileName is called.
 */
package org.cyberix.ems.web.common.module.acs.function;

/**
 * Function that sets the profile of a CPE.
 */
public class CpeProfileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private String profileName;

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
}
