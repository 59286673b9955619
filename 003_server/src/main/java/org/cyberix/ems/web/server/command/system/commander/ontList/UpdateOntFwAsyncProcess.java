/*
 * Runs a firmware update of one ONT over OMCI as a background process and reports its progress by
 * publishing AsyncResponse messages. Each constructor gathers the serial, slot, file name, config
 * id and channel and target version, either from the request's edit params or from scheduler info,
 * and writes an operation log entry. doInBackground resolves the SNMP device from the tree and
 * registers an UpdateOntFwAsyncSubscriberListener with the alert subscriber. It then starts the
 * update through the handler, but only in manual mode, and blocks on a monitor until a trap
 * callback flags success or error or the process is cancelled. The listener drives processTrap,
 * processFinalTrap and processInterruptTrap, which publish status and wake the waiting thread; the
 * listener is unregistered in finally.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.logs.LogsResultFlag;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.UpdateSchedulerInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.pon_ont_rg.OntRgTools;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class UpdateOntFwAsyncProcess extends CyberixAsyncProcess<String, OntFunction> {

// ------------------------------ FIELDS ------------------------------
    private static final int STEP_SIZE           = 21;
    /**
     * Retry ceiling for scheduler runs: reTryCount starts at 1 and a failure trap is absorbed only
     * while it is below 5, so traps 1–4 raise it to 2..5 and the fifth failure ends the process
     * with an error.
     */
    private static final int RETRY_MAX           = 5;
    /**
     * Activity timeout for scheduler runs; the progress description prints "off" when the timeout
     * equals -1.
     */
    private static final long AT_Scheduler       = -1;
    /**
     * Activity timeout for manual runs, shown in the description as "1200 seconds".
     */
    private static final long AT_OMCI            = 1200;
    /**
     * Monitor shared by the waiting loop in doInBackground and the trap callbacks, which call
     * notify on it to wake the loop.
     */
    private final Object waitTrapObj             = new Object();

    /**
     * Created in doInBackground for each run; processTrap calls resetOkStateCounter on it, so trap
     * callbacks rely on it being set.
     */
    private UpdateOntFwAsyncSubscriberListener alertListener = null;
    private final SnmpGPonHandler handler;
    private final String serial;
    /**
     * Null unless the request carries FW_VERS or the scheduler constructor supplies it; handed to
     * the listener.
     */
    private String version                       = null;
    private final String fileName;
    private final int slotNumber;
    /**
     * Set only by the scheduler constructor; it enables retries in processTrap and stops
     * doInBackground from issuing the update command itself.
     */
    private boolean schedulerInUse               = false;
    /**
     * Shown to the user as "attempt reTryCount of RETRY_MAX", hence it starts at 1 rather than 0.
     */
    private int reTryCount                       = 1;

    private final int MIN_WAIT                   = 1;
    /**
     * The wait loop wakes at least once a minute even without a notify, so flag changes and
     * cancellation are rechecked every 60 000 ms at most.
     */
    private final int trapWaitMsec               = 60 * 1000; //Time in ms min
    /**
     * Written by processFinalTrap and processTrap on the alert thread and read by the wait loop;
     * either one ends the loop.
     */
    private boolean updateSuccess                = false;
    private boolean updateError                  = false;
    /**
     * Forwarded to the listener; when true the description reports version checking as "off".
     */
    private boolean dontCheckNewVersion          = false;
    /**
     * Stays null when not supplied; doLog then omits the CfgId line.
     */
    private Integer cfgId                        = null;
    private Integer cfgChan                      = null;

    /**
     * Конструктор создания асинхронного процесса.
     *
     * @param user      пользователь обрабатывающий запрос
     * @param sessionId id сессии
     * @param function  описание метода для обработки в ассинхр. потоке
     * @param handler   snmp обработчик
     */
    public UpdateOntFwAsyncProcess(User user, String sessionId, OntFunction function, SnmpGPonHandler handler) {
        // The process name is a localized message with the ONT serial inserted.
        super(user,
                sessionId,
                Msg.getMessage("pon_common.server.ontFirmware.update.processName", function.getSerialNumber()),
                function);
        setStepSize(STEP_SIZE);
        setActivityTimeout(AT_OMCI);
        this.handler = handler;
        serial = function.getSerialNumber();
        slotNumber = function.getSlotNumber();
        fileName = function.getDescription();
        // Params are matched by exact name; if a name repeats, the last value wins. "State" and
        // "cfgchan" go through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException out of the constructor.
        for (EditParam param : function.getEditParams()) {
            if (param.getParamName().equals("FW_VERS")) {
                version = param.getNewValue().toString();
                LogWriter.snmp.debug(param.getParamName(), " : ", version);
            }
            if (param.getParamName().equals("DONT_CHECK_VERS")) {
                dontCheckNewVersion = Boolean.parseBoolean(param.getNewValue().toString());
                LogWriter.snmp.debug(param.getParamName(), " : ", dontCheckNewVersion);
            }
            if (param.getParamName().equals("State")) {
                cfgId = Integer.parseInt(param.getNewValue().toString());
                LogWriter.snmp.debug(param.getParamName(), " : ", cfgId);
            }
            if (param.getParamName().equals("cfgchan")) {
                cfgChan = Integer.parseInt(param.getNewValue().toString());
                LogWriter.snmp.debug(param.getParamName(), " : ", cfgChan);
            }
        }
        // The three-line abort warning is identical in both constructors.
        setWarningMessage(Convert.concatObj(
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.1"),
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.2"),
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.3")
        ));
        // The tree object id recorded here is what doInBackground and checkSupport later use to
        // locate the device.
        getInfo().setTreeObjId(function.getObjId());
        getInfo().setInitObject(function.getSerialNumber());
        getInfo().setTabId("NodeOntList");
        // Logs the operation at construction time, before any update work starts.
        doLog();
    }

    /**
     * Scheduler-driven variant: the parent receives no function, and the device tree id comes from
     * ponDeviceObj.
     */
    public UpdateOntFwAsyncProcess(User user,
            String sessionId,
            UpdateSchedulerInfo schedulerInfo,
            SnmpGPonHandler handler,
            String newVersion,
            int ponDeviceObj) {
        super(user,
                sessionId,
                Msg.getMessage("pon_common.server.ontFirmware.update.processName", schedulerInfo.getSerial()),
                null);
        setStepSize(STEP_SIZE);
        // -1 makes the description show the activity timeout as "off" for scheduled updates.
        setActivityTimeout(AT_Scheduler);
        this.handler = handler;
        serial = schedulerInfo.getSerial();
        version = newVersion;
        slotNumber = schedulerInfo.getSlot();
        fileName = schedulerInfo.getFilename();
        cfgId = schedulerInfo.getCfgId();
        cfgChan = schedulerInfo.getCfgChan();
        setWarningMessage(Convert.concatObj(
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.1"),
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.2"),
                "\n",
                Msg.getMessage("gPon.server.ontFirmware.update.abortWarning.3")
        ));
        getInfo().setTreeObjId(ponDeviceObj);
        getInfo().setInitObject(schedulerInfo.getSerial());
        getInfo().setTabId("NodeOntList");
        // Set before doLog; from here on the process runs in retry mode and does not send the
        // update command.
        schedulerInUse = true;
        doLog();
    }

