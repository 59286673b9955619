/*
 * Tree object whose only behavior is setting its type string at construction.
 */
package org.cyberix.ems.web.common.module.wireless.multiVendor;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Tree object of a third-party wireless LAN controller.
 */
public class CiscoWlcObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public CiscoWlcObj() {
        setType("CiscoWLC");
    }
}
