/*
 * Fakes an SMTP server for tests on a loopback port chosen by the OS. receiveOne accepts one
 * connection on a pooled thread and answers every command with a fixed success reply. Its future
 * completes with all lines the client sent, joined by newlines. A test reads port() to point its
 * mail client here, calls receiveOne before sending, and closes the peer afterwards.
 */
package org.cyberix.ems.web.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/** A minimal SMTP peer on a free 127.0.0.1 port that accepts one mail and hands back what the client sent. */
public final class SmtpPeer implements AutoCloseable {

  private final ServerSocket server;

  public SmtpPeer() throws Exception {
    // Backlog 1 and the loopback bind address: a single local client is expected.
    server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
  }

  public int port() {
    return server.getLocalPort();
  }

  /** Serves one SMTP session in the background; completes with every line the client sent. */
  public CompletableFuture<String> receiveOne() {
    return CompletableFuture.supplyAsync(this::serveOne);
  }

  private String serveOne() {
    List<String> lines = new ArrayList<>();
    try (Socket s = server.accept()) {
      // A silent client ends the session after 30 seconds with a timeout, which is recorded as a
      // peer error line instead of leaving the future pending.
      s.setSoTimeout(30000);
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      OutputStream out = s.getOutputStream();
      reply(out, "220 127.0.0.1 ESMTP test");
      boolean data = false;
      String line;
      while ((line = in.readLine()) != null) {
        lines.add(line);
        // Inside DATA every line is message content; only a lone dot ends it and gets the 250
        // reply.
        if (data) {
          if (line.equals(".")) {
            data = false;
            reply(out, "250 queued");
          }
        } else if (line.toUpperCase().startsWith("DATA")) {
          data = true;
          reply(out, "354 go ahead");
        } else if (line.toUpperCase().startsWith("QUIT")) {
          reply(out, "221 bye");
          break;
        } else {
          reply(out, "250 ok");
        }
      }
    } catch (Exception e) {
      // Errors go into the returned text, so the future completes normally even when the session
      // fails.
      lines.add("peer error: " + e);
    }
    return String.join("\n", lines);
  }

  private static void reply(OutputStream out, String text) throws Exception {
    // Replies end in CRLF, as SMTP lines must.
    out.write((text + "\r\n").getBytes(StandardCharsets.US_ASCII));
    out.flush();
  }

  @Override
  public void close() throws Exception {
    server.close();
  }
}
