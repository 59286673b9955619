/*
 * Tree object that differs from other wireless points only by the type "WEP" set in its
 * constructor.
 */
package org.cyberix.ems.web.common.module.wireless.wep;

import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;

/**
 * Tree object of an indoor access point (WEP).
 */
public class WepObj extends WirelessPointObj {
    private static final long serialVersionUID = 1L;

    public WepObj() {
        setType("WEP");
    }
}
