/*
 * Gathers ProcessInfo entries, in the order they are added, into one serializable list for the GUI
 * process list.
 */
package org.cyberix.ems.web.common.async;

/**
 * Processes packed for the GUI process list.
 */
public class AsyncMergeObject implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private java.util.ArrayList<ProcessInfo> list = new java.util.ArrayList<>();

    public void add(ProcessInfo info) {
        list.add(info);
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this object.
     */
    public java.util.ArrayList<ProcessInfo> getList() {
        return list;
    }

}
