/*
 * Carries one unit of work for AlertReporter's queue, which is either a set of alerts to merge
 * into the active store or a request to report one tree object's alerts. Which kind it is depends
 * on the constructor used, and isStartSendAll tells them apart. The other kind's fields hold
 * placeholder values: treeObjId is -1, or alerts is null.
 */
package org.cyberix.ems.web.server.alert.reporter;

import java.util.ArrayList;
import java.util.Collection;

import org.cyberix.ems.web.common.AlertCyberix;

/**
 * The purpose of this class is defining type of reported object.
 *
 */
public class AlertReportObj {
    /**
     * When true, AlertReporter reads only treeObjId and never touches alerts.
     */
    private final boolean startSendAll;
    private final int treeObjId;
    private final Collection<AlertCyberix> alerts;

    /**
     * Object of "status update" type.
     */
    public AlertReportObj(Collection<AlertCyberix> alerts) {
        // The caller's collection is stored by reference, so later changes to it are seen when the
        // handler processes this object.
        this.alerts = alerts;
        startSendAll = false;
        treeObjId = -1;
    }

    /**
     * Object of "status update" type.
     */
    public AlertReportObj(AlertCyberix alert) {
        this.alerts = new ArrayList<>();
        // A null alert gives an empty list rather than a list holding null, so processAlerts can
        // loop over it without a null check.
        if(alert != null) {
            this.alerts.add(alert);
        }
        startSendAll = false;
        treeObjId = -1;
    }

    /**
     * Object of "Send All" type.
     */
    public AlertReportObj(int treeObjId) {
        this.treeObjId = treeObjId;
        startSendAll = true;
        // Null is left here because AlertReporter.handle checks isStartSendAll first and never
        // passes this object's alerts on.
        alerts = null;
    }

    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder();
        result.append("[ AlertReportObj : treeObjId = ").append(getTreeObjId()).append("; startSendAll = ").append(isStartSendAll()).append("; alerts = ").append(getAlerts()).append(" ]");
        return result.toString();
    }

    public boolean isStartSendAll() {
        return startSendAll;
    }

    public int getTreeObjId() {
        return treeObjId;
    }

    public Collection<AlertCyberix> getAlerts() {
        return alerts;
    }
}
