/*
 * Request object for saving a profile's parameters: a CpeHwClass, a ProfileItem and a collection
 * of PropItem entries. Each is kept by reference, so the request holds the caller's own objects
 * and collection.
 */
package org.cyberix.ems.web.common.module.acs.function.ProfileEditor;

import java.util.Collection;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.ProfileItem;

/**
 * Function that saves the parameters of a profile.
 */
public class ParamListWithProfileFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private CpeHwClass cpeHwClass;
    private ProfileItem profile;
    /**
     * Singular name, but it holds the whole collection of PropItem entries; null until setProperty
     * is called.
     */
    private Collection<PropItem> property;

    public CpeHwClass getCpeHwClass() {
        return cpeHwClass;
    }

    public void setCpeHwClass(CpeHwClass cpeHwClass) {
        this.cpeHwClass = cpeHwClass;
    }

    public ProfileItem getProfile() {
        return profile;
    }

    public void setProfile(ProfileItem profile) {
        this.profile = profile;
    }

    public Collection<PropItem> getProperty() {
        return property;
    }

    public void setProperty(Collection<PropItem> property) {
        this.property = property;
    }
}
