/*
 * Tree object that differs from other wireless points only by the type "WOP" set in its
 * constructor.
 */
package org.cyberix.ems.web.common.module.wireless.wop;

import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;

/**
 * Tree object of an outdoor access point (WOP).
 */
public class WopObj extends WirelessPointObj {
    private static final long serialVersionUID = 1L;

    public WopObj() {
        setType("WOP");
    }
}
