/*
 * Carries a group of ONTs, the parameters to apply to them and a useAcs flag; getChangedParameters
 * turns the parameters into readable text for the caller.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over a group of ONTs: their list, the parameters to set and whether ACS is used.
 */
public class GroupOntFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo> dataObject;
    /**
     * A TreeMap, so parameters are kept and listed in key order.
     */
    private java.util.TreeMap<String, org.cyberix.ems.web.common.PropItem> container = new java.util.TreeMap<>();
    private boolean useAcs;

    /** Appends the changed parameters ("label: old -> new" lines) to the text. */
    public void getChangedParameters(StringBuilder sb) {
        // A container set to null leaves the builder unchanged.
        if (container == null) {
            return;
        }
        // Only items flagged as changed are written, and a null label falls back to the name; for
        // example label "VLAN", old 10 and new 20 append "VLAN: 10 -> 20" and a newline.
        for (org.cyberix.ems.web.common.PropItem p : container.values()) {
            if (p.isChangedValue()) {
                sb.append(p.getLabel() == null ? p.getName() : p.getLabel()).append(": ").append(p.getOldValue())
                        .append(" -> ").append(p.getValue()).append('\n');
            }
        }
    }

    public java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo> getDataObject() {
        return dataObject;
    }

    public void setDataObject(java.util.Collection<org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo> dataObject) {
        this.dataObject = dataObject;
    }

    public java.util.TreeMap<String, org.cyberix.ems.web.common.PropItem> getContainer() {
        return container;
    }

    public void setContainer(java.util.TreeMap<String, org.cyberix.ems.web.common.PropItem> container) {
        this.container = container;
    }

    public boolean isUseAcs() {
        return useAcs;
    }

    public void setUseAcs(boolean useAcs) {
        this.useAcs = useAcs;
    }

}
