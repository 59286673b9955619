/*
 * Group command that carries one user account and its parameter list for the devices of a group.
 * userParams starts as an empty ArrayList, but the setter stores whatever collection it is given,
 * by reference. ponUser stays null until it is set.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import java.util.ArrayList;
import java.util.Collection;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.IGroupFunction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonUser;

/**
 * Adds, changes or deletes a user on a group of GPON devices: the user and its parameters (rights).
 */
public class GPonGroupUsersFunction extends IGroupFunction {

    private static final long serialVersionUID = 1L;

    private GPonUser ponUser;
    private Collection<PropItem> userParams = new ArrayList<>();

    public GPonGroupUsersFunction() {
    }

    public GPonUser getPonUser() {
        return ponUser;
    }

    public void setPonUser(final GPonUser ponUser) {
        this.ponUser = ponUser;
    }

    public Collection<PropItem> getUserParams() {
        return userParams;
    }

    public void setUserParams(final Collection<PropItem> userParams) {
        this.userParams = userParams;
    }
}
