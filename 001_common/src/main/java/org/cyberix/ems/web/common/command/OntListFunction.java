/*
 * Carries a collection of ONT objects and the slot they belong to. The collection is stored as
 * given and is null until set, and the slot is 0 until set, unlike OntFunction, whose slot starts
 * at -1.
 */
package org.cyberix.ems.web.common.command;

/**
 * Function over ONTs of a slot.
 */
public class OntListFunction extends Function {
    private static final long serialVersionUID = 1L;

    private java.util.Collection<org.cyberix.ems.web.common.module.pon.common.OntCommonObj> ontList;
    private int slotNumber;

    public java.util.Collection<org.cyberix.ems.web.common.module.pon.common.OntCommonObj> getOntList() {
        return ontList;
    }

    public void setOntList(java.util.Collection<org.cyberix.ems.web.common.module.pon.common.OntCommonObj> ontList) {
        this.ontList = ontList;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

}
