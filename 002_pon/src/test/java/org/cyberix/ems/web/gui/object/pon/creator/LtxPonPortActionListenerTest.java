/*
 * Drives LtxPonPortActionListener's SET_PON_PORT_TYPE path against a one-shot fake server and
 * counts reloads. runListener fills a one-row table and selects it, and it replaces the edit
 * dialog with a queue returning the given edited item. A stub reload listener counts both
 * handleReload and actionPerformed calls. The fake server records each command and answers with
 * the given error, or none. The tests check the command sent, that success reloads twice and that
 * an error reloads never.
 */
package org.cyberix.ems.web.gui.object.pon.creator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.atomic.AtomicInteger;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortType;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeInfo;
import org.cyberix.ems.web.common.module.pon.gpon.PonPortTypeTableField;
import org.cyberix.ems.web.common.module.pon.gpon.function.PonPortTypeFunction;
import org.cyberix.ems.web.common.socket.CompressedBlockInputStream;
import org.cyberix.ems.web.common.socket.CompressedBlockOutputStream;
import org.cyberix.ems.web.gui.Par;
import org.cyberix.ems.web.gui.abstraction.CyberixValidator;
import org.cyberix.ems.web.gui.container.panel.table.CyberixTableModel;
import org.cyberix.ems.web.gui.container.panel.table.ReloadTableActionListener;
import org.cyberix.ems.web.gui.container.panel.table.TablePanel;
import org.junit.jupiter.api.Test;

class LtxPonPortActionListenerTest {
  static {
    System.setProperty("java.awt.headless", "true");
  }

  /**
   * Instance fields start fresh for each test, because JUnit creates a new test instance per test
   * method by default.
   */
  private final AtomicInteger reloads = new AtomicInteger();
  /**
   * Filled on the server thread and read only after peer.get has waited for that thread.
   */
  private final List<Command> received = new ArrayList<>();

  @Test
  void successfulSetReloadsTableTwice() throws Exception {
    // The edit picks the last port type while the row starts with the first, so the sent item's
    // type comes from the edit.
    PonPortTypeInfo edited = new PonPortTypeInfo(1, PonPortType.values()[PonPortType.values().length - 1]);
    runListener(null, edited);

    assertEquals(1, received.size());
    Command command = received.get(0);
    assertEquals(PonAction.SET_PON_PORT_TYPE.toString(), command.getAction());
    // The set command must ask the server to lock the object while it runs.
    assertEquals(true, command.isNeedLockObjOnServer());
    PonPortTypeFunction function = command.getFunction();
    assertEquals(edited.getPonType(), function.getNewItem().getPonType());
    // 2 is the sum of handleReload and actionPerformed calls on the stub, which counts both in one
    // counter.
    assertEquals(2, reloads.get());
  }

  @Test
  void failedSetWarnsAndDoesNotReload() throws Exception {
    // With an error the listener tries to show a warning. In headless mode Swing cannot open that
    // dialog, so HeadlessException escapes handleAction.
    assertThrows(HeadlessException.class,
        () -> runListener(new CyberixException("port is busy"), new PonPortTypeInfo(1, PonPortType.values()[0])));

    assertEquals(1, received.size());
    // The command was still sent, but no reload ran before the exception.
    assertEquals(0, reloads.get());
  }

  /** Runs SET_PON_PORT_TYPE on the selected row against a local v2 server answering with the error. */
  private void runListener(CyberixException error, PonPortTypeInfo edited) throws Exception {
    try(ServerSocket server = new ServerSocket(0)) {
      CompletableFuture<Void> peer = CompletableFuture.runAsync(() -> {
        try(Socket s = server.accept()) {
          Command command = (Command)new ObjectInputStream(new CompressedBlockInputStream(s.getInputStream())).readObject();
          received.add(command);
          Response response = new Response();
          response.setCommandId(command.getCommandId());
          // Null in the success case, so the answer carries no exception.
          response.setException(error);
          ObjectOutputStream out = new ObjectOutputStream(new CompressedBlockOutputStream(s.getOutputStream(), 1024));
          out.writeObject(response);
          out.flush();
        } catch(Exception e) {
          throw new RuntimeException(e);
        }
      });
      Par.SERVER_HOST = "127.0.0.1";
      Par.SERVER_PORT = server.getLocalPort();
      GPonObj ltx = new GPonObj();
      ltx.setId(5);
      ltx.setType("LTX");
      Par.GM.setCurrentObj(ltx);

      TablePanel<PonPortTypeTableField, PonPortTypeInfo, CyberixTableModel<PonPortTypeInfo, PonPortTypeTableField>> table =
          new TablePanel<>("pon", new CyberixTableModel<>(PonPortTypeTableField.getFields()));
      table.setItems(List.of(new PonPortTypeInfo(1, PonPortType.values()[0])));
      // Selects the only row so the listener has an item to edit.
      table.getTable().setRowSelectionInterval(0, 0);
      ReloadTableActionListener<PonPortTypeTableField, PonPortTypeInfo> reload = new ReloadTableActionListener<>() {
        @Override
        public void handleReload() {
          reloads.incrementAndGet();
        }

        @Override
        public void actionPerformed(ActionEvent e) {
          reloads.incrementAndGet();
        }
      };
      // poll returns the edited item on the first call and null on any later one.
      Deque<PonPortTypeInfo> dialogAnswers = new ConcurrentLinkedDeque<>(List.of(edited));
      LtxPonPortActionListener listener = new LtxPonPortActionListener("PON Port", table, reload) {
        @Override
        protected PonPortTypeInfo processEditItem(PonPortTypeInfo item, CyberixValidator<PonPortTypeInfo> validator) {
          return dialogAnswers.poll();
        }
      };
      // The finally block waits for the server thread even when handleAction throws, so received
      // is complete and server errors surface before the assertions.
      try {
        listener.handleAction(new ActionEvent(this, 0, PonAction.SET_PON_PORT_TYPE.toString()));
      } finally {
        peer.get();
      }
    }
  }
}
