/*
 * AcsFunction with its own CpeItem and a list of ParamPair entries that name the data to read or
 * edit. item is a field apart from the inherited cpeItem, and both fields start null and are
 * stored as given.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.List;

import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;

/**
 * Function that reads or edits named data of a CPE.
 */
public class CpeGetDataFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private CpeItem item;
    private List<ParamPair> paramList;

    public CpeItem getItem() {
        return item;
    }

    public void setItem(CpeItem item) {
        this.item = item;
    }

    public List<ParamPair> getParamList() {
        return paramList;
    }

    public void setParamList(List<ParamPair> paramList) {
        this.paramList = paramList;
    }
}
