/*
 * Request object for an IP ping change on one CPE. It holds the CPE as a CpeItem and two
 * IpPingInfo values, the old one and the new one. All three are stored by reference and start as
 * null.
 */
package org.cyberix.ems.web.common.module.acs.function;

import org.cyberix.ems.web.common.module.acs.info.IpPingInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;

/**
 * Function that adds, edits or removes an IP ping diagnostics of a CPE.
 */
public class IpPingFunction extends AcsFunction {
    private static final long serialVersionUID = 1L;
    private CpeItem cpeInfo;
    private IpPingInfo oldItem;
    private IpPingInfo newItem;

    public CpeItem getCpeInfo() {
        return cpeInfo;
    }

    public void setCpeInfo(CpeItem cpeInfo) {
        this.cpeInfo = cpeInfo;
    }

    public IpPingInfo getOldItem() {
        return oldItem;
    }

    public void setOldItem(IpPingInfo oldItem) {
        this.oldItem = oldItem;
    }

    public IpPingInfo getNewItem() {
        return newItem;
    }

    public void setNewItem(IpPingInfo newItem) {
        this.newItem = newItem;
    }
}
