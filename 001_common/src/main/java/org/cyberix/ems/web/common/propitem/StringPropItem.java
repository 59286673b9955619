/*
 * Text property item whose merge takes over all generic PropItem settings by reflective copy; it
 * adds no fields of its own.
 */
package org.cyberix.ems.web.common.propitem;

import org.cyberix.ems.web.common.PropItem;

/**
 * Text property (password text when so marked).
 */
public class StringPropItem extends PropItem {
    private static final long serialVersionUID = 1L;

    /** Takes the settings of the generic item. */
    public void merge(PropItem item) {
        PropItemCopier.copy(item, this);
    }
}
