/*
 * Checks that reloading the SFP tab sends one SNMP_GET_OBJ command for the current OLT and shows
 * the returned row. reload runs a one-shot fake server on a free port: it reads one compressed,
 * serialized Command, answers with a single SfpDataInfo row and hands the command back through a
 * future. The client side points Par at that port, sets the current object, builds and reloads the
 * tab, then checks the command and the exported CSV.
 */
package org.cyberix.ems.web.gui.container.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.Tab;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.SfpDataInfo;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.container.panel.table.SimpleTablePanel;
import org.cyberix.ems.web.gui.object.pon.creator.LTP8XSFPPanelCreator;
import org.junit.jupiter.api.Test;

/**
 * The SFP tab's reload asks the server for the SFP table as the server serves it: SNMP_GET_OBJ
 * with the table as the method, for the current LTP (GET_SFP_DATA_TABLE) or LTX
 * (GET_SFP_DATA_TABLE_LTX), and shows the rows of the answer.
 */
class SfpTabReloadTest {
  static {
    // Headless mode lets the Swing panels be built without a display.
    System.setProperty("java.awt.headless", "true");
  }

  @Test
  void reloadAsksSnmpGetObjForTheTableOfTheModel() throws Exception {
    // LTP 8X with id 14 must ask for GET_SFP_DATA_TABLE, and LTX 8 with id 15 for
    // GET_SFP_DATA_TABLE_LTX.
    assertEquals("GET_SFP_DATA_TABLE", reload("LTP", "8X", 14));
    assertEquals("GET_SFP_DATA_TABLE_LTX", reload("LTX", "8", 15));
  }

  /** Reloads the SFP tab of the OLT against a local v2 server answering with one channel; returns the method asked. */
  private static String reload(String type, String subtype, int id) throws Exception {
    // Port 0 lets the system pick a free port, and try-with-resources closes the socket even when
    // an assertion fails.
    try(ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<Command> peer = CompletableFuture.supplyAsync(() -> {
        try(Socket s = server.accept()) {
          // accept blocks until tab.reload connects, so the server task is started before Par is
          // pointed at it.
          Command command = (Command)new ObjectInputStream(new CompressedBlockInputStream(s.getInputStream())).readObject();
          Response response = new Response();
          response.setCommandId(command.getCommandId());
          SfpDataInfo channel = new SfpDataInfo();
          channel.setSFPVENDOR("OptoVendor");
          // The rows go as one list in the first parameter. The vendor "OptoVendor" is the marker
          // the CSV check looks for.
          response.addParam(List.of(channel));
          ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(s.getOutputStream(), 1024));
          out.writeObject(response);
          out.flush();
          return command;
        } catch(Exception e) {
          throw new RuntimeException(e);
        }
      });
      Par.SERVER_HOST = "127.0.0.1";
      Par.SERVER_PORT = server.getLocalPort();
      GPonObj olt = new GPonObj();
      olt.setId(id);
      olt.setType(type);
      olt.setSubtype(subtype);
      Par.GM.setCurrentObj(olt);

      SimpleTablePanel tab = (SimpleTablePanel)new LTP8XSFPPanelCreator().create(new Tab("sfp", "SFP data"), olt.getFullObjType());
      tab.reload();

      // Waits for the server side and rethrows any failure it hit while reading or answering.
      Command command = peer.get();
      assertEquals("SNMP_GET_OBJ", command.getAction());
      assertEquals(new FullNameObj(type, subtype).getFullName(), command.getObjectType().getFullName());
      assertTrue(command.getFunction() instanceof SnmpFunction);
      assertEquals(id, command.getFunction().getObjId());
      java.io.File csv = java.io.File.createTempFile("sfp", ".csv");
      // Exporting the table proves the answered row reached the table's model, not just that a
      // command went out.
      tab.exportCsv(csv, false);
      assertTrue(new String(java.nio.file.Files.readAllBytes(csv.toPath())).contains("OptoVendor"));
      csv.delete();
      return command.getFunction().getMethodName();
    }
  }
}