// --------------------- GETTER / SETTER METHODS ---------------------
    @Override
    public long getExistTimeout() {
        // 24 hours written out as seconds: 24 * 60 * 60 = 86 400.
        return 24 * 60 * 60;
    }

// ------------------------ OVERRIDING METHODS ------------------------
    @Override
    public void processResp(String object) {

    }

    /**
     * Validates the device, subscribes for traps, announces the job, starts it in manual mode,
     * then blocks until a callback reports an outcome. The result is the shared ProcessInfo,
     * returned however the run ended.
     */
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug("Start : ", getInfo().getProcessName());
        LogWriter.l.debug("Step size : ", getStepSize());
        setStatus(ProcessStatus.WORKED); //старт процесса

        try {
            Integer objId = getInfo().getTreeObjId();
            LogWriter.l.debug("objId = ", objId);
            LogWriter.l.debug("slotNumber = ", slotNumber);
            LogWriter.l.debug("ponMac = ", serial);

            // Negative means no device was attached; the scheduler constructor may pass such an
            // id.
            if (objId < 0) {
                throw new CyberixException("Object index not specified.");
            }

            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300,
                        Msg.getMessage("system.server.error.none_device", objId));
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, "Object '", snmpObj.getName(), '/', objId,
                        "' doesn't have SNMP parameters.");
            }
            // A device without an address cannot be reached over SNMP, so the run fails before
            // subscribing.
            if (snmpParams.getAddress() == null) {
                throw new MessageException("For '"+snmpObj+"' IP is Null.");
            }

            String slotInfo;
            // Only MA4000 devices get a " slot N" suffix in the description, e.g. " slot 3".
            if (snmpObj instanceof MA4000Obj) {
                slotInfo = String.format(" slot %d", slotNumber);
            } else {
                slotInfo = "";
            }

            // Cleared before the listener is registered so that only callbacks from this run can
            // end the loop.
            updateSuccess = false;
            updateError = false;
            alertListener = new UpdateOntFwAsyncSubscriberListener(
                    this,
                    snmpParams.getAddress(),
                    serial,
                    cfgChan,
                    cfgId,
                    version
            );
            alertListener.setDontCheckNewVersion(dontCheckNewVersion);
            // Registered before the firmware command is sent, so traps the command triggers are
            // not missed.
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);

            long at = getActivityTimeout();
            // The manual branch publishes the description and then sends the OMCI update request.
            // The scheduler branch only publishes a description that includes the attempt counter.
            if (!schedulerInUse) {
                String response = Convert.concatObj(
                        Msg.getMessage(
                                "gPon.server.ontFirmware.update.async.processDescription.1",
                                serial
                        ), ".\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.3"), ": ",
                        fileName, "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.4"), ": '",
                        snmpObj.getName(), "' (", snmpObj.getIpAddress(), ")", slotInfo, "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.5"), ".\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.6"), ": ",
                        dontCheckNewVersion ? Msg.getMessage("system.common.string.generic.off") : Msg.getMessage("system.common.string.generic.on"),
                        "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.7"), ": ",
                            (at == -1 ?
                                    Msg.getMessage("system.common.string.generic.off") :
                                    String.format(
                                    "%d %s",
                                    at,
                                    Msg.getMessage("system.common.string.generic.seconds")
                                    )),
                        "\n");
                publish(new AsyncResponse(ProcessStatus.RESPONSE, response, new Date()));
                handler.setUpdateONTFirmwareViaOMCI(snmpParams, serial, fileName, slotNumber, cfgId, cfgChan, LogWriter.l);
            } else {
                String response = Convert.concatObj(
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.2", serial), ".\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.3"), ": ",
                        fileName, "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.4"), ": '",
                        snmpObj.getName(), "' (", snmpObj.getIpAddress(), ")", slotInfo, "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.5"), ".\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.6"), ": ",
                        dontCheckNewVersion ? Msg.getMessage("system.common.string.generic.off") : Msg.getMessage("system.common.string.generic.on"),
                        "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.7"), ": ",
                            (at == -1 ?
                                    Msg.getMessage("system.common.string.generic.off") :
                                    String.format(
                                    "%d %s",
                                    at,
                                    Msg.getMessage("system.common.string.generic.seconds")
                                    )),
                        "\n",
                        Msg.getMessage(
                                "gPon.server.ontFirmware.update.async.processDescription.8",
                                reTryCount,
                                RETRY_MAX
                        ), ".\n");
                publish(new AsyncResponse(ProcessStatus.RESPONSE, response, new Date()));
            }
            LogWriter.l.debug(" --- wait trap = ", trapWaitMsec, " ms");
            // Ends only on an error, a success or cancellation. processInterruptTrap and myNotify
            // wake the thread without setting a flag, so after those wakes the loop continues
            // unless isCancelled is true.
            while (!updateError && !updateSuccess && !isCancelled()) {
                synchronized (waitTrapObj) {
                    waitTrapObj.wait(trapWaitMsec);
                }
            }
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (CyberixException elE) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, elE, new Date()));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(
                ProcessStatus.FATAL_ERROR,
                new SystemErrorException(e),
                new Date()
            ));
        } finally {
            // Runs on every exit path so the subscriber stops forwarding traps to a finished
            // process.
            ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
        }
        LogWriter.l.debug("Finish");
        return getInfo();
    }

    // ------------------------ OVERRIDING METHODS ------------------------
    @Override
    public boolean isHasTrapListener() {
        return true;
    }

