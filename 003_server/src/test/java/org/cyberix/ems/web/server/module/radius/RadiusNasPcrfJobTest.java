package org.cyberix.ems.web.server.module.radius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ADD_NAS through the radius module stores the NAS and wakes RadiusRestarter, which (restart
 * switched off by its parameter) makes PCRF reload the NAS secrets and the ESR list through
 * PcrfApi, enabled by the pcrf module's parameters and pointed at a local HTTP server. A second
 * change within the minimal interval waits: the restarts are debounced.
 */
class RadiusNasPcrfJobTest {
    private static final String NAS_IP = "127.0.36.1";
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static HttpServer pcrf;

    @BeforeAll
    static void start() throws Exception {
        pcrf = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pcrf.createContext("/", exchange -> {
            CALLS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            byte[] body = "{\"code\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pcrf.start();
        GuiClientSupport.start();
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            DbTestSupport.delete("DELETE FROM radius.nas WHERE nasname = ?", NAS_IP);
        } finally {
            GuiClientSupport.stop();
            pcrf.stop(0);
        }
    }

    @Test
    void addNasReloadsPcrfOnce() throws Exception {
        Server.getInstance().getModule("pcrf").updateParams(Map.of("pcrf.enabled", "true",
                "pcrf.url", "http://127.0.0.1:" + pcrf.getAddress().getPort()));
        Server.getInstance().getModule("radius").updateParams(Map.of("radius.restart.enabled", "false"));
        NasObj nas = new NasObj();
        nas.setIpAddress(NAS_IP);
        nas.setName("nas-test");
        nas.setSecret("s3cret");
        nas.setDescription("job test");

        Server.getInstance().getModule("radius").handleAction("ADD_NAS", nas);

        NasObj stored = RadiusStorage.getNas(NAS_IP);
        assertNotNull(stored);
        assertEquals("s3cret", stored.getSecret());
        for (int i = 0; i < 50 && CALLS.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("POST /radius/nas/reload", "POST /shaper/esr/reload"), CALLS);

        Server.getInstance().getModule("radius").handleAction("NOTIFY_NAS_MODIFIED", null);
        Thread.sleep(500);
        assertEquals(2, CALLS.size());
        String info = RadiusRestarter.getInstance().getInfo().toString();
        assertTrue(info.contains("Pending restart: true") && info.contains("Total requests: 2"), info);
    }
}
