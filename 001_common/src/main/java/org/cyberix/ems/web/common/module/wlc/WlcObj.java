/*
 * Takes all behavior from its ESR parent; only the type string set in the constructor separates
 * it.
 */
package org.cyberix.ems.web.common.module.wlc;

import org.cyberix.ems.web.common.module.esr.EsrObj;

/**
 * Tree object of a wireless LAN controller: an ESR-based device with its own type ("WLC").
 */
public class WlcObj extends EsrObj {
    private static final long serialVersionUID = 1L;

    public WlcObj() {
        setType("WLC");
    }
}
