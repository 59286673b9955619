/*
 * Holds the current licence groups, the licence passports and a list of devices no group allows.
 * Each is a CopyOnWriteArrayList, so readers iterate a snapshot while other threads replace or add
 * entries. Getters return copies, and setGroupList swaps in a new group set.
 */
package org.cyberix.ems.web.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cyberix.ems.web.common.obj.MultiParam;

/**
 * Licence groups read from the licence, and the devices found beyond them.
 */
public class HonestGroupManager {

    private final List<HonestGroup> groups = new CopyOnWriteArrayList<>();
    /** Devices of types no licence group allows: name and details. */
    private final List<MultiParam> wrongDevices = new CopyOnWriteArrayList<>();

    /** Passports of the loaded licences. */
    private final List<Passport> passports = new CopyOnWriteArrayList<>();

    /**
     * Null passports are ignored; duplicates are kept.
     */
    public void addPassport(Passport passport) {
        if (passport != null) {
            passports.add(passport);
        }
    }

    public Collection<Passport> getPassports() {
        return new ArrayList<>(passports);
    }

    /** Same as setGroupList. */
    public void setHonestGroups(Collection<? extends HonestGroup> list) {
        setGroupList(list);
    }

    public void setGroupList(Collection<? extends HonestGroup> list) {
        // Clearing first means a null list leaves no groups at all.
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
    }

    public Collection<HonestGroup> getGroupList() {
        return new ArrayList<>(groups);
    }

    /** The group that covers the full type, or null. */
    public HonestGroup getHonestForType(String fullType) {
        // Groups are tried in list order, and the first that lists the exact full type wins.
        for (HonestGroup g : groups) {
            if (g.getTypeList().contains(fullType)) {
                return g;
            }
        }
        // Falls back to the base type: "LTP8X.B" with no group listing it retries as "LTP8X". Only
        // the part before the first separator is kept.
        if (fullType != null && fullType.contains(FullNameObj.SEPARATOR)) {
            return getHonestForType(fullType.substring(0, fullType.indexOf(FullNameObj.SEPARATOR)));
        }
        return null;
    }

    public void addWrongDevice(MultiParam device) {
        wrongDevices.add(device);
    }

    public void clearWrongDevices() {
        wrongDevices.clear();
    }

    public boolean hasWrongDevice() {
        return !wrongDevices.isEmpty();
    }

    public Collection<MultiParam> getWrongDevice() {
        return new ArrayList<>(wrongDevices);
    }
}
