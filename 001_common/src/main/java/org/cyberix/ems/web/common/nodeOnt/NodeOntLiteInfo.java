/*
 * Serializable holder of one ONT together with its PON MAC, two slot numbers and its tree object
 * id. All fields are set through setters and start as null or 0.
 */
package org.cyberix.ems.web.common.nodeOnt;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import java.io.Serializable;

/**
 * ONT of a node in the ONT list, as sent back by the GUI for group operations.
 */
public class NodeOntLiteInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private OntCommonObj ont;
    private String ponMac;
    /**
     * slot and slotInt are stored separately; nothing here relates one to the other.
     */
    private int slot;
    private int slotInt;
    /**
     * Id of the ONT's tree object; 0 when not set.
     */
    private int treeObjId;

    public OntCommonObj getOnt() {
        return ont;
    }

    public void setOnt(OntCommonObj ont) {
        this.ont = ont;
    }

    public String getPonMac() {
        return ponMac;
    }

    public void setPonMac(String ponMac) {
        this.ponMac = ponMac;
    }

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlotInt() {
        return slotInt;
    }

    public void setSlotInt(int slotInt) {
        this.slotInt = slotInt;
    }

    public int getTreeObjId() {
        return treeObjId;
    }

    public void setTreeObjId(int treeObjId) {
        this.treeObjId = treeObjId;
    }
}
