/*
 * Extends the common ONT object with one Profile reference. The reference is null until setProfile
 * is called and is stored as given.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.profiles.Profile;

/**
 * A GPON ONT (NTP); it carries the ONT template profile it is configured with.
 */
public class NtpObj extends OntCommonObj {

    private static final long serialVersionUID = 1L;

    private Profile profile;

    public NtpObj() {
    }

    public Profile getProfile() {
        return profile;
    }

    public void setProfile(final Profile profile) {
        this.profile = profile;
    }
}
