package org.cyberix.ems.web.server.async;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.AsyncProcessFunction;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.command.AddTestAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.GetAsyncProcessCommander;
import org.cyberix.ems.web.server.async.command.GetAsyncTaskMsgCommander;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * A test process started by its commander runs in the engine's pool; the async commanders read
 * its state until it finishes and then its messages.
 */
class AsyncProcessEngineTest {

  @AfterAll
  static void stop() {
    AsyncProcessManager.getInstance().close();
  }

  @SuppressWarnings("unchecked")
  @Test
  void testProcessRunsAndReportsThroughTheCommanders() throws Exception {
    AsyncProcessManager.getInstance().start();
    Command add = new Command("ADD_TEST_ASYNC_PROCESS", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    AsyncProcessFunction function = new AsyncProcessFunction();
    function.setObjId(1);
    function.setStepSize(2);
    add.setFunction(function);
    new AddTestAsyncProcessCommander().handle(add, new Response(), LogWriter.l);

    Command get = new Command("GET_ASYNC_PROCESS", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    get.setFunction(new FieldFilterFunction());
    ProcessInfo info = null;
    long end = System.currentTimeMillis() + 15_000;
    while (System.currentTimeMillis() < end) {
      Response response = new Response();
      new GetAsyncProcessCommander().handle(get, response, LogWriter.l);
      Collection<ProcessInfo> all = (Collection<ProcessInfo>) response.get(0);
      assertEquals(1, all.size());
      info = all.iterator().next();
      if (info.getProcessStatus() == ProcessStatus.FINISHED) {
        break;
      }
      Thread.sleep(200);
    }
    assertEquals(ProcessStatus.FINISHED, info.getProcessStatus());
    assertEquals("Device-0", info.getProcessName());
    assertEquals(100, info.getProgress());

    Command msg = new Command("GET_ASYNC_TASK_MSG", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    msg.setFunction(new Function(info.getId()));
    Response response = new Response();
    new GetAsyncTaskMsgCommander().handle(msg, response, LogWriter.l);
    String text = (String) response.get(0);
    assertTrue(text.contains("Some test error."), text);
    assertTrue(text.contains("-1. "), text);
  }

  @Test
  void updateTestProcessEndsOnAnAlert() throws Exception {
    AsyncProcessManager.getInstance().start();
    Command add = new Command("ADD_TEST_ASYNC_PROCESS", EmsConst.SYSTEM_FULL_OBJECT_TYPE, null, null);
    AsyncProcessFunction function = new AsyncProcessFunction();
    function.setObject(1);
    add.setFunction(function);
    new AddTestAsyncProcessCommander().handle(add, new Response(), LogWriter.l);
    AsyncProcessManager manager = AsyncProcessManager.getInstance();
    int id = manager.getAllInfo(null).stream().mapToInt(ProcessInfo::getId).max().getAsInt();
    try {
      String response = Msg.getMessage("system.panel.async_process.test.response");
      long end = System.currentTimeMillis() + 5_000;
      while (!manager.getTaskMsg(id).contains(response) && System.currentTimeMillis() < end) {
        Thread.sleep(100);
      }
      AlertCyberix alert = new AlertCyberix();
      alert.setMessage("test trap");
      ServerAlertSubscriber.getInstance().handle(List.of(alert));
      end = System.currentTimeMillis() + 5_000;
      while (!manager.isDone(id) && System.currentTimeMillis() < end) {
        Thread.sleep(100);
      }
      assertEquals(ProcessStatus.FINISHED, manager.getInfo(id).getProcessStatus());
      assertTrue(manager.getTaskMsg(id).contains("test trap"), manager.getTaskMsg(id));
    } finally {
      manager.stopAndRemove(id, "", "", true, null);
    }
  }
}
