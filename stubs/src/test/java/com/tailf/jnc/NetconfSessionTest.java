package com.tailf.jnc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

class NetconfSessionTest {
    private static final String END = "]]>]]>";

    @Test
    void helloGetConfigAndRpcErrorOverFramedSocket() throws Exception {
        List<String> received = new ArrayList<>();
        try (ServerSocket listener = new ServerSocket(0)) {
            CompletableFuture<Void> device = CompletableFuture.runAsync(() -> {
                try (Socket s = listener.accept()) {
                    InputStream in = s.getInputStream();
                    OutputStream out = s.getOutputStream();
                    received.add(read(in));
                    write(out, "<hello xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\"><capabilities>"
                            + "<capability>urn:ietf:params:netconf:capability:candidate:1.0</capability>"
                            + "</capabilities><session-id>4</session-id></hello>");
                    received.add(read(in));
                    write(out, "<rpc-reply xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\" message-id=\"1\"><data>"
                            + "<system xmlns=\"urn:x\"><hostname>ap1</hostname></system><!-- note --></data></rpc-reply>");
                    received.add(read(in));
                    write(out, "<rpc-reply xmlns=\"urn:ietf:params:xml:ns:netconf:base:1.0\" message-id=\"2\"><rpc-error>"
                            + "<error-type>application</error-type><error-tag>invalid-value</error-tag>"
                            + "<error-severity>error</error-severity><error-message>bad name</error-message>"
                            + "</rpc-error></rpc-reply>");
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
            Socket socket = new Socket("127.0.0.1", listener.getLocalPort());
            NetconfSession session = new NetconfSession(socket.getInputStream(), socket.getOutputStream(), socket);
            assertTrue(session.getCapabilities().has("urn:ietf:params:netconf:capability:candidate:1.0"));

            NodeSet config = session.getConfig(NetconfSession.RUNNING, new Element("urn:x", "system"));
            assertEquals(1, config.size());
            assertTrue(config.get(0) instanceof YangElement);
            assertEquals("ap1", config.get(0).getChildren().get(0).getValue());

            NodeSet edit = NodeSet.parse(new ByteArrayInputStream(config.toXMLString().getBytes(StandardCharsets.UTF_8)));
            JNCException e = assertThrows(JNCException.class, () -> session.editConfig(NetconfSession.CANDIDATE, edit));
            assertEquals(-6, e.getErrorCode());
            assertEquals("invalid-value", e.getRpcErrors()[0].getTag());
            session.close();
            device.get();
        }
        assertTrue(received.get(0).contains("<hello"));
        assertTrue(received.get(1).contains("<get-config><source><running/></source><filter type=\"subtree\">"
                + "<system xmlns=\"urn:x\"/></filter></get-config>"), received.get(1));
        assertTrue(received.get(2).contains("<target><candidate/></target><config><system xmlns=\"urn:x\">"
                + "<hostname>ap1</hostname></system></config>"), received.get(2));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        while (!buf.toString(StandardCharsets.UTF_8).endsWith(END)) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("closed");
            }
            buf.write(b);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    private static void write(OutputStream out, String xml) throws IOException {
        out.write((xml + END).getBytes(StandardCharsets.UTF_8));
        out.flush();
    }
}
