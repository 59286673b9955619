/*
 * Stores one SnmpAlert through EventDB.insertAlerts and reads it back with a raw WHERE filter on
 * SOURCE_ID, checking that the fields round-trip and the status starts as NEW. It then finishes
 * the alert with updateAlertsStatus and checks that hasAlerts turns false while the row stays
 * readable with the finished mode and source. The source id is unique per run, and the finally
 * block deletes every row carrying it.
 */
package org.cyberix.ems.web.server.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Vector;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Stored alerts (ALERT_TABLE) through EventDB: written, read by a filter, finished.
 */
class EventDBTest {

    @BeforeEach
    void db() {
        DbTestSupport.assumeDb();
    }

    @Test
    void alertIsStoredReadAndFinished() throws Exception {
        // Builds a per-run source id. For example, a nanoTime ending in 123456 gives
        // 1_000_123_456, so only this test's rows match the filter and cleanup.
        int objId = 1_000_000_000 + (int) (System.nanoTime() % 1_000_000);
        try {
            SnmpAlert alert = new SnmpAlert("link down");
            alert.setSourceId(objId);
            alert.setSourceName("olt-1");
            alert.setPriority(EventPriority.MAJOR);
            alert.setMessageParam1(7);
            EventDB.insertAlerts(List.of(alert));
            // insertAlerts writes the generated key back into the alert object.
            assertTrue(alert.getId() > 0);
            assertTrue(EventDB.hasAlerts(objId));

            // The filter is SQL text appended to the query. objId is an int, so the concatenation
            // yields a plain number.
            Vector<AlertCyberix> stored = EventDB.getAlerts("WHERE SOURCE_ID = " + objId);
            assertEquals(1, stored.size());
            // The stored row is read back as an SnmpAlert, the same class that was written.
            SnmpAlert read = (SnmpAlert) stored.get(0);
            assertEquals(alert.getId(), read.getId());
            assertEquals("link down", read.getMessage());
            assertEquals(EventPriority.MAJOR, read.getPriority());
            assertEquals(AlertState.NEW, read.getStatus());
            assertEquals(7, read.getMessageParam1());
            // getRowCount takes the same WHERE text plus the table name and must agree with
            // getAlerts.
            assertEquals(1, EventDB.getRowCount("WHERE SOURCE_ID = " + objId, EventDB.ALERT_TABLE));

            EventDB.updateAlertsStatus(stored, AlertState.FINISHED, "tester", EventFinishedMode.MANUAL);
            // Once finished, the alert no longer counts for hasAlerts, although the row is still
            // there, as the next read shows.
            assertFalse(EventDB.hasAlerts(objId));
            // Cast to OidAlert to reach the finished mode and finished source.
            OidAlert finished = (OidAlert) EventDB.getAlerts("WHERE SOURCE_ID = " + objId).get(0);
            assertEquals(AlertState.FINISHED, finished.getStatus());
            assertEquals(EventFinishedMode.MANUAL, finished.getFinishedMode());
            assertEquals("tester", finished.getFinishedSource());
        } finally {
            // Removes the alert whether or not the assertions passed.
            DbTestSupport.delete("DELETE FROM ALERT_TABLE WHERE SOURCE_ID = ?", objId);
        }
    }
}
