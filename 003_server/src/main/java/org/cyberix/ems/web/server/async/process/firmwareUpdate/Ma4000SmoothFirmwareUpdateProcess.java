/*
 * Runs a smooth firmware update of one MA4000 device as a background process. doInBackground waits
 * until no other user holds the device's tree object, then locks it. It registers a listener that
 * forwards this device's traps to the process, asks the handler to start the update and blocks on
 * waitTrapObj. The trap handlers, called on the listener thread, publish progress text and set
 * updateSuccess or updateError. After the wait, a success leads to a confirm request and no flag
 * leads to a timeout warning, while finally removes the listener and releases the lock on every
 * path out of the try.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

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
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class Ma4000SmoothFirmwareUpdateProcess extends CyberixAsyncProcess<String, SnmpFunction> {
    /**
     * Monitor shared across threads: doInBackground waits on it, and processConfirmNeededTrap,
     * processUpdateProcessAlarmTrap and myNotify notify it.
     */
    private final Object waitTrapObj = new Object();
    /**
     * Upper bound for the trap wait: 1_200_000 ms is 1200 s, or 20 minutes.
     */
    private int trapWaitMsec =  1_200_000;

    /**
     * Set to true only by processConfirmNeededTrap and read after the wait to choose between
     * sending the confirm and reporting a timeout.
     */
    private boolean updateSuccess;
    /**
     * Set to true only by processUpdateProcessAlarmTrap. Because that handler already publishes
     * the warning, doInBackground then publishes only the final empty response.
     */
    private boolean updateError = false;
    private AlertCyberix currentAlert;
    private SnmpPP4X handler;
    private Ma4000SmoothFirmwareUpdateSubscriberListener alertListener;

    public Ma4000SmoothFirmwareUpdateProcess(User user,
                                                String sessionId, 
                                                SnmpFunction f,
                                                SnmpPP4X handler) {
        super(user,
              sessionId,
              Convert.concatObj(Msg.getMessage("pon_common.server.firmware.update.processName"),
                                " ",
                                TreeContainer.getInstance().getSnmpObjectById(f.getObjId()).getName(),
                                " (",
                                f.getSnmpParams().getAddress(),
                                ")"),
              f);
        this.handler = handler;
        this.setStepSize(9);
        // The tree object id stored in the info is the same id that doInBackground later checks
        // and locks.
        this.getInfo().setTreeObjId(f.getObjId());
        this.getInfo().setInitObject(1);
        this.getInfo().setTabId("ShelfMonitoring");
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // The non-null start value makes the blocker loop run at least once. Only whether it is
        // null matters.
        String userBlocker = "XXX";
        boolean locked = false;
        LogWriter.l.debug(" --- Start - ", getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);
        alertListener = null;
        int objId = this.getFunction().getObjId();

        try {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("treeObj for id=", objId, " = ", getInfo().getProcessName());
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", new Object[]{objId}));
            }

            LogWriter.l.debug("real treeObj = ", treeObj);
            // Waits once for the first-check delay, then checks the lock again every
            // BLOCK_OBJ_TIMEOUT ms for as long as checkLockingTreeObject returns a non-null
            // blocker.
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST.intValue());
            while (userBlocker != null) { // check blocker
                if (this.isCancelled()) {
                    return getInfo();
                }

                try {
                    userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
                } catch (LockObjectException locExc) {
                    String respMsg = Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n", locExc.getMessage());
                    // On a lock violation the user is told, and userBlocker keeps its previous
                    // value, so the loop sleeps and checks again.
                    this.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
                }
                if (userBlocker != null) {
                    try {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT.intValue());
                    } catch (InterruptedException inExc) {
                        LogWriter.l.warn(getInfo().getProcessName(), " : ", inExc.getMessage());
                        // Rethrowing sends the interrupt to the outer InterruptedException catch,
                        // which publishes CANCELED. locked is still false here, so finally does
                        // not unlock.
                        throw inExc;
                    }
                }
            }
            // The lock is taken only after the blocker check returns null. If this call throws,
            // locked stays false and finally skips the unlock.
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            locked = true;

            String ip = treeObj.getIpAddress();
            // The listener is registered before the update request, so traps sent right after the
            // request can reach this process. It only reacts to alerts from this device's IP.
            // Flags are cleared before subscribing. The trap handlers set them on the listener
            // thread and then notify waitTrapObj.
            updateSuccess=false;
            updateError=false;
            alertListener = new Ma4000SmoothFirmwareUpdateSubscriberListener(this, ip);
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);
    
            // A cancel here returns before any request reaches the device. finally still runs and
            // removes the listener that was just added.
            if (this.isCancelled()) {
                // отменяем в этом месте - пока никаких действий не сделано
                if (locked) {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if (!unlocked) {
                        LogWriter.l.error(Msg.getMessage("pon_common.server.error.firmware.update.unlock"));
                    }
                }
                return getInfo();
            }    
    
            // Sends the update request with the function's SNMP params and container. The update
            // traps that the listener forwards are expected only after this call.
            handler.updateFirmwareSmooth(getFunction().getSnmpParams(),
                                         getFunction().getContainer(),
                                         LogWriter.snmp);
                        
            // Names the device with its IP, plus the omsFilename and omsAddress values taken from
            // the same container that was passed to the handler.
            String respMsg = Convert.concatObj(Msg.getMessage("pon_common.server.firmware.update.processDescription.1"), 
                                               treeObj.getName(),
                                               " (",
                                               treeObj.getIpAddress(),
                                               ").\n",
                                               Msg.getMessage("pon_common.server.firmware.update.processDescription.3"),
                                               ": ",
                                               getFunction().getContainer().get("omsFilename").getValue(),
                                               ".\n",
                                               Msg.getMessage("pon_common.server.firmware.update.processDescription.2"),
                                               ": ",
                                               getFunction().getContainer().get("omsAddress").getValue(),
                                               ".\n"
                    );
            this.publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
    
            // A cancel at this point returns without waiting for traps or confirming, even though
            // the update request has already been sent.
            if (this.isCancelled()) {
                // отменяем в этом месте - задан адрес к которому модуль должен подключиться
                if (locked) {
                    boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                    if (!unlocked) {
                        LogWriter.l.error(Msg.getMessage("pon_common.server.error.firmware.update.unlock"));
                    }
                }
                return getInfo();
            }
    
            LogWriter.l.debug(" --- wait trap = ", trapWaitMsec, " ms");
            // ожидаем трапы
            synchronized (waitTrapObj) {
                // Returns on a notify from a confirm-needed trap, a failure trap or myNotify, or
                // after trapWaitMsec. The outcome is read from the flags, not from how the wait
                // ended. A trap that came before the wait is not waited for.
                if (!updateSuccess && !updateError) {
                    waitTrapObj.wait(trapWaitMsec);
                }
            }
    
            // The outcome comes only from the flags, and updateError wins over updateSuccess. With
            // neither set, for example after trapWaitMsec elapses or myNotify wakes the wait, the
            // timeout warning is published.
            if (!updateError) {
                if (updateSuccess) {
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, 
                                                   Msg.getMessage("ma4000.firmwareUpdate.confirmRequest")));
                    // The confirm is sent only when the confirm-needed trap arrived and no failure
                    // trap did.
                    handler.confirmFirmwareSmooth(getFunction().getSnmpParams(),
                                                  LogWriter.snmp);
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, 
                                                   Msg.getMessage("pon_common.server.firmware.update.completed")));
                } else {
                    respMsg = Convert.concatObj(Msg.getMessage("pon_common.server.error.firmware.update.updateTimeout",
                                                               new Object[]{20}));
                    this.publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
                }
            }
    
            // Published when the try runs to its end, including after a failure trap or a timeout.
            // The cancel returns skip it.
            publish(new AsyncResponse());
        } catch (CyberixException ex) {
            LogWriter.l.error("update error: ", ex);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("update system error: ", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e, new Object[0])));
        } finally {
            // Runs on every exit from the try, including the cancel returns. If the process failed
            // before subscribing, alertListener is still the null assigned at the start.
            ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            if (locked) {
                boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                if (!unlocked) {
                    LogWriter.l.error(Msg.getMessage("pon_common.server.error.firmware.update.unlock"));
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

    public AlertCyberix getCurrentAlert() {
        return currentAlert;
    }

    public void setCurrentAlert(AlertCyberix currentAlert) {
        this.currentAlert = currentAlert;
    }
    
    /**
     * An exact match of the whole message chooses the download-success text. Any other message
     * from this trap is published as a progress report.
     */
    public void processUpdateProcessTrap(AlertCyberix alert) {
        String msg;
        if (alert.getMessage().equals("MA4000_ALARM_FW_UPDATE_STATE 1")) {
            msg=Msg.getMessage("ma4000.firmwareUpdate.downloadSuccess");
        } else {
            msg=Msg.getMessage("ma4000.firmwareUpdate.progressReport");
        }
        this.publish(new AsyncResponse(ProcessStatus.RESPONSE, 
                                       msg));
    }

    public void processConfirmNeededTrap(AlertCyberix alert) {
        // The flag is set before the notify. The release and acquire of waitTrapObj then let the
        // waiter see true, whether it is already waiting or only checks the flags later.
        updateSuccess=true;
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    public void processUpdateProcessAlarmTrap(AlertCyberix alert) {
        String pattern="MA4000_ALARM_FW_UPDATE_FAIL, error: ";
        // The reason is the text after the fixed pattern. For example,
        // "MA4000_ALARM_FW_UPDATE_FAIL, error: timeout" gives "timeout". The warning is published
        // before updateError is set and the waiter is woken.
        String reason=alert.getMessage().substring(alert.getMessage().indexOf(pattern)+pattern.length());
        this.publish(new AsyncResponse(ProcessStatus.WARN, 
                                       Msg.getMessage("pon_common.server.error.firmware.update.general",
                                                      new Object[]{reason})));
        updateError = true;
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    @Override
    public void myNotify() {
        synchronized(waitTrapObj) {
            waitTrapObj.notify();
        }
    }
    
    @Override
    public boolean isHasTrapListener() {
        return true;
    }

    /**
     * Publishes the raw alert text. The listener calls it for the ALARM_NSSR_STATUS and
     * ALARM_REBOOT_UNIT OIDs.
     */
    public void processInfoTrap(AlertCyberix alert) {
        this.publish(new AsyncResponse(ProcessStatus.RESPONSE,
                                       alert.getMessage()));
    }
}