// ------------------------ private methods ------------------------//

    private void doLog() {
        int objId = getInfo().getTreeObjId();
        if (objId < 0) {
             return;
        }
        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        if (snmpObj == null) {
            return;
        }
        User user = getUser();
        if (user == null) {
            return;
        }
        LogsInfo log = new LogsInfo(user.getNameAndInterface(), user.getHost(), LogsMode.ONT, LogsFunction.UPDATE_FW, snmpObj);
        StringBuilder sb = new StringBuilder(120);
        sb.append("\nSerial: ").append(serial).append("\nSlot: ").append(slotNumber).append("\nfileName: ").append(fileName);
        if (cfgChan != null) {
            // The channel is written in the form OntRgTools.getCfgChan gives it, not as the raw
            // integer.
            sb.append("\nCfgChan: ").append(OntRgTools.getCfgChan(cfgChan));
        }
        if (cfgId != null) {
            sb.append("\nCfgId: ").append(cfgId);
        }
        log.setInfo(sb.toString());
        // Marked OK because the entry records that the update was launched, not its outcome.
        log.setResultFlag(LogsResultFlag.OK);
        LogsDispatcher.getInstance().publish(log);
    }

    /**
     * Any CyberixException from the support check reaches the caller; nothing is caught here.
     */
    public void checkSupport() throws CyberixException {
        Integer objId = getInfo().getTreeObjId();
        SnmpParams snmpParams = ServerSnmpTools.getSnmpParams(objId, LogWriter.l);
        handler.checkUpdateONTFirmwareViaOMCISupport(snmpParams, LogWriter.snmp);
    }

    /**
     * Called by the listener for each relevant trap. A non-failure trap is published as progress
     * and leaves the flags alone. A failure in scheduler mode with retries left increments
     * reTryCount, resets the listener's OK counter, publishes TO_CONTINUE and returns without
     * waking the loop, so the run keeps waiting. Any other failure ends the run: at reTryCount 5,
     * or on the first failure in manual mode, it publishes LOCALE_ERROR, sets updateError and
     * notifies.
     */
    public void processTrap(AlertCyberix alert, boolean failFlag) {
        String msg = alert.getMessage();
        LogWriter.l.debug("processTrap: ", msg,"; fail=", failFlag);
        if (failFlag) {
            if (schedulerInUse && reTryCount < RETRY_MAX) {
                reTryCount++;
                alertListener.resetOkStateCounter();
                msg = Convert.concatObj(
                        msg,
                        "\n",
                        Msg.getMessage("gPon.server.ontFirmware.update.async.processDescription.9"), ".\n\n",
                        Msg.getMessage(
                                "gPon.server.ontFirmware.update.async.processDescription.8",
                                reTryCount,
                                RETRY_MAX
                        ), ".\n");
                AsyncResponse response = new AsyncResponse(0, ProcessStatus.TO_CONTINUE, msg);
                // Asks for the process's change date to be refreshed, so the retry counts as
                // activity.
                response.setUpdateChangeDate(true);
                publish(response);
                return;
            }
            // Published before the flag is set, so the error message goes out before the loop can
            // exit and remove the listener.
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, msg, new Date()));
            updateError = true;
            synchronized (waitTrapObj) {
                waitTrapObj.notify();
            }
        } else { //fail==false
            AsyncResponse response = new AsyncResponse(ProcessStatus.RESPONSE, msg);
            response.setUpdateChangeDate(true);
            publish(response);
        }
    }

    /**
     * Publishes FINISHED, then sets updateSuccess and wakes the loop, which ends the run.
     */
    public void processFinalTrap(AlertCyberix alert) {
        publish(new AsyncResponse(ProcessStatus.FINISHED, alert.getMessage(), new Date()));
        updateSuccess = true;
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    /**
     * Publishes CANCELED and wakes the loop, but sets neither flag.
     */
    public void processInterruptTrap(AlertCyberix alert) {
        publish(new AsyncResponse(ProcessStatus.CANCELED, alert.getMessage(), new Date()));
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    /**
     * With an exception, publishes LOCALE_ERROR with text "mess : exc"; otherwise publishes mess
     * as a WORKED message. It touches neither flag nor the monitor.
     */
    public void babyPublishText(CyberixException exc, String mess) {
        if (exc != null) {
            publish(new AsyncResponse(
                    ProcessStatus.LOCALE_ERROR,
                    Convert.concatObj(mess, " : ", exc),
                    new Date()));
        } else {
            publish(new AsyncResponse(ProcessStatus.WORKED, mess));
        }
    }

    /**
     * Wakes the wait loop without changing a flag, so the loop rechecks isCancelled straight away
     * instead of after the 60 s timeout.
     */
    @Override
    public void myNotify() {
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    public boolean isSchedulerInUse() {
        return schedulerInUse;
    }

}
