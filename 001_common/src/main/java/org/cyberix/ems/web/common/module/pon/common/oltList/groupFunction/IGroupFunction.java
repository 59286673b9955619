/*
 * Base of the group commands, holding the target devices' tree ids as an ordered set.
 */
package org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.cyberix.ems.web.common.command.Function;

/**
 * A function run on a group of devices, given by their tree ids.
 */
public abstract class IGroupFunction extends Function {

    private static final long serialVersionUID = 1L;

    private Set<Integer> deviceList = new LinkedHashSet<>();


    public Set<Integer> getDeviceList() {
        return deviceList;
    }


    public void setDeviceList(final Collection<Integer> devices) {
        // Copying into a LinkedHashSet drops duplicates and keeps first-seen order, so [5, 3, 5]
        // gives [5, 3]; null gives an empty set.
        deviceList = devices == null ? new LinkedHashSet<>() : new LinkedHashSet<>(devices);
    }

}
