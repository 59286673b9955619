package org.cyberix.ems.web.server.module.system;

import java.io.File;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.module.system.service.LocalService;
import org.cyberix.ems.web.common.module.system.service.RemoteService;
import org.cyberix.ems.web.common.module.system.service.ServiceErrorCode;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.alert.AlertDispatcher;

public abstract class ServiceCommand implements Runnable {
  protected static final int LOCAL = 1;
  protected static final int REMOTE = 2;

  protected LocalService local = null;
  protected RemoteService remote = null;

  private Logger logger;

  /**
   * Конструктор для рестарта локального сервиса
   *
   * @param logger
   * @param local
   */
  protected ServiceCommand(Logger logger, LocalService local) {
    this.logger = logger;
    this.local = local;
  }

  /**
   * Конструктор для рестарта удаленного сервиса
   *
   * @param logger
   * @param remote
   */
  protected ServiceCommand(Logger logger, RemoteService remote) {
    this.logger = logger;
    this.remote = remote;
  }

  public abstract AlertCyberix createAlert(ServiceErrorCode error, long duration,
                                         Date createDate);

  /**
   * Получение строкового массива с командами для запуска {@link Runtime#exec(String[])}.
   * {@link #run()} для выполнения команды.
   *
   * @return строковый массив для рестарта локального | удаленного сервиса, либо null, если
   * сервис не был передан ни в {@link #ServiceCommand(Logger, LocalService)}, ни в
   * {@link #ServiceCommand(Logger, RemoteService)}
   */
  private String[] getCmds() {
    if (local != null) {
      String[] cmds = {"service", String.valueOf(local.getService()), String.valueOf(local.getCommand())};
      return cmds;
    }
    else if (remote != null) {
      String[] cmds = {"/usr/lib/cyberix-ems/scripts/restart-remote-service.sh",
          String.valueOf(remote.getHost()),
          String.valueOf(remote.getLogin()),
          String.valueOf(remote.getPassword()),
          String.valueOf(remote.getService()),
          String.valueOf(remote.getCommand()),
          String.valueOf(remote.getExpectTimeout()),
          String.valueOf(remote.getPort())};
      return cmds;
    }
    return null;
  }

  public abstract int getProcessPid();

  @Override
  public void run() {
    ServiceErrorCode code = ServiceErrorCode.SUCCESS;

    long start = System.currentTimeMillis();
    Date createDate = new Date(start);

    try {
      if (remote != null) {
        File file = new File("/usr/lib/cyberix-ems/scripts/restart-remote-service.sh");
        if (!file.exists()) {
          code = ServiceErrorCode.NO_SUCH_FILE;
          AlertCyberix alert = createAlert(code, 0, createDate);
          if (alert != null) {
            AlertDispatcher.getInstance().publish(alert);
          }
          return;
        }
      }

      //Получаем обезательные команды в формате приемлимым для запуска
      String[] cmds = getCmds();

      //WARNING: Если массив команд оказался пустым завершаем работу
      if (cmds == null || cmds.length == 0) {
        logger.error("No commands to execute");
        return;
      }

      //WARNING: Получаем pid процесса для службы, работа которой будет прекращена на время
      //рестарта
      int oldPid = getProcessPid();
      Process runtimeProcess = Runtime.getRuntime().exec(cmds);
      int processComplete = runtimeProcess.waitFor();
      long end = System.currentTimeMillis();
      logger.debug("Service processComplete=%d", processComplete);

      //Задержка перед тем как получить новый pid службы после ее рестарта
      TimeUnit.SECONDS.sleep(5);

      //WARNING: Получаем новый pid процесса службы после рестарта. Новый pid процесса должен
      //отличатся от старого pid
      int newPid = getProcessPid();

      logger.debug("Service restart check oldPid=%d newPid=%d", oldPid, newPid);
      if (processComplete != 0) {
        String textBuffer =
            CommonTools.readBuffer(new InputStreamReader(runtimeProcess.getInputStream()));
        code = ServiceErrorCode.getByNumber(processComplete);
        logger.error("Error in executing cmd: %s. %s", code.getDescr(), textBuffer);
      }
      else {
        String textBuffer =
            CommonTools.readBuffer(new InputStreamReader(runtimeProcess.getInputStream()));

        if ((newPid > 0 && oldPid > 0 && newPid != oldPid) || (newPid > 0 && oldPid <=0)) {
          logger.debug("Freeradius restarted OK. %s", textBuffer);
        } else {
          code = ServiceErrorCode.FAILED_TO_RESTART_SERVICE;
          logger.debug("Error Pid Checking Failed: %s. %s", code.getDescr(), textBuffer);
        }
      }

      AlertCyberix alert = createAlert(code, end - start, createDate);
      if (alert != null) {
        AlertDispatcher.getInstance().publish(alert);
      }
    }
    catch (Exception ex) {
      logger.error("Freeradius restart error", ex);
    }
  }

  public Logger getLogger() {
    return logger;
  }
}
