/*
 * Uploads each file of the function in turn through the SNMP handler. After each request it blocks
 * on a monitor until the trap listener reports success or failure, or until the wait budget runs
 * out. The listener calls processFileOperationOkTrap or processFileOperationAlarmTrap from another
 * thread; these set one of two atomic flags and notify the monitor that doInBackground waits on.
 * Progress, per-file results and a final tally are published as AsyncResponse messages. The
 * listener is unsubscribed on every exit path.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.MultiFileUploadFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.TftpData;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.multiupload.GponNtpFirmwareMultiUploadTrapListener;

/**
 * Uploads several ONT firmware files to an OLT, one after another. After each upload request the
 * process waits (up to 10 minutes) for the trap that reports the end of the copy.
 */
public class GponNtpFirmwareMultiUploadProcess extends CyberixAsyncProcess<String, MultiFileUploadFunction> {

    /**
     * The total wait per file is TRAP_WAIT_MIN * 60_000 = 600000 ms, taken in TRAP_WAIT_STEP_MSEC
     * slices, so at most 60 slices of 10 s; cancellation is noticed at the end of each slice.
     */
    private static final int TRAP_WAIT_MIN = 10;
    private static final int TRAP_WAIT_STEP_MSEC = 10_000;

    /**
     * Monitor shared by the waiting background thread and the trap callbacks; a notify on it cuts
     * the current slice short.
     */
    private final Object waitTrapObj = new Object();
    private final SnmpGPonHandler handler;
    private final SnmpParams snmpParams;
    /**
     * Written on the trap listener thread and read by the upload loop; both flags are reset before
     * each file, so a result for one file never counts for the next.
     */
    private final AtomicBoolean operationSuccess = new AtomicBoolean(false);
    private final AtomicBoolean operationError = new AtomicBoolean(false);

    public GponNtpFirmwareMultiUploadProcess(User user, String sessionId, MultiFileUploadFunction func,
            SnmpParams snmpParams, SnmpGPonHandler handler) {
        super(user, sessionId, Convert.concatObj(Msg.getMessage("gPon.server.string.ntpFirmware.upload.title"), " (",
                snmpParams.getAddress(), ")"), func);
        this.handler = handler;
        this.snmpParams = snmpParams;
        // One progress step per file; a null or empty list still gets one step, and the run then
        // stops with the "No files to upload" error.
        setStepSize(func.getFiles() == null ? 1 : Math.max(1, func.getFiles().size()));
        getInfo().setTreeObjId(func.getObjId());
        getInfo().setTabId("NTP_RG");
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        setStatus(ProcessStatus.WORKED);
        GponNtpFirmwareMultiUploadTrapListener listener = null;
        try {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(getFunction().getObjId());
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", getFunction().getObjId()));
            }
            if (getFunction().getFiles() == null || getFunction().getFiles().isEmpty()) {
                throw new MessageException("No files to upload");
            }
            // The listener is subscribed before the first upload request, so a trap that arrives
            // quickly is not lost; the finally block removes it again.
            listener = new GponNtpFirmwareMultiUploadTrapListener(this, snmpParams.getAddress());
            ServerAlertSubscriber.getInstance().addActionListener(listener);
            int step = 0;
            int failed = 0;
            for (TftpData file : getFunction().getFiles()) {
                if (isCancelled()) {
                    return getInfo();
                }
                setStep(++step);
                operationSuccess.set(false);
                operationError.set(false);
                publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj(
                        Msg.getMessage("pon_common.server.firmware.update.processDescription.3"), ": ", file.getFileName())));
                handler.uploadNtpFwFile(snmpParams, file, getFunction().getTransportType(), LogWriter.snmp);
                // A trap that comes before wait is entered only sets a flag, so the wait may still
                // run its full slice; the flag check after each slice picks it up.
                for (int waited = 0; waited < TRAP_WAIT_MIN * 60_000 && !isCancelled(); waited += TRAP_WAIT_STEP_MSEC) {
                    synchronized (waitTrapObj) {
                        waitTrapObj.wait(TRAP_WAIT_STEP_MSEC);
                    }
                    if (operationSuccess.get() || operationError.get()) {
                        break;
                    }
                }
                if (operationSuccess.get()) {
                    publish(new AsyncResponse(ProcessStatus.RESPONSE,
                            Msg.getMessage("gPon.server.string.ntpFirmware.upload.success")));
                } else {
                    // An error trap and a timeout both count as failed, but only the timeout
                    // publishes a WARN here, because the alarm callback has already published the
                    // device's message. A cancel also ends the wait and lands here; the next loop
                    // pass then returns without the final tally.
                    failed++;
                    if (!operationError.get()) {
                        publish(new AsyncResponse(ProcessStatus.WARN,
                                Msg.getMessage("gPon.server.string.ntpFirmware.upload.failure", TRAP_WAIT_MIN)));
                    }
                }
            }
            // Example: three files with one failure give LOCALE_ERROR and "Uploaded 2 of 3"; step
            // equals the number of files tried.
            publish(new AsyncResponse(failed == 0 ? ProcessStatus.FINISHED : ProcessStatus.LOCALE_ERROR,
                    Convert.concatObj("Uploaded ", step - failed, " of ", step)));
        } catch (CyberixException ex) {
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException e) {
            // An interrupt while waiting on the monitor is reported as a cancel, not as an error.
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            if (listener != null) {
                ServerAlertSubscriber.getInstance().removeActionListener(listener);
            }
        }
        return getInfo();
    }

    @Override
    public boolean isHasTrapListener() {
        return true;
    }

    @Override
    public void processResp(String object) {
        addMsg(object);
    }

    /** Called by the trap listener when the copy failed. */
    public void processFileOperationAlarmTrap(AlertCyberix alert) {
        // Publishes the device message first, then raises the error flag and wakes the loop so it
        // moves on without waiting out the slice.
        publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, alert.getMessage()));
        operationError.set(true);
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }

    /** Called by the trap listener when the copy ended. */
    public void processFileOperationOkTrap(AlertCyberix alert) {
        operationSuccess.set(true);
        synchronized (waitTrapObj) {
            waitTrapObj.notify();
        }
    }
}
