/*
 * Integer property whose value is read bit by bit, one check box per bit, named by the enumeration
 * list.
 */
package org.cyberix.ems.web.common.propitem;

import org.cyberix.ems.web.common.PropItem;

/**
 * Integer property shown as check boxes, one per bit (the enumeration list names the bits).
 */
public class BitsCheckBoxIntPropItem extends PropItem {
    private static final long serialVersionUID = 1L;

    /** Takes the settings of the generic item. */
    public void merge(PropItem item) {
        PropItemCopier.copy(item, this);
    }

    /** True when bit {@code bit} (0 is the lowest) of the value is set. */
    public boolean isBitSet(int bit) {
        // Example: value 5 (binary 101) has bits 0 and 2 set and bit 1 clear. Bits outside 0 to 63
        // report false, because a long shift would otherwise wrap around.
        return bit >= 0 && bit < 64 && (getValueAsLong() & (1L << bit)) != 0;
    }
}
