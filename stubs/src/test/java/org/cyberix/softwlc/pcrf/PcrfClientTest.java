package org.cyberix.softwlc.pcrf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.cyberix.softwlc.pcrf.client.api.DefaultApi;
import org.cyberix.softwlc.pcrf.client.api.ShaperApi;
import org.cyberix.softwlc.pcrf.client.errors.PcrfReplyValidator;
import org.cyberix.softwlc.pcrf.client.model.ClusterState;
import org.cyberix.softwlc.pcrf.client.model.ClusterStateReply;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;
import org.cyberix.softwlc.pcrf.client.tools.ApiException;
import org.junit.jupiter.api.Test;

class PcrfClientTest {

    @Test
    void readsClusterStateAndRejectsErrorReply() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String body = ex.getRequestURI().getPath().equals("/cluster/state")
                    ? "{\"code\":0,\"data\":{\"enabled\":true,\"state\":\"UP\",\"members\":"
                    + "[{\"address\":\"10.0.0.1\",\"local\":true,\"active\":false}]}}"
                    : "{\"code\":4,\"message\":\"no ssid\"}";
            request.set(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        try {
            ApiClient client = new ApiClient();
            client.setBasePath("http://127.0.0.1:" + server.getAddress().getPort() + "/");

            ClusterStateReply reply = new DefaultApi(client).getClusterState();
            PcrfReplyValidator.validate(reply, Locale.ROOT);
            ClusterState state = reply.getData();
            assertEquals("UP", state.getState());
            assertEquals("10.0.0.1", state.getMembers().get(0).getAddress());
            assertEquals(Boolean.FALSE, state.getMembers().get(0).getActive());

            ApiException e = assertThrows(ApiException.class, () -> PcrfReplyValidator.validate(
                    new ShaperApi(client).evictSsid("guest", "root", null), Locale.ROOT));
            assertEquals(4, e.getCode());
            assertEquals("{\"ssid\":\"guest\",\"domain\":\"root\"}", request.get());
        } finally {
            server.stop(0);
        }
    }
}
