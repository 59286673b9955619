package org.cyberix.ems.web.server.db.monitor;

/**
 * Хранилище мониторов.
 */
public class MonitorStorage {
    /**
     * Объект для синхронизации
     */
    private static final Object lock = new Object();
    /**
     * Единственный экземпляр хранилища
     */
    private static IMonitorStorage ourInstance = null;

    /**
     * Инициализация хранилища
     */
    private MonitorStorage() {
    }

    /**
     * Возвращает единственный экземпляр хранилища
     * @return хранилище
     */
    public static IMonitorStorage getInstance() {
        // The storage is always a MonitorStorageFile, created on the first call.
        if (ourInstance == null) {
            synchronized (lock) {
                ourInstance = new MonitorStorageFile();
            }
        }

        return ourInstance;
    }
}
