package org.cyberix.ems.web.server.socket.v4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * GUI socket protocol v4 as the server opens it when Par.SOCKET_VERSION is 4 (Listener4v,
 * SocketHandlersPool, ArmHandlerFactory4v, ServerSocketReceiver4v): one persistent connection
 * carries a login and then a command of that session.
 */
class Listener4vTest {
  private static int port;

  @BeforeAll
  static void start() throws Exception {
    DbTestSupport.assumeDb();
    try (ServerSocket free = new ServerSocket(0)) {
      port = free.getLocalPort();
    }
    System.setProperty(Server.GUI_PORT, String.valueOf(port));
    System.setProperty("snmp.trap.port", "0");
    ConfigFactory.invalidateCaches();
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    Par.SOCKET_VERSION = 4;
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  @Test
  void loginThenCommandOnOneConnection() throws Exception {
    assertInstanceOf(Listener4v.class, Server.getInstance().getGuiListener());
    try (Socket socket = new Socket("127.0.0.1", port)) {
      ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), 1024));
      out.flush();
      ObjectInputStream in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));

      Command auth = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
      auth.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
      out.writeObject(auth);
      out.flush();
      Response authResponse = (Response) in.readObject();
      assertFalse(authResponse.hasError(), String.valueOf(authResponse.getException()));
      String sessionId = assertInstanceOf(AuthObj.class, authResponse.get(0)).getSessionId();

      out.writeObject(new Command("GET_SERVER_VERSION", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, sessionId));
      out.flush();
      Response version = (Response) in.readObject();
      assertFalse(version.hasError(), String.valueOf(version.getException()));
      assertEquals(Server.VERSION, version.get(0));
      assertEquals(sessionId, version.getGuiSessionId());
    }
  }

  @Test
  void objectOfAClassOutsideTheProtocolIsRefused() throws Exception {
    try (Socket socket = new Socket("127.0.0.1", port)) {
      ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(socket.getOutputStream(), 1024));
      out.flush();
      ObjectInputStream in = new ObjectInputStream(new CompressedBlockInputStream(socket.getInputStream()));
      Command version = new Command("GET_SERVER_VERSION", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
      version.addParam(URI.create("http://127.0.0.1/"));
      out.writeObject(version);
      out.flush();
      assertThrows(IOException.class, in::readObject);
    }
  }
}
