/*
 * Three northbound metrics, for requests, response codes and response times, each paired with a
 * fixed description that getDescription returns.
 */
package org.cyberix.ems.web.server.prometheus.metrics;

public enum NorthboundMetrics {
    northbound_requests("Northbound requests counter"),
    northbound_response_code("Northbound response counter by action, code"),
    northbound_response_time("Northbound command execute timer by action, s (expiry: 15 min)");

    private final String description;

    NorthboundMetrics(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
