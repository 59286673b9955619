/*
 * Models a device with two ONT lists, configured and seen, plus templates and profile access.
 * Lookups by MAC search one list at a time, while the full list and the serial map merge both
 * lists, seen ONTs first. The counters walk the lists on every call, so they reflect the current
 * contents. The list setters copy their input, but the getters return the live lists.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.profiles.ProfileType;

/**
 * A PON device that holds ONTs: the ONTs configured on it (config list), the ONTs it sees
 * (state list), its ONT templates and its profile types.
 *
 * @param <T> the ONT class of the device
 */
public abstract class PonDeviceObj<T extends OntCommonObj> extends PonObj {

    private static final long serialVersionUID = 1L;

    /**
     * Both lists start empty and never become null through the setters.
     */
    private List<T> globalNteConfigList = new ArrayList<>();
    private List<T> globalNteStateList = new ArrayList<>();
    private Map<Integer, Map<String, PropItem>> ontTemplates = new HashMap<>();


    /**
     * @return the PON technology of the device
     */
    public abstract PonType getPonType();


    public List<T> getGlobalNteConfigList() {
        return globalNteConfigList;
    }


    public void setGlobalNteConfigList(final Collection<T> list) {
        // Copying keeps later changes to the caller's collection from reaching this object; null
        // clears the list.
        globalNteConfigList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }


    public List<T> getGlobalNteStateList() {
        return globalNteStateList;
    }


    public void setGlobalNteStateList(final Collection<T> list) {
        globalNteStateList = list == null ? new ArrayList<>() : new ArrayList<>(list);
    }


    /**
     * @return the configured ONT with this PON serial (MAC), or null
     */
    public T getOntFromCfgListByMAC(final String ponMac) {
        return findByMac(globalNteConfigList, ponMac);
    }


    /**
     * @return the seen ONT with this PON serial (MAC), or null
     */
    public T getOntFromStateListByMAC(final String ponMac) {
        return findByMac(globalNteStateList, ponMac);
    }


    /** A MAC matches with or without its colons (TL1 prints and sends it without them). */
    private static <O extends OntCommonObj> O findByMac(final List<O> list, final String ponMac) {
        // A null MAC matches nothing instead of failing.
        if (ponMac == null) {
            return null;
        }
        for (O ont : list) {
            // Colons are removed on both sides and case is ignored, so "AA:BB:CC" matches
            // "aabbcc". ONTs with no MAC are skipped, and the first match in list order wins.
            if (ont.getPonMac() != null && ponMac.replace(":", "").equalsIgnoreCase(ont.getPonMac().replace(":", ""))) {
                return ont;
            }
        }
        return null;
    }


    /**
     * @return every ONT of the device once: the seen ones, then the configured ones not seen
     */
    public Collection<T> getFullOntList() {
        return getOntMapBySerial().values();
    }


    /**
     * @return the ONTs of both lists by PON serial; a seen ONT wins over its configuration
     */
    public Map<String, T> getOntMapBySerial() {
        // The LinkedHashMap keeps insertion order: seen ONTs first, then configured ONTs whose MAC
        // is not yet a key. Keys are the exact MAC strings, unlike in findByMac, so "AA:BB" and
        // "aabb" become two entries. If two seen ONTs share a MAC, the later one replaces the
        // value but keeps the first one's position.
        final Map<String, T> result = new LinkedHashMap<>();
        for (T ont : globalNteStateList) {
            result.put(ont.getPonMac(), ont);
        }
        for (T ont : globalNteConfigList) {
            result.putIfAbsent(ont.getPonMac(), ont);
        }
        return result;
    }


    /**
     * @return number of ONTs configured on this PON tree (channel)
     */
    public int getCountOntConfigByTree(final int tree) {
        int result = 0;
        for (T ont : globalNteConfigList) {
            // Configured trees 3, 3 and 5 with tree 3 give 2.
            if (ont.getCfgTreeId() == tree) {
                result++;
            }
        }
        return result;
    }


    @Override
    public int getOntConfigCounter() {
        return globalNteConfigList.size();
    }


    /**
     * @return number of seen ONTs that are in the OK state
     */
    public int getOntActiveCounter() {
        int result = 0;
        for (T ont : globalNteStateList) {
            // Only the exact name "OK" counts; seen ONTs with no state are skipped.
            if (ont.getState() != null && "OK".equals(ont.getState().getName())) {
                result++;
            }
        }
        return result;
    }


    /**
     * @return number of seen ONTs that are in an error state
     */
    public int getOntErrorCounter() {
        int result = 0;
        for (T ont : globalNteStateList) {
            // Uses isErrorState, so blocked, disabled, firmware-updating and stateless ONTs fall
            // into neither this count nor the active count.
            if (ont.isErrorState()) {
                result++;
            }
        }
        return result;
    }


    /**
     * @return ONT templates by template index, each as its parameters by name
     */
    public Map<Integer, Map<String, PropItem>> getOntTemplates() {
        return ontTemplates;
    }


    public void setOntTemplates(final Map<Integer, Map<String, PropItem>> ontTemplates) {
        // Unlike the list setters, this keeps the given map itself rather than a copy; only null
        // is replaced by an empty map.
        this.ontTemplates = ontTemplates == null ? new HashMap<>() : ontTemplates;
    }


    /**
     * @return profile types of the device by type name
     */
    public Map<String, ProfileType> getProfiles() {
        return getProfileTypes();
    }


    /**
     * @return name and address of the device, e.g. "LTP-1 (192.0.2.1)"
     */
    public String getFullName() {
        // Plain concatenation, so a missing name or address appears as "null".
        return getName() + " (" + getIpAddress() + ")";
    }

}
