/*
 * Lets a MES switch look up an interface name by ifIndex through the IF-MIB description map it
 * inherits, returning null when no map is present.
 */
package org.cyberix.ems.web.common.module.mes;

/**
 * A MES switch.
 */
public class MesObj extends MesBaseObj {
    private static final long serialVersionUID = 1L;

    /** The interface name (IF-MIB description) of this ifIndex, or null when unknown. */
    public String getIfmibNameByIndex(int index) {
        return hasIfMibDescrMap() ? getIfMibDescrByIndex(index) : null;
    }
}
