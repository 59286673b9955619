/*
 * Runs a tunnel deletion on an ESR as a background task and waits for the device to finish.
 * doInBackground calls the hooks getEsrObj, setProcessData and destroyTunnels in that order. It
 * waits until no other user locks the ESR tree object, locks it for this process and registers a
 * trap listener before sending the request. It then polls the adapter and sleeps on waitTrapObj
 * until a trap callback, the end of the operation, cancellation or timeout. The finally block
 * releases the lock and removes the listener.
 */
package org.cyberix.ems.web.server.snmp.esr.tunnels;

import java.awt.event.ActionListener;
import java.net.InetAddress;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IEsrAdapter;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Фоновый процесс удаления туннелей на ЕСR
 * 
 */
public abstract class EsrTunnelDestructionAsyncProcess extends
    CyberixAsyncProcess<String, Function> {

  /**
   * Each polling step waits 5000 ms and at most 120 steps are made, so the wait for the device
   * ends after roughly 600 seconds.
   */
  private final static int STATUS_UPDATE_PERIOD = 5000;
  private final static int STATUS_REQUEST_ITERATIONS = 120;

  /**
   * Monitor shared by the background thread and the trap listener thread. Setting trapReceived
   * under it lets the waiter test the flag and start waiting without missing a notify.
   */
  private final Object waitTrapObj = new Object();
  
  /**
   * Volatile because the listener thread writes it and the background thread also reads it outside
   * the monitor.
   */
  private volatile boolean trapReceived = false;
  
  private boolean trapTimedOut = false;
  
  /**
   * Set together with errorMessage by trapWaitError. When true, the final response is a local
   * error with that text instead of the normal final status.
   */
  private boolean publishErrorStatus = false;
  
  private String errorMessage;

  /**
   * Null means all tunnels of the device; a subclass sets it for a single tunnel. esrObj is filled
   * at the start of doInBackground.
   */
  protected InetAddress tunnelIp;
  protected SnmpObj esrObj;

  /**
   * Конструктор
   * 
   * @param loginUser текущий пользователь
   * @param sessionId текущая сессия
   * @param processName наименование процесса
   * @param f обрабатываемая функция
   */
  public EsrTunnelDestructionAsyncProcess(final User loginUser,
                                           final String sessionId,
                                           final String processName,
                                           final Function f) {
    super(loginUser, sessionId, processName, f);
    super.setStepSize(5);
  }

  /**
   * Оповещение о полученной информации по SnmpTrap от ЕСR.
   */
  public void trapWaitOk() {
    myNotify();
  }

  /**
   * Оповещение об ошибочной информации SnmpTrap от ЕСR.
   * @param message текст ошибки
   */
  public void trapWaitError(final String message) {
    // The error fields are written before myNotify, so they are already set when the waiting
    // thread wakes on the monitor.
    publishErrorStatus = true;
    errorMessage = message;
    myNotify();
  }

  @Override
  public void processResp(final String resp) {
    addMsg(resp);
  }

  /**
   * Оповещение ожидающего потока о полученной ловушке
   */
  @Override
  public void myNotify() {
    synchronized (waitTrapObj) {
      trapReceived = true;
      // A single notify is enough because only the background thread of this process waits on this
      // object.
      waitTrapObj.notify();
    }
  }

  @Override
  protected ProcessInfo doInBackground() throws Exception {
    // The hooks run before the try block. setProcessData therefore also runs when the lookup
    // failed, which is why the subclasses check esrObj for null.
    esrObj = getEsrObj();
    setProcessData();
    ActionListener actionListener = null;
    try {
      // Проверка найденного узла
      if (esrObj == null) {
        throw new MsgException("server.esr.tunnelDestruction.esrSearch.notFound"); //$NON-NLS-1$
      }
      if (!(esrObj instanceof EsrObj)) {
        throw new MsgException("system.server.error.wrongDeviceType"); //$NON-NLS-1$
      }

      if (tunnelIp == null) {
        publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
            Msg.getMessage("server.esr.tunnelDestruction.ip.all", esrObj //$NON-NLS-1$
                .getIpAddress())));
      } else {
        publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
            Msg.getMessage("server.esr.tunnelDestruction.ip.single", esrObj //$NON-NLS-1$
                .getIpAddress(), tunnelIp.getHostAddress())));
      }

      // Проверяем блокировку
      String userBlocker = ""; //$NON-NLS-1$
      // userBlocker starts as an empty, non-null string so the loop runs at least once. The loop
      // ends only when checkLockingTreeObject returns null.
      while (userBlocker != null) {
        if (isCancelled()) {
          return getInfo();
        }
        // проверяем блокировку узла
        try {
          userBlocker =
              UserSessionManager.getInstance().checkLockingTreeObject(
                  esrObj.getId());
        } catch (final LockObjectException locExc) {
          final String respMsg =
              Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), //$NON-NLS-1$
                  ": \n", locExc.getMessage()); //$NON-NLS-1$           
          publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
          LogWriter.l.debug(getInfo().getProcessName(), " : ", //$NON-NLS-1$
              locExc.getMessage());
        }
        if (userBlocker != null) {
          try {
            Thread.yield();
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
          } catch (final InterruptedException inExc) {
            LogWriter.l.warn(getInfo().getProcessName(), " : ", //$NON-NLS-1$
                inExc.getMessage());
          }
        }
      }
      // конец цикла ожидания блокировки

      if (isCancelled()) {
        return getInfo();
      }

      // Блокировка узла процессом
      UserSessionManager.getInstance().checkAndLockObjByProcess(this);
      
      // The listener is registered after locking and before the request, so a trap that arrives
      // right after sending is still caught.
      actionListener = new EsrTunnelDestructionActionListener(
          esrObj.getIpAddress(), this);
      ServerAlertSubscriber.getInstance().addActionListener(actionListener);
      
      if (isCancelled()) {
        return getInfo();
      }

      // Отправка запроса на удаление туннелей
      trapReceived = false;
      // trapReceived was reset just before, so only a trap from here on counts as an answer. The
      // cast is guarded by the instanceof check above.
      final IEsrAdapter adapter = ((EsrObj)esrObj).getClientAdapter();
      destroyTunnels(adapter);
      
      // запрос отослан
      publish(new AsyncResponse(ProcessStatus.RESPONSE, 
          Msg.getMessage("server.esr.tunnelDestruction.requestSent"))); //$NON-NLS-1$

      
      // Polled once right after sending. If no operation is reported in progress, no waiting
      // happens at all.
      final boolean destructionInProgress = 
          adapter.checkIfTunnelOperationInProgress(esrObj);
      
      if (isCancelled()) {
        return getInfo();
      }

      synchronized (waitTrapObj) {
        // trapReceived is tested while holding the monitor, so a trap arriving between this test
        // and the wait cannot be lost.
        if (destructionInProgress && !trapReceived) {
          // пытаемся получить ловушку об окончании удаления туннеля на esr
          publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg
              .getMessage("server.esr.tunnelDestruction.waitingForTrap"))); //$NON-NLS-1$
          // выходим из ожидания, когда операция завершилась, получена ловушка,
          // процесс отменён или истекло время ожидания
          trapTimedOut = waitWhileInProgress(adapter);
        }
      }

      // A timeout is reported, but processing continues and the trap and error status are still
      // published below.
      if (trapTimedOut) {
        final String respMsg = Msg.getMessage("server.esr.tunnelDestruction.timedOut");
        publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, respMsg));
      }

      // сообщение о полученной ловушке
      if (trapReceived) {
        final String respMsg = 
            Msg.getMessage("system.server.savedeviceprocess.trapreceived");
        publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
      } else if (!destructionInProgress) {
        final String respMsg = Msg
            .getMessage("server.esr.tunnelDestruction.noTrapReceived");
        publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
      }

      if (publishErrorStatus) {
        publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
            errorMessage));
      } else {
        // финальный статус процесса
        publish(new AsyncResponse());
      }
    } catch (final CyberixException ex) {
      // Device and message errors become fatal responses. An interrupted wait is reported as
      // cancelled. Any other exception is logged and wrapped as a system error.
      publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
    } catch (final InterruptedException e) {
      publish(new AsyncResponse(ProcessStatus.CANCELED, "")); //$NON-NLS-1$
    } catch (final Exception ex) {
      LogWriter.l.error("Tunnel destruction process error", ex); //$NON-NLS-1$
      publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, 
          new SystemErrorException(ex)));
    } finally {
      // Разблокировать узел
      final boolean unlocked =
          UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
      // An unlock failure is only logged, so it cannot hide the status already published.
      if (!unlocked) {
        LogWriter.l.error("Object unlocking error. See the logs"); //$NON-NLS-1$
      }
      // The finally block also runs on the early cancellation returns. The listener is removed
      // only if it was registered.
      if (actionListener != null) {
        ServerAlertSubscriber.getInstance().removeActionListener(actionListener);
      }
    }
    return getInfo();
  }
  
  /**
   * Returns the ESR tree object, or null when it cannot be found. It may publish progress
   * messages.
   */
  protected abstract SnmpObj getEsrObj();
  
  /**
   * Fills the process info from esrObj, which can still be null here.
   */
  protected abstract void setProcessData();
  
  /**
   * Must send the delete request. A CyberixException thrown here ends the process with a fatal
   * error.
   */
  protected abstract void destroyTunnels(final IEsrAdapter adapter) throws CyberixException;
  

  /**
   * Ожидание, пока выполняется операция с туннелями. Раз в 5 секунд проверяем,
   * не завершилась ли операция.
   * 
   * @return {@code true} если превышено время ожидания завершения операции
   * @throws CyberixException ошибка чтения esr
   * @throws InterruptedException ошибка ожидания
   */
  private boolean waitWhileInProgress(final IEsrAdapter adapter) 
      throws CyberixException, InterruptedException {
    boolean waitTimedOut = false;
    int timeoutCounter = 0;
    // The operation is polled again on entry. The loop runs only while it is in progress and the
    // step limit is not reached.
    boolean stillWriting = adapter.checkIfTunnelOperationInProgress(esrObj);
    while (!waitTimedOut && stillWriting) {
      // получили ловушку
      if (trapReceived) {
        return false;
      }
      if (isCancelled()) {
        return false;
      }

      // The wait releases waitTrapObj, so myNotify can enter and wake this thread early. The
      // caller already holds the monitor, which Object.wait requires.
      waitTrapObj.wait(STATUS_UPDATE_PERIOD);

      timeoutCounter++;
      // After the 120th wait the counter reaches 120. The method then returns true unless the poll
      // just below reports that the operation is done.
      waitTimedOut = timeoutCounter >= STATUS_REQUEST_ITERATIONS;
      stillWriting = adapter.checkIfTunnelOperationInProgress(esrObj);
      if (!stillWriting) {
        return false;
      }
    }
    // Reached only when the step limit is exhausted while the operation is still in progress.
    return true;
  }

  /**
   * @return IP адрес туннеля в строковом виде или {@code null}
   */
  public String getTunnelIp() {
    // The listener uses this text in the no-such-tunnel message. It is null for the all-tunnels
    // process.
    return tunnelIp == null ? null : tunnelIp.getHostAddress();
  }
}
