/*
 * Adds nothing to the common ONT object; Lte8StObj uses it as its ONT type.
 */
package org.cyberix.ems.web.common.module.pon.gepon.lte;

import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;

/**
 * A GePON ONT (NTE) of an LTE device.
 */
public class NteObj extends OntCommonObj {

    private static final long serialVersionUID = 1L;

    public NteObj() {
    }
}
