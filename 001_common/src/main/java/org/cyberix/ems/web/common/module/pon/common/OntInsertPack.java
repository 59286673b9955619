/*
 * Bundles one ONT storage entry: the owning object's id and name, the slot, the ONT bean, the PON
 * type as text and the reason from the nested Type enum. Its only constructor takes every field,
 * so each is supplied at creation; the setters allow later changes, and toString prints all of
 * them for logs.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.io.Serializable;

/**
 * An ONT record queued for the ONT storage after a trap: the device, slot, ONT and why it is stored.
 */
public class OntInsertPack implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * These -1 defaults are always replaced, because the one constructor assigns every field.
     */
    private int objId = -1;
    private String objName;
    private int slotNumber = -1;
    /**
     * Held by reference, so changes made to that ONT object after the pack is built show in this
     * pack.
     */
    private OntCommonObj ont;
    private String ponType;
    private Type type;

    public int getObjId() {
        return objId;
    }

    public void setObjId(final int objId) {
        this.objId = objId;
    }

    public String getObjName() {
        return objName;
    }

    public void setObjName(final String objName) {
        this.objName = objName;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(final int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public OntCommonObj getOnt() {
        return ont;
    }

    public void setOnt(final OntCommonObj ont) {
        this.ont = ont;
    }

    public String getPonType() {
        return ponType;
    }

    public void setPonType(final String ponType) {
        this.ponType = ponType;
    }

    public Type getType() {
        return type;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    /**
     * Why the record is stored: the ONT linked up, its configuration was applied, or it reached the OK state.
     */
    public enum Type {
        LINK_UP,
        CONFIG_OK,
        OK_STATE
    }

    public OntInsertPack(final int objId, final String objName, final int slotNumber, final OntCommonObj ont,
            final String ponType, final Type type) {
        this.objId = objId;
        this.objName = objName;
        this.slotNumber = slotNumber;
        this.ont = ont;
        this.ponType = ponType;
        this.type = type;
    }

    @Override
    public String toString() {
        // The ONT part uses OntCommonObj.toString, so only its short form (MAC, slot, cfg place,
        // state) appears here.
        return "OntInsertPack [objId=" + objId + ", objName=" + objName + ", slot=" + slotNumber + ", ont=" + ont
                + ", ponType=" + ponType + ", type=" + type + "]";
    }
}
