/*
 * Adds to the common Function fields a parameter map keyed by name, a slot number and the name of
 * a describing xml file, and exposes them through the IContainer and IFileName interfaces. The
 * copy constructor lets any Function be turned into this type.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function that carries a container of parameters (by name), optionally for a slot, and the name
 * of the xml file that describes them.
 */
public class ContainerFunction extends Function implements org.cyberix.ems.web.common.obj.IContainer,
        org.cyberix.ems.web.common.obj.IFileName {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty HashMap, so getContainer is not null unless setContainer passes null.
     */
    private java.util.Map<String, org.cyberix.ems.web.common.PropItem> container = new java.util.HashMap<>();
    private int slotNumber;
    private String xmlFileName;

    public ContainerFunction() {
    }

    /** Copies the common fields of another function (and its container when it has one). */
    public ContainerFunction(Function other) {
        super(other);
        if (other instanceof ContainerFunction) {
            // The map is shared, not copied, so changes made through either function are seen by
            // both; a source of another type leaves an empty map and slot 0.
            this.container = ((ContainerFunction) other).container;
            this.slotNumber = ((ContainerFunction) other).slotNumber;
            this.xmlFileName = ((ContainerFunction) other).xmlFileName;
        }
    }

    @Override
    public java.util.Map<String, org.cyberix.ems.web.common.PropItem> getContainer() {
        return container;
    }

    public void setContainer(java.util.Map<String, org.cyberix.ems.web.common.PropItem> container) {
        this.container = container;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getXmlFileName() {
        return xmlFileName;
    }

    public void setXmlFileName(String xmlFileName) {
        this.xmlFileName = xmlFileName;
    }

    /** The xml file that describes the parameters. */
    @Override
    public String getFileName() {
        // Returns the same value as getXmlFileName.
        return xmlFileName;
    }

}
