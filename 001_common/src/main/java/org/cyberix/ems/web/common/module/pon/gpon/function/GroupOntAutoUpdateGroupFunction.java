/*
 * Carries a deletion request as a map from each auto-update entry to the ids of the devices it is
 * removed from. The map keeps insertion order and is never null after construction. returnInfo
 * hands out the live map, so getDeviceCount reflects any later change to it.
 */
package org.cyberix.ems.web.common.module.pon.gpon.function;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;

/**
 * Deletes ONT firmware auto-update entries: each entry with the devices it is to be deleted from.
 */
public class GroupOntAutoUpdateGroupFunction extends Function {

    private static final long serialVersionUID = 1L;

    private Map<GponOntFirmwareAutoUpdateInfo, Collection<Integer>> info = new LinkedHashMap<>();


    public GroupOntAutoUpdateGroupFunction() {
    }


    public GroupOntAutoUpdateGroupFunction(final Map<GponOntFirmwareAutoUpdateInfo, Collection<Integer>> info) {
        // A given map is stored as it is, not copied. Null becomes an empty LinkedHashMap. The
        // keys compare by all of their fields.
        this.info = info == null ? new LinkedHashMap<>() : info;
    }


    /**
     * @return the entries, each with the ids of its devices
     */
    public Map<GponOntFirmwareAutoUpdateInfo, Collection<Integer>> returnInfo() {
        return info;
    }


    /**
     * @return how many entry-device pairs there are to handle
     */
    public int getDeviceCount() {
        int result = 0;
        for (Collection<Integer> devices : info.values()) {
            // A null device collection adds 0; e.g. {A:[1,2], B:null, C:[3]} gives 3.
            result += devices == null ? 0 : devices.size();
        }
        return result;
    }

}
