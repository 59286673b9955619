package org.cyberix.radius.nbi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import org.cyberix.radius.nbi.client.RadiusNbiClient;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfile;
import org.cyberix.radius.nbi.object.response.pcrf.shaper.xsd.NbiDomainShaperProfileResponse;
import org.junit.jupiter.api.Test;

class RadiusNbiClientTest {

    @Test
    void sendsSoapCallAndDecodesAnswer() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/nbi", ex -> {
            request.set(ex.getRequestHeaders().getFirst("Authorization") + " "
                    + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = ("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>"
                    + "<n:getDomainShaperResponse xmlns:n=\"" + RadiusNbiClient.NAMESPACE + "\"><n:return>"
                    + "<code>0</code><profile><domain>d1</domain><averageUp>100</averageUp>"
                    + "<ssid><name>a</name><peakDown>5</peakDown></ssid><ssid><name>b</name></ssid></profile>"
                    + "</n:return></n:getDomainShaperResponse></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        try {
            RadiusNbiClient client = new RadiusNbiClient(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/nbi"),
                    "admin", "pw", Locale.ENGLISH, null, 2000, 2000);
            NbiDomainShaperProfileResponse response = client.getPort().getDomainShaper("d1");

            assertTrue(request.get().startsWith("Basic YWRtaW46cHc= "), request.get());
            assertTrue(request.get().contains("getDomainShaper") && request.get().contains("<arg0>d1</arg0>"), request.get());
            NbiDomainShaperProfile profile = response.getProfile();
            assertEquals(0, response.getCode());
            assertEquals(100, profile.getAverageUp());
            assertEquals(2, profile.getSsid().size());
            assertEquals(5, profile.getSsid().get(0).getPeakDown());
            assertEquals("b", profile.getSsid().get(1).getName());
        } finally {
            server.stop(0);
        }
    }
}
