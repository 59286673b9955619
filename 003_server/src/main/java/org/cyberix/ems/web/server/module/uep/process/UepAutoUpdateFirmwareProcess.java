/*
 * Runs a UEP firmware update as an asynchronous process and reports its progress as published
 * responses. doInBackground checks the function's parameter container and waits until no user
 * holds the tree object. It then locks the object for this process, subscribes a
 * UepAutoUpdateFirmwareSubscriberListener for the device's IP, sends the update command through
 * the SnmpUep handler and blocks on waitTrapObj. The listener's thread calls processUpdateTrap,
 * which sets updateSuccess or updateError and wakes the waiting thread, while myNotify wakes it
 * without setting a flag. The finally block removes the listener and releases the lock.
 */
package org.cyberix.ems.web.server.module.uep.process;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.uep.commander.SnmpUep;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class UepAutoUpdateFirmwareProcess extends CyberixAsyncProcess<String, SnmpFunction> {

    /**
     * Monitor shared by doInBackground, which waits on it, and by processUpdateTrap and myNotify,
     * which notify it; every wait and notify holds its lock.
     */
    private final Object waitTrapObj = new Object();
    /**
     * Text that precedes the failure reason in a download-error alert message; its length is 14.
     */
    private final String trapErrorPrefix = "status=error, ";

    private int trapWaitM = 10;
    /**
     * Computed once from trapWaitM when the object is built: 10 * 60 * 1000 = 600000 ms, the
     * longest time doInBackground waits for a trap.
     */
    private int trapWaitMsec = trapWaitM * 60 * 1000;

    /**
     * Written by processUpdateTrap on the listener's thread and read by doInBackground after the
     * wait to decide whether to publish the timeout warning.
     */
    private boolean updateSuccess = false;
    private boolean updateError = false;

    private SnmpUep handler;
    private UepAutoUpdateFirmwareSubscriberListener alertListener;

    public UepAutoUpdateFirmwareProcess(User user, String sessionId, SnmpFunction function, SnmpUep handler) {
        // The process name joins the localized title, the tree object's name and the SNMP address
        // in parentheses.
        super(user, sessionId, Convert.concatObj(Msg.getMessage("uep.firmwareUpdate.process.name"), " ",
                TreeContainer.getInstance().getSnmpObjectById(function.getObjId()).getName(), " (", function
                        .getSnmpParams().getAddress(), ")"), function);

        this.handler = handler;
        setStepSize(5);

    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // Starts non-null so the lock-check loop runs at least once; the loop ends only when
        // checkLockingTreeObject returns null.
        String userBlocker = "XXX";
        boolean locked = false;

        LogWriter.l.debug("Start - ", getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);

        alertListener = null;

        SnmpObj treeObj;
        int objId = getFunction().getObjId();

        try {
            // собираем данные функции с формы
            if (getFunction().getContainer() == null || getFunction().getContainer().isEmpty()) {
                // Thrown when the function has no parameter container or an empty one; it is
                // published as FATAL_ERROR by the catch below.
                throw new MessageException("Unable to get arguments.");
            }

            // получаем объект
            treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("%s : treeObj for id = %d", getInfo().getProcessName(), objId);

            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", objId));
            }
            
            LogWriter.l.debug("%s : real treeObj = %s", getInfo().getProcessName(), treeObj);

            // ждем, пока кто-то не освободит объект дерева
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);

            // Polls every BLOCK_OBJ_TIMEOUT until no user holds the object, returning early if the
            // process is cancelled.
            while (userBlocker != null) {
                if (isCancelled()) {
                    return getInfo();
                }

                // проверяем блокировку объекта
                try {
                    userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
                } catch (LockObjectException locExc) {
                    // On a lock error the user is told, and userBlocker keeps its earlier non-null
                    // value, so the loop sleeps and checks again.
                    String respMsg = Convert.concatObj(
                            Msg.getMessage("system.server.error.accessViolation"), ": \n", locExc.getMessage());
                    publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));

                    LogWriter.l.debug("%s : %s", getInfo().getProcessName(), locExc.getMessage());
                }

                // если объект кем-то занят, то подождем, пока он освободится
                if (userBlocker != null) {
                    try {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
                    } catch (InterruptedException inExc) {
                        LogWriter.l.warn("%s : %s", getInfo().getProcessName(), inExc.getMessage());
                        // Rethrown so the outer handler publishes CANCELED.
                        throw inExc;
                    }
                }
            }

            // занимаем объект дерева
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            // Set only after the lock is taken, so the finally block releases only a lock this
            // process holds.
            locked = true;

            String ip = treeObj.getIpAddress();

            // реализуем подписку на трап
            alertListener = new UepAutoUpdateFirmwareSubscriberListener(this, ip);
            // Subscribed before the update command is sent, so a trap that follows the command
            // closely still reaches processUpdateTrap.
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);

            // Cancellation is checked before and after sending the command; these returns still
            // pass through the finally block, which removes the listener.
            if (isCancelled()) {
                if (locked) {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if (!unlocked) {
                        LogWriter.l.error(Msg.getMessage("uep.error.firmwareUpdate.unlock"));
                    }
                }
                return getInfo();
            }

            // отправляем информативное сообщение о начале процесса обновления
            String respMsg = Convert.concatObj(Msg.getMessage("uep.error.firmwareUpdate.processDescription.1"), "'",
                    treeObj.getName(), "' (", treeObj.getIpAddress(), ")\n",
                    Msg.getMessage("uep.error.firmwareUpdate.processDescription.3"), ": ",
                    ((PropItem) getFunction().getContainer().get("FilePath")).getValue(), "\n",
                    Msg.getMessage("uep.error.firmwareUpdate.processDescription.4"), "\n");
            publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));

            // Reset before the update command is sent, so a trap that arrives quickly keeps its flag.
            // If both flags are still false after the wait, the wait either timed out or was woken by myNotify.
            updateSuccess = false;
            updateError = false;

            // непосредственно инициализируем обновление прошивки: передаем хендлеру параметры и контейнер параметров
            handler.setCommandUpdateFW(getFunction().getSnmpParams(), getFunction().getContainer());

            if (isCancelled()) {
                if (locked) {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if (!unlocked) {
                        LogWriter.l.error(Msg.getMessage("uep.error.firmwareUpdate.unlock"));
                    }
                }
                return getInfo();
            }

            LogWriter.l.debug("%s : wait trap = %d ms", getInfo().getProcessName(), trapWaitMsec);

            synchronized (waitTrapObj) {
                // The flags are tested inside the lock, so a trap handled between the send and
                // this point makes the thread skip the wait instead of sleeping the full 600000
                // ms.
                if (!updateSuccess && !updateError) {
                    waitTrapObj.wait(trapWaitMsec);
                }
            }

            // Both flags false means no trap set a result; the warning reports trapWaitM, that is
            // 10 minutes.
            if (!updateError && !updateSuccess) {
                respMsg = Msg.getMessage("uep.error.firmwareUpdate.updateTimeout", trapWaitM);
                publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
            }

            // Published on every normal finish, including after the timeout warning.
            publish(new AsyncResponse());

        } catch (CyberixException ex) {
            // CyberixException subtypes such as MessageException are published as they are; other
            // exceptions are logged and wrapped in SystemErrorException.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            // alertListener is reset to null at the start, so a failure before subscribing passes
            // null here.
            ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            if (locked) {
                boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                if (!unlocked) {
                    LogWriter.l.error(Msg.getMessage("uep.error.firmwareUpdate.unlock"));
                }
            }
        }

        LogWriter.l.debug("Finish - ", getInfo().getProcessName());

        return getInfo();
    }

    @Override
    public void processResp(String object) {
        addMsg(object);
    }

    /**
     * Called by the subscriber listener on the alert thread once an alert from this device's IP
     * matches a download OID; either flag wakes doInBackground.
     */
    public void processUpdateTrap(AlertCyberix alert, UepProcessFlag flag) {
        LogWriter.l.debug("%s : process alert %s, flag %s", getInfo().getProcessName(), alert.getMessage(), flag.name());
        boolean notify = false;

        switch (flag) {
        case DOWNLOAD_OK:
            // загрузка прошивки завершена успешно
            publish(new AsyncResponse(ProcessStatus.RESPONSE, Msg.getMessage("uep.firmwareUpdate.process.downloadSuccess")));
            updateSuccess = true;
            notify = true;
            break;

        // The reason is the text after "status=error, ": for "... status=error, bad image" it is
        // "bad image". Without the prefix indexOf gives -1, so the reason starts at index 13.
        case DOWNLOAD_ERROR:
            // ошибка при обновлении прошивки
            String reason = alert.getMessage().substring(alert.getMessage().indexOf(this.trapErrorPrefix) + this.trapErrorPrefix.length());
            publish(new AsyncResponse(ProcessStatus.WARN, Msg.getMessage("uep.error.firmwareUpdate.general", reason)));
            updateError = true;
            notify = true;
            break;
        }

        if (notify) {
            synchronized (waitTrapObj) {
                // The flag is already set, so the woken thread skips the timeout warning.
                waitTrapObj.notify();
            }
        }
    }

    @Override
    public void myNotify() {
        // Ends the trap wait early; with no flag set, doInBackground then takes the timeout path.
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    @Override
    public boolean isHasTrapListener() {
        // Always true, because this process subscribes a trap listener while it runs.
        return true;
    }
}
