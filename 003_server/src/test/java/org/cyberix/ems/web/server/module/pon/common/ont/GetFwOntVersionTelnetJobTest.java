package org.cyberix.ems.web.server.module.pon.common.ont;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.server.LogWriter;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * GET_FW_ONT_VERSION for a first-generation NTE-RG: the commander takes the telnet updater from
 * the factory, logs in to a local telnet peer and reads the version answer of "cat /version".
 * The updater always dials port 23, so the peer binds 127.0.0.1:23 (skipped if that port is taken).
 */
class GetFwOntVersionTelnetJobTest {

    @Test
    void readsVersionOverTelnet() throws Exception {
        ServerSocket server = new ServerSocket();
        try {
            // Binding port 23 can fail when privileges are lacking or the port is taken; any
            // failure closes the socket and skips the test instead of failing it.
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 23));
        } catch (Exception e) {
            server.close();
            Assumptions.assumeTrue(false, "127.0.0.1:23 not available: " + e);
        }
        // Filled by the peer thread; the peer appends the command before sending the answer the
        // commander waits for, so the text is complete when handle returns.
        StringBuilder seen = new StringBuilder();
        Thread peer = new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                send(out, "login: ");
                seen.append(line(in)).append('|');
                send(out, "Password: ");
                seen.append(line(in)).append('|');
                send(out, "root@nte:~# ");
                String cmd = line(in);
                seen.append(cmd);
                // The command's echo comes before the version, so the commander has to get past
                // that line to return "2.1.0" from "2.1.0 build 17".
                send(out, cmd + "\r\n2.1.0 build 17\r\nroot@nte:~# ");
                // Waits for one more line, or for the connection to close, so the peer does not
                // close the socket while the commander is still reading.
                line(in);
            } catch (Exception ignored) {
            }
        });
        peer.start();
        try {
            Function func = new Function();
            func.setDescription("127.0.0.1");
            func.setObject(NteTypes.NTE_RG_1400F);
            Command cmd = new Command("GET_FW_ONT_VERSION");
            cmd.setFunction(func);
            Response resp = new Response();
            new GetFwOntVersionCommander().handle(cmd, resp, LogWriter.telnet);
            assertEquals("2.1.0", resp.getParams().get(0));
            // The pipe separators keep the three recorded lines apart, so a missing or merged line
            // changes the string.
            assertEquals("root|adminpassword|cat /version", seen.toString());
        } finally {
            server.close();
            peer.join(5000);
        }
    }

    private static void send(OutputStream out, String text) throws Exception {
        out.write(text.getBytes(StandardCharsets.US_ASCII));
        out.flush();
    }

    /** Reads one line, dropping telnet option bytes (IAC sequences) and control characters. */
    private static String line(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int b;
        // Reading stops at a line feed or at the end of the stream; a carriage return is dropped
        // by the printable-character filter below.
        while ((b = in.read()) != -1 && b != '\n') {
            // 255 starts a telnet command. A verb of 250 opens a subnegotiation, which is skipped
            // up to its 240 terminator; any other verb is followed by one option byte, which is
            // read and dropped.
            if (b == 255) {
                int verb = in.read();
                if (verb == 250) {
                    while ((b = in.read()) != -1 && b != 240) { }
                } else {
                    in.read();
                }
                continue;
            }
            // Only printable ASCII from 32 to 126 is kept, so leftover negotiation bytes and
            // control characters never reach the recorded text.
            if (b >= 32 && b < 127) {
                buf.write(b);
            }
        }
        return buf.toString(StandardCharsets.US_ASCII);
    }
}
