/*
 * Serializable licence group with a title, an allowed count and a list of full type names. Groups
 * sort by title ignoring case, and a null title sorts as the text "null".
 */
package org.cyberix.ems.web.common;

/**
 * A licence group: the device types it covers and how many devices it allows.
 */
public class HonestGroup implements java.io.Serializable, Comparable<HonestGroup> {
    private static final long serialVersionUID = 1L;

    private String title;
    private int count;
    private java.util.ArrayList<String> typeList = new java.util.ArrayList<>();

    public HonestGroup(String title, int count, java.util.Collection<String> types) {
        this.title = title;
        this.count = count;
        // The constructor copies the given types into its own list; a null collection leaves it
        // empty.
        if (types != null) {
            this.typeList.addAll(types);
        }
    }

    /** True when the group covers the full type. */
    public boolean containsType(String fullType) {
        // Exact, case-sensitive match on the full type; no subtype fallback is done here.
        return typeList.contains(fullType);
    }

    @Override
    public int compareTo(HonestGroup o) {
        return String.valueOf(title).compareToIgnoreCase(String.valueOf(o.title));
    }

    @Override
    public String toString() {
        return title + " (" + count + ")";
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * The getter and setter share the list itself, so changes through either alter this group.
     */
    public java.util.ArrayList<String> getTypeList() {
        return typeList;
    }

    public void setTypeList(java.util.ArrayList<String> typeList) {
        this.typeList = typeList;
    }

}
