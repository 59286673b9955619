package org.cyberix.ems.web.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import com.typesafe.config.ConfigFactory;

import org.cyberix.ems.web.common.AuthObj;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.UserInterface;
import org.cyberix.ems.web.common.user.AuthFunction;
import org.cyberix.ems.web.server.db.DbTestSupport;
import org.cyberix.ems.web.server.example.ExampleClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The server started as main starts it after a passed licence check: it listens on its GUI port
 * and answers the v2 protocol through its own CommandManager.
 */
class ServerStartTest {
  private static final int PORT = 18890;

  @BeforeAll
  static void start() throws Exception {
    System.setProperty(Server.GUI_PORT, String.valueOf(PORT));
    System.setProperty("snmp.trap.port", "11162");
    ConfigFactory.invalidateCaches();
    DbTestSupport.assumeDb();
    Par.MODULE_HOME = new File("src/main/home").getAbsolutePath();
    Server.getInstance().start();
  }

  @AfterAll
  static void stop() {
    if (Server.getInstance().isRunning()) {
      Server.getInstance().close();
    }
  }

  @Test
  void loginOverTheSocket() throws Exception {
    assertTrue(Server.getInstance().isRunning());
    Command command = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    command.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
    Response response = ExampleClient.send("127.0.0.1", PORT, command);
    assertFalse(response.hasError(), String.valueOf(response.getException()));
    AuthObj authObj = assertInstanceOf(AuthObj.class, response.get(0));
    assertNotNull(authObj.getSessionId());
  }

  @Test
  void wrongPasswordIsRefused() throws Exception {
    Command command = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    command.setFunction(new AuthFunction("admin", "wrong", UserInterface.GUI, false));
    Response response = ExampleClient.send("127.0.0.1", PORT, command);
    assertTrue(response.hasError());
    assertEquals(4001, response.getException().getCode());
  }

  @Test
  void objectOfAClassOutsideTheProtocolIsRefused() throws Exception {
    Command command = new Command("AUTH_USER", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    command.setFunction(new AuthFunction("admin", "admin", UserInterface.GUI, false));
    command.addParam(URI.create("http://127.0.0.1/"));
    assertThrows(IOException.class, () -> ExampleClient.send("127.0.0.1", PORT, command));
    command.getParams().clear();
    assertFalse(ExampleClient.send("127.0.0.1", PORT, command).hasError());
  }
}
