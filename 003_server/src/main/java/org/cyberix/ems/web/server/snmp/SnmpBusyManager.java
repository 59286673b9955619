/*
 * Keeps one counter per address, shared across threads; SnmpEngine brackets its requests with
 * begin and end, and isBusy reads the current count.
 */
package org.cyberix.ems.web.server.snmp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the SNMP requests that are in progress per device address; the ping leaves a busy
 * device alone.
 */
public class SnmpBusyManager {

    private static final SnmpBusyManager INSTANCE = new SnmpBusyManager();

    private final Map<String, AtomicInteger> inProgress = new ConcurrentHashMap<>();

    private SnmpBusyManager() {
    }

    public static SnmpBusyManager getInstance() {
        return INSTANCE;
    }

    void begin(String ip) {
        inProgress.computeIfAbsent(ip, k -> new AtomicInteger()).incrementAndGet();
    }

    void end(String ip) {
        // Removing the entry at zero keeps only busy addresses in the map: two begins give 2, two
        // ends remove it, and an end for an absent address does nothing.
        inProgress.computeIfPresent(ip, (k, v) -> v.decrementAndGet() <= 0 ? null : v);
    }

    /** True while a request to the address is in progress. */
    public boolean isBusy(String ip) {
        AtomicInteger n = ip == null ? null : inProgress.get(ip);
        return n != null && n.get() > 0;
    }

    public String getInfo() {
        return "SNMP busy devices: " + inProgress;
    }
}
