package org.talamonso.omapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;
import org.talamonso.omapi.objects.FailoverState;

class FailoverStateTest {
    private static final byte[] SECRET = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);

    @Test
    void asksSignedFailoverState() throws Exception {
        try (ServerSocket listener = new ServerSocket(0)) {
            CompletableFuture<String> dhcp = CompletableFuture.supplyAsync(() -> {
                try (Socket s = listener.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    DataOutputStream out = new DataOutputStream(s.getOutputStream());
                    assertEquals(100, in.readInt());
                    assertEquals(24, in.readInt());
                    out.writeInt(100);
                    out.writeInt(24);
                    Mac mac = Mac.getInstance("HmacMD5");
                    mac.init(new SecretKeySpec(SECRET, "HmacMD5"));
                    byte[][] sig = new byte[1][];

                    Message open = Message.read(in, sig);
                    assertEquals("authenticator", new String(open.getMessage().get("type"), StandardCharsets.US_ASCII));
                    Message update = new Message(Message.OP_UPDATE);
                    update.handle = 7;
                    update.rid = open.tid;
                    reply(out, update, null);

                    Message query = Message.read(in, sig);
                    assertEquals(7, query.authId);
                    assertArrayEquals(mac.doFinal(query.signedPart(16)), sig[0]);
                    Message state = new Message(Message.OP_UPDATE);
                    state.rid = query.tid;
                    state.authId = 7;
                    state.object.put("name", query.object.get("name"));
                    state.object.put("local-state", ByteBuffer.allocate(4).putInt(2).array());
                    state.object.put("partner-address", new byte[]{10, 0, 0, 2});
                    reply(out, state, mac);
                    return "ok";
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Connection conn = new Connection("127.0.0.1", listener.getLocalPort(), 2000);
            conn.setAuth("omapi_key", Base64.getEncoder().encodeToString(SECRET));
            FailoverState query = new FailoverState(conn);
            query.setName("dhcp-failover");
            String text = query.send(1).toString();
            conn.close();

            assertEquals("ok", dhcp.get());
            assertTrue(text.contains("name: dhcp-failover"), text);
            assertTrue(text.contains("local-state: normal"), text);
            assertTrue(text.contains("partner-address: 10.0.0.2"), text);
        }
    }

    private static void reply(DataOutputStream out, Message m, Mac mac) throws Exception {
        byte[] signed = m.signedPart(mac == null ? 0 : 16);
        out.writeInt(m.authId);
        out.write(signed);
        if (mac != null) {
            out.write(mac.doFinal(signed));
        }
        out.flush();
    }
}
