/*
 * Batches GeoObjStoreCmd objects queued through the ObjectHandler base and passes each batch to
 * GeoObjectStorage. A background GeoObjectFitter thread periodically asks the storage for objects
 * whose geo rows need repair and publishes new commands for them back into this same handler. The
 * handler is a process-wide singleton built lazily by a holder class. The fitter is created with
 * the handler, started in startHandler after the base, and interrupted in stopHandler before the
 * base stops. getAdditionalInfo reports the storage's per-Type counters.
 */
package org.cyberix.ems.web.server.db.geo;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.prometheus.metrics.GeoObjStorageMetrics;

/**
 * Обработчик сохранения актуальной геоинформации объектов
 */
public class GeoObjStoreHandler extends ObjectHandler<GeoObjStoreCmd> {

    /**
     * Created once per handler. A Thread can be started only once, so a second startHandler call
     * throws inside fitter.start, and that exception is logged.
     */
    private final GeoObjectFitter fitter;

    private GeoObjStoreHandler() {
        setTitle("GeoObjStoreHandler");
        setSubTitle("Save actual information to CYBERIX_GEO_OBJ");
        setMaxPickSize(1000);
        setTakeSleep(55000);
        setDelay(5000);

        fitter = new GeoObjectFitter();

    }

    public static GeoObjStoreHandler getInstance() {
        return GeoObjStoreHandlerHolder.HOLDER_INSTANCE;
    }


    /**
     * The whole batch goes to GeoObjectStorage in a single call. An CyberixException from it
     * propagates to the ObjectHandler base.
     */
    protected void handle(final List<GeoObjStoreCmd> objects) throws CyberixException {
        GeoObjectStorage.getInstance().applyCommands(objects);
    }

    protected void handleEmpty() {
    }

    protected void waitRunning() {
    }

    protected void handleError(final Exception exc) {
    }

    public void setProperties(final Properties props) throws CyberixException {
    }

    /**
     * Старт хендлера и потока GeoObjectFitter
     */
    @Override
    public void startHandler() {
        // Each step has its own try, so a failure starting the base still lets the fitter start,
        // and the other way round.
        try {
            super.startHandler();
        } catch (Exception e) {
            LogWriter.db.error("Start Handler error", e);
        }
        try {
            if (fitter != null)
                fitter.start();
        } catch (Exception e) {
            LogWriter.db.error("Start GeoObjectFitter error", e);
        }
    }

    /**
     * Стоп хендлера
     */
    @Override
    public void stopHandler() {
        try {
            // Interrupting wakes the fitter from its sleep, so run returns. If the fitter is busy
            // in a check instead, the interrupt flag stays set and the next sleep throws at once.
            if (fitter != null)
                fitter.interrupt();
        } catch (Exception e) {
            LogWriter.db.error("Stop GeoObjectFitter error", e);
        }
        try {
            super.stopHandler();
        } catch (Exception e) {
            LogWriter.db.error("Stop Handler error : " + e, e);
        }
    }

    public static class GeoObjStoreHandlerHolder {
        /**
         * Initialised when the holder class is first loaded, that is on the first getInstance
         * call, which the JVM performs once even under concurrent calls.
         */
        final static GeoObjStoreHandler HOLDER_INSTANCE = new GeoObjStoreHandler();
    }

    /**
     * Раз в 10 минут ищет потерянные, устаревшие, безадресные и выведенные из обслуживания объекты
     * и публикует для них команды на вставку или удаление
     */
    private class GeoObjectFitter extends Thread {

        /**
         * Seconds between passes. The thread sleeps first, so the first check runs 600 s, ten
         * minutes, after start.
         */
        private static final int SLEEP_S = 600;

        private GeoObjectFitter() {
            super("GeoObjectFitter");
        }

        @Override
        public void run() {
            // The loop is left only through an interruption of the sleep.
            while (true) {
                try {
                    TimeUnit.SECONDS.sleep(SLEEP_S);
                } catch (InterruptedException e) {
                    LogWriter.l.error("GeoObjectFitter interrupted", e);
                    return;
                }
                //сначала на инсёрт
                try {
                    // Lost objects get an INSERT command, and so do non-address and out-of-service
                    // ones below; INSERT is the full upsert that rewrites all columns of the row.
                    // Deprecated objects get DELETE. Each check has its own try, so one failing
                    // query does not skip the rest.
                    ArrayList<Integer> lost = GeoObjectStorage.getInstance().getLostObjects();
                    if (lost != null && !lost.isEmpty()) {
                        // Commands go back into this handler's own queue, so they are written
                        // later by handle and not within this thread.
                        lost.forEach(l -> GeoObjStoreHandler.getInstance()  // для каждого потерянного объекта отправим паблиш сообщение
                                .publish(new GeoObjStoreCmd(l, GeoObjStoreCmd.Type.INSERT, "insert lost object")));
                    }
                } catch (Exception e) {
                    LogWriter.l.error("Error while check out lost objects", e);
                }
                //потом на делит
                try {
                    ArrayList<Integer> lost = GeoObjectStorage.getInstance().getDeprecatedObjects();
                    if (lost != null && !lost.isEmpty()) {
                        lost.forEach(l -> GeoObjStoreHandler.getInstance()
                                .publish(new GeoObjStoreCmd(l, GeoObjStoreCmd.Type.DELETE, "delete deprecated objects"))); // для каждого устаревшего объекта отправим паблиш сообщение

                    }
                } catch (Exception e) {
                    LogWriter.l.error("Error while check out deprecated objects", e);
                }
                //Проверяем адреса
                try {
                    ArrayList<Integer> lost = GeoObjectStorage.getInstance().getNoAddressObjs();
                    if (lost != null && !lost.isEmpty()) {
                        lost.forEach(l -> GeoObjStoreHandler.getInstance()  // для каждого объекта без адреса отправим паблиш сообщение
                                .publish(new GeoObjStoreCmd(l, GeoObjStoreCmd.Type.INSERT, "insert non-address object")));
                    }
                } catch (Exception e) {
                    LogWriter.l.error("Error while check out non-address objects", e);
                }

                //Проверяем доступность
                try {
                    ArrayList<Integer> lost = GeoObjectStorage.getInstance().getOutOfSrvObjs();
                    if (lost != null && !lost.isEmpty()) {
                        lost.forEach(l -> GeoObjStoreHandler.getInstance()  // для каждого выведенного из обслуживания объекта отправим паблиш сообщение
                                .publish(new GeoObjStoreCmd(l, GeoObjStoreCmd.Type.INSERT, "insert out-of-service object")));
                    }
                } catch (Exception e) {
                    LogWriter.l.error("Error while check out out-of-service objects", e);
                }
            }

        }
    }

    /**
     * Writes one line per Type in declaration order: a tab, the name such as INSERT, a tab, " : "
     * and the storage counter for that name.
     */
    public String getAdditionalInfo() {
        StringBuilder result = new StringBuilder();
        result.append("\nTypes:\n");
        final GeoObjStorageMetrics counter = GeoObjectStorage.getInstance().getCounter();
        for (final GeoObjStoreCmd.Type t : GeoObjStoreCmd.Type.values()) {
            result.append("\t").append(t.name()).append("\t : ").append(counter.getType(t.name())).append("\n");
        }
        return result.toString();
    }
}
