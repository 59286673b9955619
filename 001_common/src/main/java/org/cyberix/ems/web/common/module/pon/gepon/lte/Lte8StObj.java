/*
 * Specialises the generic PON device to NteObj ONTs; reporting GePON as its PON type is its only
 * behaviour.
 */
package org.cyberix.ems.web.common.module.pon.gepon.lte;

import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.PonType;

/**
 * An LTE GePON OLT (LTE-8ST and its kin) holding GePON ONTs.
 */
public class Lte8StObj extends PonDeviceObj<NteObj> {

    private static final long serialVersionUID = 1L;


    public Lte8StObj() {
    }


    @Override
    public PonType getPonType() {
        return PonType.GePON;
    }

}
