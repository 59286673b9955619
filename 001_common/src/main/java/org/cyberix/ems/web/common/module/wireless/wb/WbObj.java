/*
 * Tree object that differs from other wireless points only by the type "WB" set in its
 * constructor.
 */
package org.cyberix.ems.web.common.module.wireless.wb;

import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;

/**
 * Tree object of a wireless bridge (WB).
 */
public class WbObj extends WirelessPointObj {
    private static final long serialVersionUID = 1L;

    public WbObj() {
        setType("WB");
    }
}
