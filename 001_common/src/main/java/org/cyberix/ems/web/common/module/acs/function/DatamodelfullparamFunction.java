/*
 * AcsFunction for data model parameters of a hardware class. It carries a list of old
 * DataModelFullParamInfo entries and a single new one.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.List;

import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;

/**
 * Function that adds, edits or deletes data model parameters of a hardware class.
 */
public class DatamodelfullparamFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    /**
     * Though named oldItem, this is a List, so one request can refer to several existing
     * parameters while newItem holds at most one.
     */
    private List<DataModelFullParamInfo> oldItem;
    private DataModelFullParamInfo newItem;

    public List<DataModelFullParamInfo> getOldItem() {
        return oldItem;
    }

    public void setOldItem(List<DataModelFullParamInfo> oldItem) {
        this.oldItem = oldItem;
    }

    public DataModelFullParamInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(DataModelFullParamInfo newItem) {
        this.newItem = newItem;
    }
}
