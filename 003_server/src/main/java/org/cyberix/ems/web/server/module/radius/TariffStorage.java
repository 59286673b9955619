/*
 * Singleton holding a tariff map and an active flag. initService sets the flag, and deleteService
 * clears it and empties the map.
 */
package org.cyberix.ems.web.server.module.radius;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.server.LogWriter;

/**
 * Tariff (bandwidth plan) cache of the RADIUS module. It lives from the module's {@code init2()}
 * ({@link #initService()}) to its rollback ({@link #deleteService()}).
 */
public class TariffStorage {

    private static final TariffStorage INSTANCE = new TariffStorage();

    private final Map<String, String> tariffs = new ConcurrentHashMap<>();
    private volatile boolean active = false;

    private TariffStorage() {
    }

    public static TariffStorage getInstance() {
        return INSTANCE;
    }

    public void initService() {
        active = true;
        LogWriter.l.debug("TariffStorage: service started");
    }

    public void deleteService() {
        // The map is cleared together with the flag, so the next initService starts with an empty
        // cache.
        active = false;
        tariffs.clear();
    }

    public boolean isActive() {
        return active;
    }
}
