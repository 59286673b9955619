/*
 * Carries a trap filter row through the command as a Function. oldItem holds the row as it was
 * before the change; it is null until set and stored by reference.
 */
package org.cyberix.ems.web.common.trapfilter;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the trap filter command: the filter row before the change.
 */
public class TrapFilterTableFunction extends Function {
    private static final long serialVersionUID = 1L;

    private TrapFilterItem oldItem;

    public TrapFilterItem getOldItem() {
        return oldItem;
    }

    public void setOldItem(TrapFilterItem oldItem) {
        this.oldItem = oldItem;
    }
}
