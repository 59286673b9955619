/*
 * Keeps one shared registry, built once in the private constructor, that maps a subtype key to a
 * port layout. getHandler strips a leading "MES" before lookup and falls back to a 24-port layout
 * when nothing matches. Each Layout turns a port number into firstIndex + port - 1.
 */
package org.cyberix.ems.web.common.module.mes3000L.handler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Port layouts of the switch models, by device subtype ("3124", "1124", ...). Ports of a model
 * are numbered consecutively from its first SNMP index.
 */
public final class MesHandler {

    private static final MesHandler INSTANCE = new MesHandler();

    /**
     * A ConcurrentHashMap allows concurrent reads. Entries are only put in the constructor, so the
     * contents never change after construction.
     */
    private final Map<String, IMesHandler> handlers = new ConcurrentHashMap<>();
    private final IMesHandler defaultHandler = new Layout(24, 1);

    private MesHandler() {
        handlers.put("3124", new Layout(28, 1));
        handlers.put("3124F", new Layout(28, 1));
        handlers.put("1124", new Layout(28, 1));
        handlers.put("2124", new Layout(28, 1));
        handlers.put("5248", new Layout(52, 1));
        handlers.put("2408", new Layout(10, 1));
    }

    public static MesHandler getInstance() {
        return INSTANCE;
    }

    /** The layout of this subtype; an unknown subtype gets 24 ports indexed from 1. */
    public IMesHandler getHandler(String subtype) {
        // This check is needed because ConcurrentHashMap throws NullPointerException on a null
        // key.
        if (subtype == null) {
            return defaultHandler;
        }
        // Example: "MES3124" and "3124" both find the 28-port layout. The match is case-sensitive,
        // so "mes3124" gets the default.
        IMesHandler h = handlers.get(subtype.startsWith("MES") ? subtype.substring(3) : subtype);
        return h != null ? h : defaultHandler;
    }

    /** Ports numbered consecutively from a first index. */
    private static final class Layout implements IMesHandler {
        private final int count;
        private final int firstIndex;

        Layout(int count, int firstIndex) {
            this.count = count;
            this.firstIndex = firstIndex;
        }

        @Override
        public int getPortsCount() {
            return count;
        }

        @Override
        public int getSNMPPortIndex(int port) {
            // No range check is made. With first index 1, port 5 gives 5, port 0 gives 0, and a
            // port past count still returns a number.
            return firstIndex + port - 1;
        }
    }
}
