/*
 * Models a stand-alone GPON OLT as a GPonObj with one extra flag for its hardware revision.
 */
package org.cyberix.ems.web.common.module.pon.gpon.ltp;

import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;

/**
 * A stand-alone LTP (LTP-8X, LTP-4X, LTP-16N, LTP-8N ...) GPON OLT.
 */
public class Ltp8xObj extends GPonObj {

    private static final long serialVersionUID = 1L;

    /**
     * False by default, so a device counts as not revision A until setRevA(true) is called.
     */
    private boolean revA;


    public Ltp8xObj() {
    }


    /**
     * @return true for the hardware revision A, which has no internal ACS from firmware 3 on
     */
    public boolean isRevA() {
        return revA;
    }


    public void setRevA(final boolean revA) {
        this.revA = revA;
    }

}
