package org.cyberix.ems.web.common.command;

/**
 * Function that carries a container of parameters (by name), optionally for a slot.
 */
public class ContainerFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Map<String, org.cyberix.ems.web.common.PropItem> container = new java.util.HashMap<>();
    private int slotNumber;

    public ContainerFunction() {
    }

    /** Copies the common fields of another function (and its container when it has one). */
    public ContainerFunction(Function other) {
        super(other);
        if (other instanceof ContainerFunction) {
            this.container = ((ContainerFunction) other).container;
            this.slotNumber = ((ContainerFunction) other).slotNumber;
        }
    }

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

}
