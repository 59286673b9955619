/*
 * Property item for a separator line; both constructors and merge leave its type as SEPARATOR, and
 * its split flag, true by default, is a subclass field that the merge copy never overwrites.
 */
package org.cyberix.ems.web.common.propitem;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;

/**
 * Separator (header line) between groups of properties; {@code split} draws it as a break.
 */
public class SeparatorPropItem extends PropItem {
    private static final long serialVersionUID = 1L;

    private boolean split = true;

    public SeparatorPropItem() {
        setType(EmsConst.PropTypes.SEPARATOR);
    }

    public SeparatorPropItem(String name, String value, String label) {
        super(name, label, EmsConst.PropTypes.SEPARATOR, value);
    }

    /** Takes the settings of the generic item. */
    public void merge(PropItem item) {
        PropItemCopier.copy(item, this);
        // Set again after the copy so the item stays a separator even if the generic item carried
        // another type.
        setType(EmsConst.PropTypes.SEPARATOR);
    }

    public boolean isSplit() {
        return split;
    }

    public void setSplit(boolean split) {
        this.split = split;
    }
}
