/*
 * Marks alerts that were closed automatically as finished in the event database, working through
 * them in queued batches. AlertReporter creates one instance when auto finish dates are enabled,
 * publishes closed alerts to it, and starts and stops it together with itself. Each picked batch
 * goes to EventDB in a single update call.
 */
package org.cyberix.ems.web.server.alert.reporter;

import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.db.EventDB;

public class AlertAutoFinishDateUpdater extends ObjectHandler<AlertCyberix> {
    /**
     * The handler takes at most 25 queued alerts per pass, so each database update covers no more
     * than 25 alerts.
     */
    private static final int MAX_QUEUE_PACKET_SIZE = 25;

    public AlertAutoFinishDateUpdater() {
        setTitle("AlertAutoFinishDateUpdater");
        setSubTitle("Finish date updater for auto-closed alerts");
        setMaxPickSize(MAX_QUEUE_PACKET_SIZE);
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void handleError(Exception exc) {
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    @Override
    protected void handle(List<AlertCyberix> objects) throws CyberixException {
        // A pass with nothing picked ends here and makes no database call.
        if(objects == null || objects.isEmpty()){
            return;
        }

        // Sets every alert in the batch to FINISHED and passes the AUTO finish mode twice, once by
        // name and once as the enum value.
        EventDB.updateAlertsStatus(objects, AlertState.FINISHED, EventFinishedMode.AUTO.name(), EventFinishedMode.AUTO);
    }
}
