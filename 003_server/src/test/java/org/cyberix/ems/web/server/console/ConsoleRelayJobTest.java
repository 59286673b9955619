package org.cyberix.ems.web.server.console;

import static org.cyberix.ems.web.server.GuiClientSupport.sendOk;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.cyberix.ems.web.common.SessionConsts;
import org.cyberix.ems.web.common.SessionHashKey;
import org.cyberix.ems.web.common.SessionType;
import org.cyberix.ems.web.common.user.SessionAutorizeFunction;
import org.cyberix.ems.web.common.user.SessionMoveDataFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The GUI opens a telnet session to a device (OPEN_TELNET_CONNECTION), attaches
 * its console socket to the DirectServerSocket by the session key and types into the device
 * (SEND_CHAR_TO_SERVER_CONNECTION); the server logs in on the device's prompts and relays the
 * device's output. The device is a small telnet peer on 127.0.0.1 at the telnet port
 * TelnetSession dials (23); the test is skipped when that port cannot be had.
 */
class ConsoleRelayJobTest {

  private static ServerSocket device;
  private static SessionHashKey key;

  @BeforeAll
  static void start() throws Exception {
    try {
      // A backlog of 1 is enough because the peer accepts exactly one connection.
      device = new ServerSocket(TelnetSession.TELNET_PORT, 1, InetAddress.getByName("127.0.0.1"));
    } catch (IOException e) {
      // abort marks the class as skipped rather than failed when port 23 is taken or cannot be
      // bound.
      Assumptions.abort("telnet port 23 on 127.0.0.1 is not free: " + e);
    }
    Thread peer = new Thread(ConsoleRelayJobTest::serveDevice, "telnet-peer");
    // Daemon so that a peer still blocked in accept or readLine cannot keep the JVM alive.
    peer.setDaemon(true);
    peer.start();
    // A free port is found by binding port 0 and closing it again. It must be set before the
    // server starts so the console listener uses it.
    try (ServerSocket free = new ServerSocket(0)) {
      SessionConsts.cliPort = free.getLocalPort();
    }
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() throws Exception {
    if (key != null) {
      SessionManager.getInstance().closeSession(key);
    }
    GuiClientSupport.stop();
    if (device != null) {
      device.close();
    }
  }

  @Test
  void typedLineReachesTheDeviceAndItsAnswerTheGuiConsole() throws Exception {
    SessionAutorizeFunction open = new SessionAutorizeFunction();
    open.setDeviceIP("127.0.0.1");
    open.setUser("cliuser");
    open.setPasswd("s3cret");
    sendOk("OPEN_TELNET_CONNECTION", open);

    // The key must equal the one the server built for this session: device IP, the client's GUI
    // session id and the TELNET type.
    key = new SessionHashKey("127.0.0.1", GuiClientSupport.sessionId(), SessionType.TELNET);
    try (Socket console = connect(SessionConsts.cliPort)) {
      ObjectOutputStream out = new ObjectOutputStream(console.getOutputStream());
      // The key is the only object written to the console stream; everything after it is read as
      // raw bytes.
      out.writeObject(key);
      out.flush();
      // A 15-second read timeout makes a missing answer fail with an exception instead of hanging.
      console.setSoTimeout(15_000);
      InputStream in = console.getInputStream();

      // The greeting only appears if the server answered both prompts with cliuser and s3cret.
      readUntil(in, "welcome cliuser");
      SessionMoveDataFunction type = new SessionMoveDataFunction();
      type.setDeviceIP("127.0.0.1");
      type.setProtocol("TELNET");
      // The newline ends the line that the device's readLine is waiting for.
      type.setData("show version\n");
      sendOk("SEND_CHAR_TO_SERVER_CONNECTION", type);
      readUntil(in, "echo show version");
    }
  }

  /**
   * Reads one byte at a time until the expected text appears anywhere in what has been read. Each
   * byte is cast to a char, which matches the ASCII text exchanged here.
   */
  private static void readUntil(InputStream in, String expected) throws IOException {
    StringBuilder seen = new StringBuilder();
    while (seen.indexOf(expected) < 0) {
      int c = in.read();
      assertTrue(c >= 0, "console closed before '" + expected + "', got: " + seen);
      seen.append((char) c);
    }
  }

  /**
   * Retries every 100 ms for up to 5 seconds while the console listener may not yet accept
   * connections. The last IOException is rethrown after the deadline.
   */
  private static Socket connect(int port) throws Exception {
    long until = System.currentTimeMillis() + 5000;
    while (true) {
      try {
        return new Socket("127.0.0.1", port);
      } catch (IOException e) {
        if (System.currentTimeMillis() > until) {
          throw e;
        }
        Thread.sleep(100);
      }
    }
  }

  /** A device CLI: asks for login and password, then echoes each line. */
  private static void serveDevice() {
    // Serves only the first connection, which is the server's telnet login.
    try (Socket s = device.accept()) {
      BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
      OutputStream out = s.getOutputStream();
      out.write("login: ".getBytes(StandardCharsets.UTF_8));
      String user = in.readLine().trim();
      out.write("Password: ".getBytes(StandardCharsets.UTF_8));
      String passwd = in.readLine().trim();
      // Only the password is checked. A wrong one gets "Login incorrect" and no prompt, yet the
      // echo loop below still runs.
      String greeting = "s3cret".equals(passwd) ? "welcome " + user + "\r\n> " : "Login incorrect\r\n";
      out.write(greeting.getBytes(StandardCharsets.UTF_8));
      out.flush();
      String line;
      // Each line is answered with an echo prefix and a fresh prompt until the server closes the
      // stream.
      while ((line = in.readLine()) != null) {
        out.write(("echo " + line.trim() + "\r\n> ").getBytes(StandardCharsets.UTF_8));
        out.flush();
      }
    } catch (IOException e) {
      // the session closed
    }
  }
}
