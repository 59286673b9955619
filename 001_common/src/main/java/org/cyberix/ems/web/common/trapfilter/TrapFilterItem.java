/*
 * Holds one trap filter row: the notification OID as a String and its filtered flag as an
 * OnOffEnum, unlike the On1Off0Enum used by the TopGate rows. Both fields are null until set, and
 * the accessors keep the lowercase field names, such as gettrapOid.
 */
package org.cyberix.ems.web.common.trapfilter;

import java.io.Serializable;

import org.cyberix.ems.web.common.snmp.OnOffEnum;

/**
 * One row of a device's trap filter table: the notification OID and whether it is filtered.
 */
public class TrapFilterItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String trapOid;
    private OnOffEnum trapFiltered;

    public String gettrapOid() {
        return trapOid;
    }

    public void settrapOid(String trapOid) {
        this.trapOid = trapOid;
    }

    public OnOffEnum gettrapFiltered() {
        return trapFiltered;
    }

    public void settrapFiltered(OnOffEnum trapFiltered) {
        this.trapFiltered = trapFiltered;
    }
}
