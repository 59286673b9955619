/*
 * Two tests share the UserSessionManager singleton and a static temporary home. Under
 * OrderAnnotation, methods without @Order get JUnit's default order value, which is larger than 1.
 * So the memcached test runs first, before anything else can make the manager read its setting.
 * That test serves a minimal memcached on a loopback port, copies the module home with the
 * memcached setting appended, and starts the server from the copy. It then logs in and out and
 * watches the stored keys. The other test lowers the ping timeout and runs CheckSessionsTask on a
 * Timer while pinging only one of two sessions.
 */
package org.cyberix.ems.web.server.session;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.Par;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * GUI sessions expire as the server checks them (a Timer running CheckSessionsTask): a working
 * session without a ping for longer than Par.V2_SERVER_PING_TIMEOUT_SEC is deleted, one that
 * keeps pinging stays. With memcached (a small text-protocol peer here), the key of a user stays
 * while one of the user's GUI sessions lives.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CheckSessionsTaskTest {
  /**
   * JUnit creates this directory once for the class and deletes it afterwards.
   */
  @TempDir
  static Path home;

  @Test
  void idleSessionExpiresPingedOneStays() throws Exception {
    // The field is static, so the one-second timeout stays in force for the rest of the JVM.
    Par.V2_SERVER_PING_TIMEOUT_SEC = 1;
    UserSessionManager manager = UserSessionManager.getInstance();
    manager.addSession("idle", "oper", "127.0.0.1", user(), EmsSessionType.GUI_USERS);
    manager.addSession("alive", "oper", "127.0.0.2", user(), EmsSessionType.GUI_USERS);
    // Both sessions need the WORK status, because the expiry rule under test concerns working
    // sessions.
    manager.updateSessionStatus("idle", UserSessionStatus.WORK);
    manager.updateSessionStatus("alive", UserSessionStatus.WORK);

    // A daemon timer cannot keep the JVM alive if cancel is never reached.
    Timer timer = new Timer("CheckSessions", true);
    try {
      // Checks start after 200 ms and repeat every 200 ms.
      timer.schedule(new CheckSessionsTask(), 200, 200);
      // Ten rounds of 250 ms make about 2.5 s, well past the one-second timeout, so "idle" must be
      // gone. "alive" is pinged every 250 ms, which keeps each gap under the timeout.
      for (int i = 0; i < 10; i++) {
        Thread.sleep(250);
        // checkSessionAuth on a command carrying the session id "alive" counts as that session's
        // ping.
        manager.checkSessionAuth(new Command("PING_ALERT", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, "alive"));
      }
    } finally {
      // cancel sits in finally, so the task stops even when a ping throws.
      timer.cancel();
    }
    assertNull(manager.getSession("idle"));
    assertNotNull(manager.getSession("alive"));
  }

  private static User user() {
    User user = new User(new Role(2, "Operator"));
    user.setName("oper");
    // The expiry date is one day ahead: 86,400,000 ms is 24 hours.
    user.setExpireDate(new Date(System.currentTimeMillis() + 86_400_000L));
    return user;
  }

  @Test
  @Order(1)
  void memcachedKeyGoesWithTheUsersLastSession() throws Exception {
    // The peer serves on until the JVM ends: the session manager keeps its client (first, as it
    // reads the setting once).
    Map<String, String> keys = new ConcurrentHashMap<>();
    // Port 0 lets the system pick a free port, and the socket binds to loopback only with a
    // backlog of 5.
    ServerSocket memcached = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
    Thread peer = new Thread(() -> serve(memcached, keys), "memcached-peer");
    peer.setDaemon(true);
    peer.start();
    // Files.walk yields a directory before its contents, and copying a directory creates an empty
    // directory. So each file's parent already exists when the file is copied. The root
    // relativizes to an empty path and resolves to home itself.
    try (Stream<Path> files = Files.walk(Path.of("src/main/home"))) {
      for (Path file : files.toList()) {
        Files.copy(file, home.resolve(Path.of("src/main/home").relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    // The leading newline keeps the appended setting on its own line even if the file lacks a
    // trailing newline.
    Files.writeString(home.resolve("conf/config.txt"), "\nmemcached_server_ip_port=127.0.0.1:" + memcached.getLocalPort() + "\n",
        StandardOpenOption.APPEND);
    GuiClientSupport.start(home.toString());
    try {
      // admin's session of GuiClientSupport and one more of the same user
      String second = login();
      assertTrue(keys.containsKey("UserSession_admin"), keys.toString());
      logout(second);
      // One admin session is still open, so the key must stay.
      assertTrue(keys.containsKey("UserSession_admin"), "the key went while a session of admin lives");
      // an unknown session ends nothing
      assertTrue(GuiClientSupport.send(new Command("LOCK_GUI_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, "no-such")).hasError());
      assertTrue(keys.containsKey("UserSession_admin"));
      // This logs out GuiClientSupport's own session, the last one of admin, so the key must go.
      // stop still runs in finally.
      logout(GuiClientSupport.sessionId());
      assertFalse(keys.containsKey("UserSession_admin"), keys.toString());
    } finally {
      GuiClientSupport.stop();
    }
  }

  private static String login() throws Exception {
    Command login = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    login.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
    // The first item of the AUTH_USER response is an AuthObj carrying the new session id.
    return ((AuthObj) GuiClientSupport.send(login).get(0)).getSessionId();
  }

  private static void logout(String sessionId) throws Exception {
    // The response is not checked. Callers look at the keys map instead.
    GuiClientSupport.send(new Command("LOCK_GUI_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, sessionId));
  }

  /** memcached text protocol: set, get, delete and version on one connection at a time. */
  private static void serve(ServerSocket server, Map<String, String> keys) {
    // Accepts one connection at a time until the socket is closed. Since it is never closed, the
    // thread serves until the JVM ends.
    while (!server.isClosed()) {
      try (Socket socket = server.accept();
           BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
        OutputStream out = socket.getOutputStream();
        for (String line = in.readLine(); line != null; line = in.readLine()) {
          String[] w = line.split(" ");
          String answer;
          if (w[0].equals("set")) {
            // A set line reads "set key flags exptime bytes", so w[4] gives the data length. The
            // data is read, the trailing line end is skipped, and "flags data" is stored. For
            // example, "set k 0 0 5" with "hello" stores "0 hello".
            char[] data = new char[Integer.parseInt(w[4])];
            in.read(data, 0, data.length);
            in.readLine();
            keys.put(w[1], w[2] + " " + new String(data));
            answer = "STORED";
          } else if (w[0].equals("get") || w[0].equals("gets")) {
            String v = keys.get(w[1]);
            // Splitting only at the first space keeps data that has spaces intact. The stored "0
            // hello" answers "VALUE k 0 5", then "hello", then "END". A missing key answers only
            // "END".
            String[] fv = v == null ? null : v.split(" ", 2);
            answer = (fv == null ? "" : "VALUE " + w[1] + " " + fv[0] + " " + fv[1].length() + "\r\n" + fv[1] + "\r\n") + "END";
          } else if (w[0].equals("delete")) {
            answer = keys.remove(w[1]) == null ? "NOT_FOUND" : "DELETED";
          } else {
            // "version" gets a version line. Any other command gets ERROR.
            answer = w[0].equals("version") ? "VERSION 1.6" : "ERROR";
          }
          // A command ending in noreply gets no answer, as the client waits for none.
          if (!line.endsWith("noreply")) {
            out.write((answer + "\r\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
          }
        }
      } catch (Exception e) {
        // the connection ended
      }
    }
  }
}
