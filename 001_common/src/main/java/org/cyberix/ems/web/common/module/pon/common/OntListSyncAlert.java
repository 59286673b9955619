/*
 * Change alert that carries the list of synchronised ONTs to the clients.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.ArrayList;
import java.util.List;

import org.cyberix.ems.web.common.alert.ChangeAlert;

/**
 * Tells the clients that these ONTs were synchronised with their devices.
 */
public class OntListSyncAlert extends ChangeAlert {

    private static final long serialVersionUID = 1L;

    private final List<OntCommonObj> ontList;


    public OntListSyncAlert(final List<OntCommonObj> ontList) {
        // Copies the list so later changes to the caller's list do not alter the alert; null
        // becomes an empty list, so getOntList never returns null.
        this.ontList = ontList == null ? new ArrayList<>() : new ArrayList<>(ontList);
    }


    public List<OntCommonObj> getOntList() {
        return ontList;
    }

}
