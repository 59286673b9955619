/*
 * An SsidItem that also records the id of the SSID link whose parameters it overrides; the id is
 * given at construction and can be changed later.
 */
package org.cyberix.ems.web.common.module.wireless.common.ssid;

/**
 * Per-link overrides of SSID parameters (extended parameters) of one SSID link.
 */
public class SsidExtendedItem extends SsidItem {
    private static final long serialVersionUID = 1L;
    private int linkId;

    public SsidExtendedItem(int linkId) {
        this.linkId = linkId;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }
}
