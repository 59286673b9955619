/*
 * Adds nothing to PLCObj; only the type itself sets this board apart.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

/**
 * The PLC8 board: a PON line card with 8 GPON channels.
 */
public class PLC8Obj extends PLCObj {

    private static final long serialVersionUID = 1L;


    public PLC8Obj() {
    }

}
