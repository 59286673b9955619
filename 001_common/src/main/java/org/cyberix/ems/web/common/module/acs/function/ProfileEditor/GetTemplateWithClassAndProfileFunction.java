/*
 * Request object selecting a profile template by a CpeHwClass and an int profile id. The id
 * defaults to 0 and the class to null when never set.
 */
package org.cyberix.ems.web.common.module.acs.function.ProfileEditor;

import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;

/**
 * Function that reads the parameter template of a profile.
 */
public class GetTemplateWithClassAndProfileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private CpeHwClass cpeHwClass;
    /**
     * The underscore name carries into the accessors getProfile_id and setProfile_id, which
     * reflection or bean-based code must use as spelled.
     */
    private int profile_id;

    public CpeHwClass getCpeHwClass() {
        return cpeHwClass;
    }

    public void setCpeHwClass(CpeHwClass cpeHwClass) {
        this.cpeHwClass = cpeHwClass;
    }

    public int getProfile_id() {
        return profile_id;
    }

    public void setProfile_id(int profile_id) {
        this.profile_id = profile_id;
    }
}
