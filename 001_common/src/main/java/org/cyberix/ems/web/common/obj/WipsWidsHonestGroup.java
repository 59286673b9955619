/*
 * Counts device ids against a licence limit that comes from getCount() of the parent group. Every
 * method that reads or changes the set is synchronized on this object, except getUsedIds, which
 * hands out the set itself. addDevice and change let in a new id only while the set is below the
 * limit, and an id that is already counted is accepted again without growing the set. setHasCount
 * empties the count.
 */
package org.cyberix.ems.web.common.obj;

/**
 * The WIPS/WIDS licence group: it counts the access points that use the service.
 */
public class WipsWidsHonestGroup extends org.cyberix.ems.web.common.HonestGroup {
    private static final long serialVersionUID = 1L;

    /**
     * Ids of counted devices; being a set, the same device counted twice takes one place.
     */
    private java.util.HashSet<Integer> usedIds = new java.util.HashSet<>();
    private int hasCount;

    public WipsWidsHonestGroup(String title, int count, java.util.Collection<String> types) {
        super(title, count, types);
    }

    public synchronized void setHasCount(int hasCount) {
        this.hasCount = hasCount;
        // Changing hasCount drops every counted id, so devices must be counted again afterwards.
        usedIds.clear();
    }

    /** Number of devices that use the service. */
    public synchronized int getUsed() {
        return usedIds.size();
    }

    public synchronized boolean isFull() {
        return usedIds.size() >= getCount();
    }

    public synchronized boolean containsId(int id) {
        return usedIds.contains(id);
    }

    /** Counts a device while the group has room; false when it is full. */
    public synchronized boolean addDevice(SnmpObj obj) {
        // A known id succeeds even when the group is full; e.g. with limit 2 and ids {5,7}, adding
        // 5 returns true and adding 9 returns false.
        if (!usedIds.contains(obj.getId())) {
            if (isFull()) {
                return false;
            }
            usedIds.add(obj.getId());
        }
        return true;
    }

    /** Counts or releases a device; counting fails when the group is full. */
    public synchronized void change(SnmpObj obj, boolean used) throws org.cyberix.ems.web.common.exception.CyberixException {
        if (used) {
            if (!addDevice(obj)) {
                throw new org.cyberix.ems.web.common.exception.MessageException("Licence group '", getTitle(),
                        "' is full (", getCount(), ")");
            }
        } else {
            usedIds.remove(obj.getId());
        }
    }

    public synchronized void remove(java.util.Collection<Integer> ids) {
        usedIds.removeAll(ids);
    }

    /** True when the devices not yet counted still fit into the group. */
    public synchronized boolean checkPossibilityToAddition(java.util.Collection<Integer> ids) {
        // Works on a copy, so the check never changes the counted set; e.g. limit 3, used {1,2},
        // ids {2,4} gives {1,2,4}, size 3, true.
        java.util.Set<Integer> all = new java.util.HashSet<>(usedIds);
        all.addAll(ids);
        return all.size() <= getCount();
    }

    @Override
    public synchronized String toString() {
        return getTitle() + ": " + usedIds.size() + "/" + getCount();
    }

    public java.util.HashSet<Integer> getUsedIds() {
        return usedIds;
    }

    public int getHasCount() {
        return hasCount;
    }

}
