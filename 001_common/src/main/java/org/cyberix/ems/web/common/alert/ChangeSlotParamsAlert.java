/*
 * Change notice that carries a ChangeSlotParams fixed at construction, plus a tree object that is
 * attached later through setTreeObj. The tree object is typed as Object and stays null until it is
 * set, so readers must allow for null.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;

/**
 * Change notice to the GUI carrying the new parameters of an MA4000 slot and the tree object
 * of the slot.
 */
public class ChangeSlotParamsAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final ChangeSlotParams changeSlotParams;
    private Object treeObj;

    public ChangeSlotParamsAlert(ChangeSlotParams changeSlotParams) {
        this.changeSlotParams = changeSlotParams;
    }

    public ChangeSlotParams getChangeSlotParams() {
        return changeSlotParams;
    }

    public Object getTreeObj() {
        return treeObj;
    }

    public void setTreeObj(Object treeObj) {
        this.treeObj = treeObj;
    }
}
