/*
 * Saves queued alerts to the database in batches through one shared instance, then hands each
 * stored batch to the TL1 handler when that handler is running. handle times the insert and the
 * TL1 publish together, and adds that time and the batch size to two counters that feed the
 * average shown by getInfo.
 */
package org.cyberix.ems.web.server.alert;

import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.EventDB;
import org.cyberix.ems.web.server.module.tl1.alert.Tl1AlertHandler;

/**
 * Queue that writes alerts into ALERT_TABLE in batches. Started and stopped by AlertDispatcher.
 */
public class AlertStoreHandler extends ObjectHandler<AlertCyberix> {

    /**
     * The only instance; the constructor is private, so every caller shares this queue and its
     * counters.
     */
    private static final AlertStoreHandler INSTANCE = new AlertStoreHandler();

    /**
     * Total milliseconds spent in handle over all batches, including the TL1 publish.
     */
    private final AtomicLong writeTimeMs = new AtomicLong();
    private final AtomicLong writeCount = new AtomicLong();

    private AlertStoreHandler() {
        setTitle("AlertStoreHandler");
        setSubTitle("Save alerts to ALERT_TABLE");
        setMaxPickSize(500);
        setTakeSleep(1000);
    }

    public static AlertStoreHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected void handle(List<AlertCyberix> alerts) throws CyberixException {
        long start = System.currentTimeMillis();
        // The insert runs before the TL1 publish; if it throws, the batch reaches neither TL1 nor
        // the counters.
        EventDB.insertAlerts(alerts);
        if (Tl1AlertHandler.getInstance().isRunning()) {
            // TL1 reports the stored alerts with the ids the store gave them.
            Tl1AlertHandler.getInstance().publish(alerts);
        }
        writeTimeMs.addAndGet(System.currentTimeMillis() - start);
        writeCount.addAndGet(alerts.size());
    }

    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.db.error("Store alerts error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }

    /** Average time to write one alert, ms. */
    public long getAverageTimeDbWriting() {
        long n = writeCount.get();
        // Integer division of total time by the alert count, and zero before any alert is stored.
        // Example: 250 ms over 1000 alerts gives 0, and 3000 ms over 1000 alerts gives 3.
        return n == 0 ? 0 : writeTimeMs.get() / n;
    }

    @Override
    public String getInfo() {
        return super.getInfo() + "\n\tstored=" + writeCount.get() + ", average write ms=" + getAverageTimeDbWriting();
    }
}
