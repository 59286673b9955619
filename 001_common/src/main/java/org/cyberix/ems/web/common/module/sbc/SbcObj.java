/*
 * Makes a tree object for a session border controller, with its type fixed to "SBC".
 */
package org.cyberix.ems.web.common.module.sbc;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A session border controller.
 */
public class SbcObj extends SnmpObj {
    private static final long serialVersionUID = 1L;

    public SbcObj() {
        setType("SBC");
    }
}
