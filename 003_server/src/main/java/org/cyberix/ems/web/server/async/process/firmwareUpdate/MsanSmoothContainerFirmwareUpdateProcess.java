/*
 * Runs one firmware update of a device container as an asynchronous process and reports progress
 * through published responses. doInBackground waits until no other user locks the tree object,
 * locks it and subscribes a trap listener. It then sends the update command over SNMP and blocks
 * on waitTrapObj until a trap handler sets a flag and notifies, or until the timeout runs out. The
 * flags written by the trap handlers on the listener's thread decide the final result. The finally
 * block removes the listener and releases the lock.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.SnmpHandler;

/**
 *
 * Данный класс описывает, процесс асинхронного обновления ПО контейнера
 *
 */
public class MsanSmoothContainerFirmwareUpdateProcess extends CyberixAsyncProcess<String ,FwContainerFunction>
{
    /**
     * Monitor shared by the worker thread, which waits on it, and the trap handlers and myNotify,
     * which notify it after setting flags.
     */
    private final Object waitTrapObj = new Object();
    private int trapWaitMin = 20;
    /**
     * Computed once from trapWaitMin when the object is built: 20 * 60 * 1000 = 1,200,000 ms, so
     * changing trapWaitMin later does not change the wait.
     */
    private int trapWaitMsec = trapWaitMin * 60 * 1000;

    /**
     * Outcome flags written by the trap handlers and read by doInBackground after the wait;
     * downloadSuccess1 and downloadSuccess2 mark units 1 and 2.
     */
    private boolean updateSuccess1;
    private boolean downloadSuccess1;
    private boolean downloadSuccess2;
    private boolean updateError;

    private SnmpHandler handler;
    private SnmpParams snmpParams;

    private MsanSmoothContainerFirmwareUpdateSubscriberListener alertListener;

    public MsanSmoothContainerFirmwareUpdateProcess(User user, String sessionId, FwContainerFunction function, SnmpHandler handler, SnmpParams snmpParams)
    {
        super(user, sessionId, Convert.concatObj("Обновление ПО ",
                TreeContainer.getInstance().getSnmpObjectById(function.getObjId()).getName(),
                " (", snmpParams.getAddress(), ")"), function);
        this.handler = handler;
        // Step size 21 sets the process's progress step in the base class.
        setStepSize(21);
        getInfo().setTreeObjId(function.getObjId());
        getInfo().setInitObject(1);
        getInfo().setTabId("MsanShelfMonitoring");
        this.snmpParams = snmpParams;
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception
    {
        // A non-null start value makes the lock-wait loop run at least once; the loop ends only
        // when the lock check returns null.
        String userBlocker = "XXX";
        boolean locked = false;

        LogWriter.l.debug(" --- Start - ", getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);

        alertListener = null;
        int objId = getFunction().getObjId();
        try
        {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("treeObj for id=", objId,  " = ", getInfo().getProcessName());

            if (treeObj == null)
            {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", objId));
            }

            LogWriter.l.debug("real treeObj = ", treeObj);
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
            //ждем освобождения объекта для блокировки
            while(userBlocker != null)
            {
                if(isCancelled()) return getInfo();
                try
                {
                    // If this call throws, userBlocker keeps its previous non-null value, so the
                    // loop sleeps and tries again.
                    userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
                }catch (LockObjectException locExc)
                {
                    String respMsg = Convert.concatObj("Ошибка доступа: \n", locExc.getMessage());
                    publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
                }
                if(userBlocker != null)
                {
                    try
                    {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
                    }catch (InterruptedException inExc)
                    {
                        LogWriter.l.warn(getInfo().getProcessName(), " : ", inExc.getMessage());
                        // Rethrowing reaches the outer InterruptedException handler, which
                        // publishes CANCELED.
                        throw inExc;
                    }
                }
            }
            //Блокируем объект
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            // Set right after the lock is taken so that every later exit, including exceptions,
            // releases it in the finally block.
            locked = true;

            //Подписываемся на события
            String ip = treeObj.getIpAddress();
            // The listener is registered before the firmware command is sent, so traps sent right
            // after the command reach this process.
            // Reset before subscribing. The handlers set these flags and then notify.
            updateSuccess1 = false;
            updateError = false;
            alertListener = new MsanSmoothContainerFirmwareUpdateSubscriberListener(this, ip);
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);

            // A return from inside the try still runs the finally block, which also removes the
            // trap listener.
            if (isCancelled())
            {
                if (locked)
                {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if(!unlocked)
                    {
                        LogWriter.l.error("Ошибка снятия блокировки объекта. Смотрите логи!");
                    }
                }
                return getInfo();
            }
            //отправляем PDU
            String respMsg = Convert.concatObj(
                    "Обновление ПО устройства '",
                    treeObj.getName() , "' (" , treeObj.getIpAddress() , ")",
                    "\nАдрес сервера: ",
                    getFunction().getFwIp(),
                    "\nИмя файла ПО: ",
                    getFunction().getFwFile(),
                    "\nФлаг 'Сменить версию': ",
                    getFunction().isSwitchVer() ? "установлен" : "не установлен",
                    "\nФлаг 'Перезагрузка': ",
                    getFunction().isNeedRestart() ? "установлен" : "не установлен",
                    "\nФлаг 'NSSU': ",
                    getFunction().isNssu() ? "установлен" : "не установлен",
                    "\nОжидаются сообщения от устройства о ходе выполнения!\n"
            );
            publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg)); 
            // Sends the update command. The result then arrives only as traps, which the listener
            // passes to the process* handlers below.
            handler.updateFirmwareSmoothContainer(snmpParams,getFunction(),LogWriter.snmp);

