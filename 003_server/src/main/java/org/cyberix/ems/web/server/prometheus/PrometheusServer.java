/*
 * Serves the Prometheus default collector registry, which MetricsExports feeds, over HTTP on port
 * 9091 in a daemon thread; start() and stop() share the static server handle.
 */
package org.cyberix.ems.web.server.prometheus;

import io.prometheus.client.exporter.HTTPServer;

import java.io.IOException;

import org.cyberix.ems.web.server.LogWriter;

public final class PrometheusServer {
    private static HTTPServer server;
    private static final int PORT = 9091;

    private PrometheusServer() {
    }

    public static void start() {
        try {
            server = new HTTPServer(PORT, true);
        } catch (IOException e) {
            LogWriter.l.debug("PrometheusServer failed to start", e);
        }
    }

    public static void stop() {
        // server stays null when start() failed
        if (server != null) {
            server.stop();
        }
    }
}
