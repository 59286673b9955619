package org.cyberix.ems.web.common.trapfilter;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function of the trap filter command: the filter row before the change.
 */
public class TrapFilterTableFunction extends Function {
    private static final long serialVersionUID = 1L;

    private String oldItem;

    public String getOldItem() {
        return oldItem;
    }

    public void setOldItem(String oldItem) {
        this.oldItem = oldItem;
    }
}
