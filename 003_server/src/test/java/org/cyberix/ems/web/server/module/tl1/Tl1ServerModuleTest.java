/*
 * Starts the whole server in-process on a free GUI port and checks TL1 login over one telnet
 * session. A command sent before login must be denied with PLNA, ACT-USER with admin must complete
 * and register a session of TL1 origin, and the same command must then complete. System properties
 * and the cached configuration are set before Server.start so the server reads them, and stop
 * closes the server only when it is running.
 */
package org.cyberix.ems.web.server.module.tl1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * TL1 northbound over telnet as the started server opens it (Tl1ServerModule: v2 Listener with
 * Tl1HandlerFactory): a command before login is denied, ACT-USER with the seeded admin completes
 * and the same command is then served.
 * The telnet port is the module's default (no stored setting reaches Tl1Config), so the test is
 * skipped when that port is taken.
 */
class Tl1ServerModuleTest {
  /**
   * The TL1 telnet port, taken from the module's configuration in start.
   */
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    DbTestSupport.assumeDb();
    port = new Tl1Config().getTelnetPort();
    // The probe is closed before the server starts so the server can bind the same port.
    try (ServerSocket probe = new ServerSocket(port)) {
      probe.close();
    } catch (IOException e) {
      Assumptions.abort("TL1 port " + port + " is taken");
    }
    int guiPort;
    // Port 0 lets the OS choose a free port; the socket is closed so the server can bind that port
    // next.
    try (ServerSocket free = new ServerSocket(0)) {
      guiPort = free.getLocalPort();
    }
    System.setProperty(Server.GUI_PORT, String.valueOf(guiPort));
    // The trap port is given as 0 through the same system property the server reads.
    System.setProperty("snmp.trap.port", "0");
    // Typesafe Config caches what it has loaded; invalidating the caches makes the next load see
    // the properties just set.
    ConfigFactory.invalidateCaches();
    // The path is relative to the working directory, so the test expects to run from the module's
    // directory.
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    // Checking isRunning keeps close from being called on a server that never started.
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  @Test
  void loginOverTelnet() throws Exception {
    try (Socket socket = new Socket("127.0.0.1", port)) {
      // A 10 s read timeout turns a missing reply into an exception.
      socket.setSoTimeout(10000);
      // Sent before any ACT-USER, so the server must deny it on this unauthenticated session.
      socket.getOutputStream().write("RTRV-NE-LIST:::5;".getBytes(StandardCharsets.US_ASCII));
      String denied = readResponse(socket.getInputStream(), "M  5 ");
      assertTrue(denied.contains("M  5 DENY"), denied);
      // PLNA is the error code the denial must carry.
      assertTrue(denied.contains("PLNA"), denied);

      socket.getOutputStream().write("ACT-USER::admin:7::admin;".getBytes(StandardCharsets.US_ASCII));
      String done = readResponse(socket.getInputStream(), "M  7 ");
      assertTrue(done.contains("M  7 COMPLD"), done);
      // The login is shown by the session manager holding an admin session whose origin is TL1.
      assertTrue(UserSessionManager.getInstance().getSessionList().values().stream()
          .anyMatch(s -> "admin".equals(s.getUserName()) && s.getOrigin() == EmsSessionType.TL1));

      // Same verb as the denied one, with a new tag so the wait cannot match the earlier reply.
      socket.getOutputStream().write("RTRV-NE-LIST:::9;".getBytes(StandardCharsets.US_ASCII));
      String list = readResponse(socket.getInputStream(), "M  9 ");
      assertTrue(list.contains("M  9 COMPLD"), list);
    }
  }

  /** Reads until the response line with the given tag and the terminator after it. */
  private static String readResponse(InputStream in, String tagLine) throws IOException {
    StringBuilder sb = new StringBuilder();
    int c;
    while ((c = in.read()) != -1) {
      sb.append((char) c);
      int at = sb.indexOf(tagLine);
      // Stops at the first ';' read once the tag is in the buffer; that ';' itself satisfies the
      // second indexOf.
      if (at >= 0 && c == ';' && sb.indexOf(";", at) >= 0) {
        break;
      }
    }
    return sb.toString();
  }
}
