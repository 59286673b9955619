/*
 * Starts the metrics exports and the HTTP endpoint once, then scrapes /metrics. The response must
 * be 200 and must hold the GUI sessions metric labelled with application EMS. Setup first binds
 * the fixed port as a probe, and if that fails it aborts the class, so the test counts as skipped
 * rather than failed.
 */
package org.cyberix.ems.web.server.prometheus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Prometheus scrape of the server's metrics as the start joins them (MetricsExports.initialize,
 * then PrometheusServer.start on its fixed port 9091); skipped when that port is taken.
 */
class PrometheusServerTest {

  @BeforeAll
  static void start() {
    // The probe socket is closed on leaving the try, which frees the port before
    // PrometheusServer.start binds it.
    try (ServerSocket probe = new ServerSocket(9091)) {
      probe.close();
    } catch (IOException e) {
      Assumptions.abort("port 9091 is taken");
    }
    // Metrics are initialized before the endpoint starts, so the first scrape already finds them
    // registered.
    MetricsExports.initialize();
    PrometheusServer.start();
  }

  @AfterAll
  static void stop() {
    PrometheusServer.stop();
  }

  @Test
  void metricsAreScraped() throws Exception {
    HttpResponse<String> response = HttpClient.newHttpClient().send(
        HttpRequest.newBuilder(URI.create("http://127.0.0.1:9091/metrics")).timeout(Duration.ofSeconds(10)).build(),
        HttpResponse.BodyHandlers.ofString());
    assertEquals(200, response.statusCode());
    assertTrue(response.body().contains("ems_metric_gui_sessions{application=\"EMS\""), response.body());
  }
}
