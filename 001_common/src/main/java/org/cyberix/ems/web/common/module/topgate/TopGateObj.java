/*
 * Adds only a hardware subtype to SnmpObj. The no-argument constructor leaves it null until
 * setHwSubtype is called; the other constructor sets it at creation.
 */
package org.cyberix.ems.web.common.module.topgate;

import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.topgate.TopGateSubtype;

/**
 * A TopGate E1 over IP gateway of one hardware series.
 */
public class TopGateObj extends SnmpObj {
    private static final long serialVersionUID = 1L;


    private TopGateSubtype hwSubtype;

    public TopGateObj() {
    }

    public TopGateObj(TopGateSubtype hwSubtype) {
        this.hwSubtype = hwSubtype;
    }

    public TopGateSubtype getHwSubtype() {
        return hwSubtype;
    }

    public void setHwSubtype(TopGateSubtype hwSubtype) {
        this.hwSubtype = hwSubtype;
    }
}
