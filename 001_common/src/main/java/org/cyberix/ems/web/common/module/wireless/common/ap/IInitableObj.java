package org.cyberix.ems.web.common.module.wireless.common.ap;

/**
 * A tree object that is created by the AP initialization (init links).
 */
public interface IInitableObj {

    /**
     * True when the PCRF is to be told that this AP exists.
     */
    boolean withPcrfTrapApexists();
}
