/*
 * Command payload for an SSID edit, holding the item before and after the change; both start null
 * and are set independently.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function that carries an SSID before and after a change.
 */
public class SsidFunction extends Function {
    private static final long serialVersionUID = 1L;
    private SsidItem oldItem;
    private SsidItem newItem;

    public SsidItem getOldItem() {
        return oldItem;
    }

    public void setOldItem(SsidItem oldItem) {
        this.oldItem = oldItem;
    }

    public SsidItem getNewItem() {
        return newItem;
    }

    public void setNewItem(SsidItem newItem) {
        this.newItem = newItem;
    }
}
