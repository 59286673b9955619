/*
 * Starts two local HTTP servers: one answers PCRF calls and records each as method and path, the
 * other always returns a fixed airtune settings JSON. The server then starts on a copy of the
 * module home with airtune switched on. The NAS test enables PCRF through module parameters, adds
 * two NAS entries from the GUI, and checks the reload calls and the restarter's counters. The
 * airtune test points the module at its HTTP server and reads the global config before and after
 * stopping that server.
 */
package org.cyberix.ems.web.server.module.radius;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpServer;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.module.system.function.ModuleParamsFunction;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.AirtuneGlobalSettings;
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
 * change within the minimal interval waits: the restarts are debounced. The airtune module (switched on in a
 * copy of the module home) asks the service set from the GUI, and names it when it is down.
 */
class RadiusNasPcrfJobTest {
    private static final String NAS_IP = "127.0.36.1";
    private static final String SECOND_NAS_IP = "127.0.36.2";
    /**
     * Method and path of every call PCRF receives. It is a copy-on-write list because the HTTP
     * server's threads add to it while the test reads it.
     */
    private static final List<String> CALLS = new CopyOnWriteArrayList<>();
    private static HttpServer pcrf;
    private static HttpServer airtune;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the URLs later take it from
        // getAddress().getPort().
        pcrf = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pcrf.createContext("/", exchange -> {
            CALLS.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            // Every path gets the same 200 JSON answer.
            byte[] body = "{\"code\":0,\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        pcrf.start();
        airtune = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        airtune.createContext("/", exchange -> {
            // The listen port 8099 is the value the airtune test expects back.
            byte[] body = "{\"listenPort\":8099,\"optimizationEnabled\":true}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        airtune.start();
        // a copy of the module home with the airtune module switched on in modules.xml, as a user does
        Path home = Path.of("target/airtune-home");
        // Files.walk yields a directory before its contents, so each target directory exists
        // before files are copied into it. REPLACE_EXISTING lets a rerun overwrite an earlier
        // copy.
        try (Stream<Path> files = Files.walk(Path.of("src/main/home"))) {
            for (Path file : files.toList()) {
                Path to = home.resolve(Path.of("src/main/home").relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Path modules = home.resolve("conf/modules.xml");
        // Drops the disabled attribute from the AirtuneModule entry; if that text is not found,
        // the file is written back unchanged.
        Files.writeString(modules, Files.readString(modules).replace("AirtuneModule\" enabled=\"false\"", "AirtuneModule\""));
        GuiClientSupport.start(home.toString());
    }

    @AfterAll
    static void stop() throws Exception {
        try {
            // Both NAS rows and the airtune parameters saved through the GUI are removed. The
            // server and both HTTP servers stop even if a delete fails.
            DbTestSupport.delete("DELETE FROM radius.nas WHERE nasname = ?", NAS_IP);
            DbTestSupport.delete("DELETE FROM radius.nas WHERE nasname = ?", SECOND_NAS_IP);
            DbTestSupport.delete("DELETE FROM PARAMS WHERE par1 = 'airtune'");
        } finally {
            GuiClientSupport.stop();
            pcrf.stop(0);
            airtune.stop(0);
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
        // PCRF is switched on and pointed at the local HTTP server before the NAS is added, so the
        // reload calls land there.
        Server.getInstance().getModule("pcrf").updateParams(Map.of("pcrf.enabled", "true",
                "pcrf.url", "http://127.0.0.1:" + pcrf.getAddress().getPort()));
        // The RADIUS restart itself is off; only the PCRF reloads are expected.
        Server.getInstance().getModule("radius").updateParams(Map.of("radius.restart.enabled", "false"));
        addNasFromGui(NAS_IP);

        NasObj stored = RadiusStorage.getNas(NAS_IP);
        assertNotNull(stored);
        assertEquals("s3cret", stored.getSecret());
        // Waits up to 50 times 100 ms for the two reload calls.
        for (int i = 0; i < 50 && CALLS.size() < 2; i++) {
            Thread.sleep(100);
        }
        // The NAS secrets are reloaded before the ESR list.
        assertEquals(List.of("POST /radius/nas/reload", "POST /shaper/esr/reload"), CALLS);

        addNasFromGui(SECOND_NAS_IP);
        assertNotNull(RadiusStorage.getNas(SECOND_NAS_IP));
        // The second add comes within the minimal interval, so half a second later still no
        // further call has been made.
        Thread.sleep(500);
        assertEquals(2, CALLS.size());
        Command notify = new Command("NOTIFY_NAS_MODIFIED", new FullNameObj("RADIUS"), null, GuiClientSupport.sessionId());
        notify.setFunction(new Function());
        assertFalse(GuiClientSupport.send(notify).hasError());
        String info = RadiusRestarter.getInstance().getInfo().toString();
        // The two adds and the notify make three requests, and the held-back restart shows as
        // pending.
        assertTrue(info.contains("Pending restart: true") && info.contains("Total requests: 3"), info);
    }

    /** GET_GLOBAL_CONFIG asks the airtune service set from the GUI; with the service down the answer names it. */
    @Test
    void airtuneGlobalConfigAndItsServiceDown() throws Exception {
        ModuleParamsFunction params = new ModuleParamsFunction();
        params.setModuleName("airtune");
        params.setModuleParams(List.of(new PropItem("baseURL", "http://127.0.0.1:" + airtune.getAddress().getPort() + "/")));
        // The local server's URL is saved as the module's baseURL through the GUI command.
        GuiClientSupport.sendOk("SAVE_MODULES_CONFIG", params);
        Command get = new Command("GET_GLOBAL_CONFIG", new FullNameObj("WIRELESS"), null, GuiClientSupport.sessionId());
        get.setFunction(new Function());
        Response response = GuiClientSupport.send(get);
        assertFalse(response.hasError(), String.valueOf(response.getException()));
        assertEquals(8099, ((AirtuneGlobalSettings) response.get(0)).getListenPort());
        // With the server stopped, the same request must fail with a message that names the
        // service.
        airtune.stop(0);
        response = GuiClientSupport.send(get);
        assertTrue(String.valueOf(response.getException()).contains("Failed to connect to AirTune service("),
                String.valueOf(response.getException()));
    }
}
