/*
 * AcsFunction carrying a collection of CpeItem, null until set, together with a CpeEditorType
 * value.
 */
package org.cyberix.ems.web.common.module.acs.function;

import java.util.Collection;

import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;

/**
 * Function on a list of CPEs.
 */
public class CpeListFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private Collection<CpeItem> cpeList;
    /**
     * Defaults to CpeEditorType.gui, so callers that never call the setter get that value rather
     * than null.
     */
    private CpeEditorType cpeEditorType = CpeEditorType.gui;

    public Collection<CpeItem> getCpeList() {
        return cpeList;
    }

    public void setCpeList(Collection<CpeItem> cpeList) {
        this.cpeList = cpeList;
    }

    public CpeEditorType getCpeEditorType() {
        return cpeEditorType;
    }

    public void setCpeEditorType(CpeEditorType cpeEditorType) {
        this.cpeEditorType = cpeEditorType;
    }
}
