/*
 * Command payload for editing the per-link overrides of one SSID link: the NAS the link points to,
 * the SSID as it was, and the new override set. The old value is a plain SsidItem, while the new
 * one is an SsidExtendedItem, which also carries the link id.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

import org.cyberix.ems.web.common.command.Function;

/**
 * Function that carries the per-link overrides of an SSID link; pcrfChanged tells that the PCRF
 * must be told.
 */
public class SsidExtendedFunction extends Function {
    private static final long serialVersionUID = 1L;
    private String nasKey;
    private SsidItem oldItem;
    private SsidExtendedItem newExtendedItem;
    /**
     * Primitive flag that reads false unless a caller sets it.
     */
    private boolean pcrfChanged;

    public String getNasKey() {
        return nasKey;
    }

    public void setNasKey(String nasKey) {
        this.nasKey = nasKey;
    }

    public SsidItem getOldItem() {
        return oldItem;
    }

    public void setOldItem(SsidItem oldItem) {
        this.oldItem = oldItem;
    }

    public SsidExtendedItem getNewExtendedItem() {
        return newExtendedItem;
    }

    public void setNewExtendedItem(SsidExtendedItem newExtendedItem) {
        this.newExtendedItem = newExtendedItem;
    }

    public boolean isPcrfChanged() {
        return pcrfChanged;
    }

    public void setPcrfChanged(boolean pcrfChanged) {
        this.pcrfChanged = pcrfChanged;
    }
}
