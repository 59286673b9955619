/*
 * Runs as the JVM shutdown hook thread. It raises shutdownActive, and if the server is running it
 * logs server info, publishes a stop event with the host's network info and closes the server;
 * otherwise it only logs.
 */
package org.cyberix.ems.web.server;

import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.tools.NetInfoGetter;

/**
 * Класс, срабатывающий при завершении jvm.
 * Используется для нормального завершения EMS Server.
 */
public class ServerShutdownHook extends Thread {

  /** Флаг активного завершения работы. */
  public static boolean shutdownActive = false;

  public ServerShutdownHook() {
    LogWriter.l.info("Set Shutdown");
    setName("Shutdown");
  }

  @Override
  public void run() {
    LogWriter.l.error("============== Start shutdown. Waiting for real work is finished. ===========");

    // Set before the close so any code reading this public flag sees that shutdown has begun.
    shutdownActive = true;
    if (Server.getInstance().isRunning()) {
      Server.getInstance().fillEmsServerInfo(LogWriter.l);
      LogsInfo log = new LogsInfo(null, null, LogsMode.EMS_SERVER, LogsFunction.STOP);
      log.setParam("IP", null, NetInfoGetter.getStrInfo());
      LogsDispatcher.getInstance().publish(log);
      LogWriter.l.error("================== RUN close EMS Server ==========================");
      // The JVM waits for shutdown hooks to finish, so the close completes before exit.
      Server.getInstance().close();
      
    } else {
      LogWriter.l.error("EMS server not running. Nothing do.");
    }
    LogWriter.l.error("================== Server Finish ==========================");
  }
}
