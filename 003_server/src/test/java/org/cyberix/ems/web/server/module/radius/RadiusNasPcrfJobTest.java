package org.cyberix.ems.web.server.module.radius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ADD_NAS sent by the GUI to the RADIUS type goes through the radius module, which stores the NAS and wakes RadiusRestarter, which (restart
 * switched off by its parameter) makes PCRF reload the NAS secrets and the ESR list through
 * PcrfApi, enabled by the pcrf module's parameters and pointed at a local HTTP server. A second
 * change within the minimal interval waits: the restarts are debounced.
 */
class RadiusNasPcrfJobTest {
    private static final String NAS_IP = "127.0.36.1";
    private static final String SECOND_NAS_IP = "127.0.36.2";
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
            DbTestSupport.delete("DELETE FROM radius.nas WHERE nasname = ?", SECOND_NAS_IP);
        } finally {
            GuiClientSupport.stop();
            pcrf.stop(0);
        }
    }

    /** ADD_NAS as the GUI sends it: the NAS is the object of the function, sent to the RADIUS type. */
    private static void addNasFromGui(String ip) throws Exception {
        NasObj nas = new NasObj();
        nas.setIpAddress(ip);
        nas.setName("nas-" + ip);
        nas.setSecret("s3cret");
        nas.setDescription("job test");
        Function function = new Function();
        function.setObject(nas);
        Command command = new Command("ADD_NAS", new FullNameObj("RADIUS"), null, GuiClientSupport.sessionId());
        command.setFunction(function);
        Response response = GuiClientSupport.send(command);
        assertFalse(response.hasError(), String.valueOf(response.getException()));
    }

    @Test
    void addNasReloadsPcrfOnce() throws Exception {
        Server.getInstance().getModule("pcrf").updateParams(Map.of("pcrf.enabled", "true",
                "pcrf.url", "http://127.0.0.1:" + pcrf.getAddress().getPort()));
        Server.getInstance().getModule("radius").updateParams(Map.of("radius.restart.enabled", "false"));
        addNasFromGui(NAS_IP);

        NasObj stored = RadiusStorage.getNas(NAS_IP);
        assertNotNull(stored);
        assertEquals("s3cret", stored.getSecret());
        for (int i = 0; i < 50 && CALLS.size() < 2; i++) {
            Thread.sleep(100);
        }
        assertEquals(List.of("POST /radius/nas/reload", "POST /shaper/esr/reload"), CALLS);

        addNasFromGui(SECOND_NAS_IP);
        assertNotNull(RadiusStorage.getNas(SECOND_NAS_IP));
        Thread.sleep(500);
        assertEquals(2, CALLS.size());
        Command notify = new Command("NOTIFY_NAS_MODIFIED", new FullNameObj("RADIUS"), null, GuiClientSupport.sessionId());
        notify.setFunction(new Function());
        assertFalse(GuiClientSupport.send(notify).hasError());
        String info = RadiusRestarter.getInstance().getInfo().toString();
        assertTrue(info.contains("Pending restart: true") && info.contains("Total requests: 3"), info);
    }
}
