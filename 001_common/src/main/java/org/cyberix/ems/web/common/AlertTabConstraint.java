/*
 * Records which object, by id, and which panel ids a GUI session has open, so alerts can be
 * checked against them. The values are filled through the constructor or through setObjId and
 * addTab, then read with the contains methods and isEmpty.
 */
package org.cyberix.ems.web.common;

/**
 * What a GUI session shows: the object it has open and the ids of its open panels (tabs). Alerts that touch neither need not reload anything.
 */
public class AlertTabConstraint implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * -1, like any negative id, means no object is open; isEmpty tests for a value below zero.
     */
    private int objId = -1;
    private java.util.HashSet<String> tabs = new java.util.HashSet<>();

    public AlertTabConstraint() {
    }

    public AlertTabConstraint(int objId, java.util.Collection<String> tabs) {
        this.objId = objId;
        if (tabs != null) {
            // The ids are copied into the own set, so later changes to the given collection do not
            // affect this constraint. A null collection leaves the set empty.
            this.tabs.addAll(tabs);
        }
    }

    public void setObjId(int objId) {
        this.objId = objId;
    }

    public void addTab(String tabId) {
        tabs.add(tabId);
    }

    /** True when the panel is open. */
    public boolean containsTab(String tabId) {
        return tabs.contains(tabId);
    }

    /** True when one of the panels is open. */
    public boolean containsAnyTab(String... tabIds) {
        for (String t : tabIds) {
            if (tabs.contains(t)) {
                return true;
            }
        }
        return false;
    }

    /** True when no object and no panel is open. */
    public boolean isEmpty() {
        return objId < 0 && tabs.isEmpty();
    }

    @Override
    public String toString() {
        return "AlertTabConstraint[obj=" + objId + ", tabs=" + tabs + "]";
    }

    public int getObjId() {
        return objId;
    }

    public java.util.HashSet<String> getTabs() {
        // Returns the live set, not a copy, so changes made through it alter this constraint.
        return tabs;
    }

}
