/*
 * Checks that an ACS_GET_VERSION command sends one UDP request to the host and port set on its
 * CpeListFunction, and that it turns the reply into a version string. The command is handled
 * directly by the commander inside the started server. A background task plays the daemon on a
 * loopback socket bound to a free port, so the commander's request and the reply run at the same
 * time. The test then checks the command code the peer received and the end of the first response
 * value.
 */
package org.cyberix.ems.web.server.module.acs.acsclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.server.GuiClientSupport;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.acs.commander.GetAcsServerVersionCommander;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The ACS daemon version query (command 8276 over UDP) that the running server makes for
 * ACS_GET_VERSION, answered by a UDP peer on 127.0.0.1 standing for the daemon.
 */
class AcsdVersionJobTest {

  @BeforeAll
  static void start() throws Exception {
    GuiClientSupport.start();
  }

  @AfterAll
  static void stop() {
    GuiClientSupport.stop();
  }

  @Test
  void versionComesFromTheDaemonReply() throws Exception {
    assertNotNull(Server.getInstance().getModule("acs"), "acs module");
    // Port 0 lets the operating system pick a free port, and that bound port is given to the
    // function so the commander talks to this socket.
    try (DatagramSocket acsd = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
      // The receive timeout stops the answering task from blocking forever when no request
      // arrives; receive then throws and the future completes exceptionally.
      acsd.setSoTimeout(15000);
      // The answering task starts before the command is handled, so a reader is already waiting
      // when the request is sent.
      CompletableFuture<Short> request = CompletableFuture.supplyAsync(() -> answerVersion(acsd));

      CpeListFunction function = new CpeListFunction();
      function.setAcsHost("127.0.0.1");
      function.setAcsPort(acsd.getLocalPort());
      User user = new User();
      user.setName("junit");
      Command command = new Command("ACS_GET_VERSION");
      command.setFunction(function);
      command.setUser(user);
      Response response = new Response();
      new GetAcsServerVersionCommander().handleCommand(command, response, LogWriter.acs);

      // Waiting at most 15 seconds on the future rethrows any failure of the peer task, so a
      // missing request fails here instead of hanging.
      assertEquals(SocketCons.ACScmdGetVersion, request.get(15, TimeUnit.SECONDS));
      String version = response.get(0);
      // The payload fields 1, 6, 1 and "r2" are expected to come back joined as "1.6.1 r2".
      assertTrue(version.endsWith("1.6.1 r2"), version);
    }
  }

  /** Reads one request and answers it as the daemon does: header with rcode 0, then the payload. */
  private static short answerVersion(DatagramSocket acsd) {
    try {
      // The buffer is sized to the common packet length, so one receive holds the whole request;
      // fillPacketData then parses the header from its start.
      byte[] buf = new byte[AcsServerTools.getCommonPacketLen()];
      DatagramPacket in = new DatagramPacket(buf, buf.length);
      acsd.receive(in);
      PacketHeader asked = new PacketHeader();
      asked.fillPacketData(buf);

      PacketHeader head = new PacketHeader(asked.cmd);
      head.type = SocketCons.MESSAGE_TYPE_ANSWER;
      PacketPayload payload = new PacketPayload();
      payload.char_param1 = 1;
      payload.char_param2 = 6;
      payload.int_param1 = 1;
      payload.reserv = "r2";
      ByteBuffer h = head.getByteBuffer();
      ByteBuffer p = payload.getByteBuffer();
      // Header bytes come first and payload bytes follow, each copied whole up to its buffer
      // capacity, so the reply goes out as a single datagram.
      byte[] out = new byte[h.capacity() + p.capacity()];
      System.arraycopy(h.array(), 0, out, 0, h.capacity());
      System.arraycopy(p.array(), 0, out, h.capacity(), p.capacity());
      // The reply goes to the sender address taken from the received packet, which is the
      // commander's own socket.
      acsd.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
      return asked.cmd;
    } catch (Exception e) {
      // The lambda cannot throw checked exceptions, so failures are wrapped and surface when the
      // future is read.
      throw new IllegalStateException(e);
    }
  }
}
