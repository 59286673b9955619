/*
 * Holds a single pinger behind IAvailableDevicePing, always created as an AvailableDevicePingV2.
 */
package org.cyberix.ems.web.server.module.ping;

/**
 * Пинг устройств
 *
 */
public class AvailableDevicePing {
    private static IAvailableDevicePing ourInstance = null;

    private AvailableDevicePing() {
    }

    public static IAvailableDevicePing getInstance() {
        // Lazy creation here does not call starting on the new instance.
        if (ourInstance == null) { ourInstance = new AvailableDevicePingV2(); }
        return ourInstance;
    }

    /**
     * Релоад Pinger'а
     */
    public static void restart(){
        if (ourInstance != null) ourInstance.closing();
        ourInstance = new AvailableDevicePingV2();
        ourInstance.starting(null);
    }

    public static void start() {
        // Unlike restart, this replaces any existing instance without calling closing on it.
        ourInstance = new AvailableDevicePingV2();
        ourInstance.starting(null);
    }
}
