package net.jradius.packet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.jradius.client.RadiusClient;
import net.jradius.client.UDPClientTransport;
import net.jradius.dictionary.vsa_cyberix.CyberixAttributeDictionary;
import net.jradius.packet.attribute.RadiusAttribute;
import net.jradius.util.MessageAuthenticator;

import org.junit.jupiter.api.Test;

class StatusServerTest {
    private static final String SECRET = "testing123";

    @Test
    void statusServerGetsReplyWithCertExpiry() throws Exception {
        try (DatagramSocket radius = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            CompletableFuture<Integer> peer = CompletableFuture.supplyAsync(() -> {
                try {
                    DatagramPacket in = new DatagramPacket(new byte[4096], 4096);
                    radius.receive(in);
                    byte[] req = Arrays.copyOf(in.getData(), in.getLength());
                    byte[] value = "20301231000000Z".getBytes(StandardCharsets.US_ASCII);
                    int vendor = CyberixAttributeDictionary.VENDOR_ID;
                    ByteArrayOutputStream resp = new ByteArrayOutputStream();
                    resp.write(new byte[]{2, req[1], 0, (byte) (20 + 8 + value.length)});
                    resp.write(req, 4, 16);
                    resp.write(new byte[]{26, (byte) (8 + value.length), (byte) (vendor >>> 24), (byte) (vendor >>> 16),
                            (byte) (vendor >>> 8), (byte) vendor, 1, (byte) (2 + value.length)});
                    resp.write(value);
                    resp.write(SECRET.getBytes(StandardCharsets.US_ASCII));
                    byte[] out = resp.toByteArray();
                    byte[] auth = MessageDigest.getInstance("MD5").digest(out);
                    out = Arrays.copyOf(out, out.length - SECRET.length());
                    System.arraycopy(auth, 0, out, 4, 16);
                    radius.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
                    return (int) req[0];
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            StatusServer request = new StatusServer();
            MessageAuthenticator.generateRequestMessageAuthenticator(request, SECRET);
            UDPClientTransport transport = new UDPClientTransport();
            transport.setSocketTimeout(5);
            transport.setAuthPort(radius.getLocalPort());
            transport.setRemoteInetAddress(InetAddress.getLoopbackAddress());
            transport.setSharedSecret(SECRET);
            RadiusResponse reply = new RadiusClient(transport).sendReceive(request, 0);

            assertEquals(12, peer.get());
            RadiusAttribute expires = reply.getAttributes().getAttributeList().stream()
                    .filter(a -> a.getAttributeName().equals("Cyberix-Server-Cert-Expires")).findFirst().orElseThrow();
            assertEquals("20301231000000Z", expires.getValue().toString());
            assertTrue(reply instanceof AccessAccept);
        }
    }
}
