/*
 * Runs a firmware download on an MES device through a Broadcom SNMP handler as a background
 * process. doInBackground waits until the device's tree object is free and locks it. It checks
 * that no transfer is already running, starts the download, then reads the transfer status every
 * 3500 ms and publishes progress until the transfer fails or finishes. A read error with code 1000
 * inside the poll is retried, while any other CyberixException ends the process with a fatal
 * error. finally releases the lock whenever it was taken.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.mes.firmware.BroadcomFirmwareDownloadStatus;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.mes.snmpHandler.SnmpMesHandler;
import org.cyberix.ems.web.server.command.mes.snmpHandler.broadcom.SnmpMesBroadcomHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class MesBroadcomFirmwareUpdateProcess extends CyberixAsyncProcess<String, ContainerFunction> {
    private final Object waitTrapObj = new Object();
    /**
     * Declared as SnmpMesHandler but cast to SnmpMesBroadcomHandler for every status read. A
     * handler of any other type fails with ClassCastException, which is reported as a system
     * error.
     */
    private final SnmpMesHandler handler;
    private final SnmpParams snmpParams;
    /**
     * Taken from the function at construction and passed whole to setDownloadFirmware. Its
     * FilePath item also supplies the start message.
     */
    private final Map<String, PropItem> container;

    public MesBroadcomFirmwareUpdateProcess(User user,
                                           String sessionId,
                                           ContainerFunction cf,
                                           SnmpMesHandler h,
                                           SnmpParams sp) {
        super(user,
              sessionId,
              Convert.concatObj(Msg.getMessage("system.action.FW_UPDATE_GROUP.name"),
                                " ",
                                TreeContainer.getInstance().getSnmpObjectById(cf.getObjId()).getName(),
                                " (",
                                sp.getAddress(),
                                ")"),
              cf);
        handler = h;
        this.setStepSize(100);
        this.getInfo().setTreeObjId(cf.getObjId());
        this.getInfo().setInitObject(1);
        this.getInfo().setTabId("MesMonitoring");
        container = cf.getContainer();
        snmpParams = sp;
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // The non-null start value makes the blocker loop check the lock at least once. Only
        // whether it is null matters.
        String userBlocker = "XXX";
        boolean locked = false;
        LogWriter.l.debug(" --- Start - ", getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);

        int objId = this.getFunction().getObjId();

        try {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("treeObj for id=", objId, " = ", getInfo().getProcessName());
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", new Object[]{objId}));
            }

            LogWriter.l.debug("real treeObj = ", treeObj);
            // Waits once for the first-check delay, then checks the lock again every
            // BLOCK_OBJ_TIMEOUT ms while another user holds it.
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
                    // value, so the loop waits and checks again.
                    this.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
                }
                if (userBlocker != null) {
                    try {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT.intValue());
                    } catch (InterruptedException inExc) {
                        // Here the interrupt is only logged, and the loop goes on checking the
                        // lock instead of ending the process.
                        LogWriter.l.warn(getInfo().getProcessName(), " : ", inExc.getMessage());
                    }
                }
            }

            // A cancel during the last lock check returns before locking, so finally has nothing
            // to release.
            if (this.isCancelled()) {
                return getInfo();
            }

            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            locked = true;

            String addMsg = "";
            String path = container.get("FilePath").getValue();
            String[] split = path.split(" ");
            String ipAddr = "";
            String filename = "";
            if (split.length>0) ipAddr = split[0];
            if (split.length>1) filename = split[1];

            String respMsg = Msg.getMessage("gui.tab.mes.firmware.updatemessage", addMsg, treeObj.getName(), treeObj.getIpAddress(), ipAddr, filename);

            {
                // Refuses to start when the status cannot be read or a transfer is already in
                // progress, so this process does not start a download over a running one.
                BroadcomFirmwareDownloadStatus info = ((SnmpMesBroadcomHandler) handler).getFirmwareHistory(snmpParams);
                if (info == null) {
                    throw new CyberixException("Failed to get TransferDownload status");
                }

                if (info.isInProgress()) {
                    throw new CyberixException("TransferDownload has progress status: "+info.name());
                }
            }
            // The download starts only after the pre-check has passed and the lock is held.
            handler.setDownloadFirmware(snmpParams, container, -1, null);
            this.publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));

            // Loops until the status is failed or finished, with no attempt limit, so otherwise
            // only a cancel or an exception ends it. A status that is neither in progress, failed
            // nor finished is simply read again.
            while (true) {
                if (this.isCancelled()) {
                    // Releases the lock on cancel. Because locked stays true, finally also runs
                    // its own unlock on the way out.
                    if (locked) {
                        boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                        if (!unlocked) {
                            LogWriter.l.error("Error release object's block. You should view logs!");
                        }
                    }

                    return getInfo();
                }

                int TIME_OUT = 3500;
                // Each pass sleeps before reading, so the first read comes 3500 ms after the start
                // request. An interrupt during the sleep goes to the CANCELED catch.
                Thread.sleep(TIME_OUT);

                BroadcomFirmwareDownloadStatus info;
                try {
                    info = ((SnmpMesBroadcomHandler) handler).getFirmwareHistory(snmpParams);
                } catch (CyberixException iex) {
                    // The log treats code 1000 as an SNMP timeout, and that read is retried on the
                    // next pass. Any other CyberixException aborts the process.
                    if (iex.getCode() == 1000) {
                        LogWriter.l.debug("Error read firmware copying logs: SNMP TIMEOUT");
                        continue;
                    }

                    throw iex;
                }

                // A null status would throw NullPointerException here, and the last catch would
                // report it as a system error.
                if (info.isInProgress()) {
                    respMsg = Msg.getMessage("gui.tab.mes.firmware.updateprogress.noPercentage");
                    // An in-progress status publishes a TO_CONTINUE message with no percentage and
                    // starts another pass.
                    this.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    continue;
                }

                if (info.isFailed()) {
                    // The status object itself is passed as the message argument, so the warning
                    // shows how the failed state renders as text.
                    respMsg=Msg.getMessage("gui.tab.mes.firmware.updatefailedNoProgress", new Object[]{info});
                    this.publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
                    break;
                }

                if (info.isFinished()) {
                    respMsg=Msg.getMessage("gui.tab.mes.firmware.updatesucseed");
                    this.publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
                    break;
                }
            }

            // Published after a failed or finished transfer. A failed transfer therefore still
            // ends this way, after its WARN.
            publish(new AsyncResponse());
        } catch (CyberixException ex) {
            // Covers the pre-check failures and read errors whose code is not 1000. They are sent
            // as is, and this catch logs nothing.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            // Any other exception, such as a failed handler cast, is logged and wrapped in
            // SystemErrorException before it is published.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e, new Object[0])));
        } finally {
            if (locked) {
                boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
                if (!unlocked) {
                    LogWriter.l.error("Error release object's block. You should view logs!");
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

    @Override
    public void myNotify() {
        synchronized(waitTrapObj) {
            waitTrapObj.notify();
        }
    }
}
