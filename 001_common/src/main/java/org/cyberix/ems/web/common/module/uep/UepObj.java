/*
 * SnmpObj plus one plain int field and its accessors, with no conversion or checks.
 */
package org.cyberix.ems.web.common.module.uep;

import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * A UEP uninterruptible power unit; uepDV is its last temperature reading (0 when none).
 */
public class UepObj extends SnmpObj {
    private static final long serialVersionUID = 1L;


    private int uepDV;

    public int getUepDV() {
        return uepDV;
    }

    public void setUepDV(int uepDV) {
        this.uepDV = uepDV;
    }
}