            if (isCancelled())
            {
                if (locked)
                {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if(!unlocked)
                    {
                        LogWriter.l.error("Ошибка снятия блокировки объекта. Смотрите логи!");
                    }
                }
                return getInfo();
            }

            LogWriter.l.debug(" --- wait trap = ", trapWaitMsec, " ms");
            // The flags are checked under the monitor, so a handler that set its flag and notified
            // before this point makes the worker skip the wait. A single wait with no loop ends on
            // timeout, on any notify or spuriously, and the flags are then read as they are.
            synchronized (waitTrapObj)
            {
                if (!updateSuccess1 && !updateError)
                {
                    waitTrapObj.wait(trapWaitMsec);
                }
            }
            int ret;
            // After an alarm trap nothing more is published here, because
            // processUpdateProcessAlarmTrap has already published the warnings. Without an error,
            // a confirm request leads to confirmation; with no restart and at least one unit
            // downloaded, the download is reported; otherwise the timeout warning is sent.
            if(!updateError)
            {
                if (updateSuccess1)
                {
                    // The returned value is the number of confirmation attempts and is shown to
                    // the user.
                    ret = handler.confirmFirmwareSmoothContainer(snmpParams,LogWriter.snmp, true);
                    publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj("Обновление успешно завершено. Выполнено попыток подтверждения: ", ret)));
                }
                else
                {
                    if(!getFunction().isNeedRestart() &&
                            (downloadSuccess1 || downloadSuccess2))
                    {
                        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                                "ПО успешно загружено. Флаг перезапуска не был установлен."));
                    }
                    else
                    {
                        respMsg = Convert.concatObj("Не удалось обновить ПО за ", trapWaitMin," минут.");
                        publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
                    }
                }
            }
            // Reached only when the try block ends without an exception or an early return.
            publish(new AsyncResponse());
        }
        catch (CyberixException ex)
        {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        }
        catch (InterruptedException inExc)
        {
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        }
        catch (Exception e)
        {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        finally
        {
            // alertListener was set to null at the start, so it is still null here when the
            // process failed before subscribing.
            ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            if (locked)
            {
                boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                if(!unlocked)
                {
                    LogWriter.l.error("Ошибка снятия блокировки объекта. Смотрите логи!");
                }
            }
        }
        LogWriter.l.debug("Finish - ", getInfo().getProcessName());
        return getInfo();
    }

    @Override
    public void processResp(String object)
    {
        // Response strings are appended to the process messages.
        addMsg(object);
    }

    /**
     * Forwards a progress trap's text without changing any outcome flag.
     */
    public void processUpdateProcessTrap(AlertCyberix alert)
    {
        publish(new AsyncResponse(ProcessStatus.RESPONSE, alert.getMessage()));
    }

    /**
     * Handles the device's request to confirm the new firmware. It sets updateSuccess1 and wakes
     * the worker, which then sends the confirmation. The master unit number comes from the trap's
     * first parameter.
     */
    public void processConfirmNeededTrap(AlertCyberix alert)
    {
        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                "Получен запрос подтверждения работоспособности ПО (Master Unit "+((SnmpAlert)alert).getMessageParam1()+")."));
        updateSuccess1 = true;
        LogWriter.alert.debug("MSANUPDATE confirm success=[",updateSuccess1,"]" + " units=[",
                getFunction().isHasUnit1(),"/",getFunction().isHasUnit2(),"]");
        if(updateSuccess1)
        {
            synchronized (waitTrapObj)
            {
                waitTrapObj.notify();
            }
        }
    }

    /**
     * Handles a failure alarm, and also an NSSR status trap whose second parameter is positive. It
     * sets updateError and wakes the worker, so no timeout or success message follows. For the
     * NSSR OID it adds a warning that alternative partitions may become active.
     */
    public void processUpdateProcessAlarmTrap(AlertCyberix alert)
    {
        publish(new AsyncResponse(ProcessStatus.WARN, alert.getMessage()));
        if((CommonTools.compareToWithNull(MsanSmoothContainerFirmwareUpdateSubscriberListener.MSAN_ALARM_NSSR_STATUS,((SnmpAlert)alert).getMessageOID()) == 0))
        {
            publish(new AsyncResponse(ProcessStatus.WARN,
                    "Внимание: активными могли стать альтернативные разделы,\nи после рестарта устройства произойдет переход на альтернативное ПО!"));
        }
        updateError = true;
        synchronized (waitTrapObj)
        {
            waitTrapObj.notify();
        }
    }

    @Override
    public void myNotify() {
        synchronized (waitTrapObj)
        {
            waitTrapObj.notify();
        }
    }

    /**
     * A trap whose third parameter is 1 or 2 marks that unit as downloaded. The worker is woken
     * early only when no restart is requested and every present unit has downloaded. Example: unit
     * 1 present, unit 2 absent, param3 = 1 gives downloadSuccess1 = true and the second clause
     * holds. With both units present, both traps are needed. When a restart is requested the
     * worker is not woken here and waits for a confirm request, an alarm or the timeout.
     */
    public void processFwUpdatedProcessTrap(AlertCyberix alert) {
        publish(new AsyncResponse(ProcessStatus.RESPONSE, alert.getMessage()));
        if(((SnmpAlert)alert).getMessageParam3()==1) downloadSuccess1 = true;
        if(((SnmpAlert)alert).getMessageParam3()==2) downloadSuccess2 = true;

        if(!getFunction().isNeedRestart() &&
                (downloadSuccess1 && downloadSuccess2
                || downloadSuccess1 && getFunction().isHasUnit1() && !getFunction().isHasUnit2()
                || downloadSuccess2 && getFunction().isHasUnit2() && !getFunction().isHasUnit1()))
        {
            synchronized (waitTrapObj)
            {
                waitTrapObj.notify();
            }
        }
    }

    @Override
    public boolean isHasTrapListener() {
        return true;
    }
}
