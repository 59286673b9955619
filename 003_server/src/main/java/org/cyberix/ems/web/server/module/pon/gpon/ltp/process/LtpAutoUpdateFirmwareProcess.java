/*
 * Asynchronous job that updates the firmware of a device. It checks the request, locks the device
 * object for this process, sends the update command through SnmpLtp and, if a restart is wanted,
 * sends a reboot as a second step. Progress counts one or two steps, and messages go out through
 * publish as AsyncResponse objects. The lock is released in finally whether the job succeeds,
 * fails or is cancelled before the reboot.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.process;

import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Firmware update of an LTP-8X/4X OLT: the OLT is locked, the update command (file from the
 * container "FilePath") is sent and, when asked ("IS_RESTART_NEED" in the container, or the
 * restart flag of the process), the OLT is rebooted.
 */
public class LtpAutoUpdateFirmwareProcess extends CyberixAsyncProcess<String, SnmpFunction> {

    /**
     * The protocol handler used for both the update and the reboot command.
     */
    private final SnmpLtp handler;
    /**
     * The final decision on rebooting, fixed at construction; it also sets the step count.
     */
    private final boolean restart;

    /**
     * @param restart reboot the OLT after the update even when the container does not ask for it
     */
    public LtpAutoUpdateFirmwareProcess(User user, String sessionId, SnmpFunction function, SnmpLtp handler,
            boolean restart) {
        // The process name gets the device address appended, or an empty string when the function
        // has no SNMP parameters.
        super(user, sessionId, Convert.concatObj(Msg.getMessage("pon_common.server.firmware.update.processName"),
                " LTP (", function.getSnmpParams() == null ? "" : function.getSnmpParams().getAddress(), ")"), function);
        this.handler = handler;
        PropItem restartItem = function.getContainer() == null ? null : function.getContainer().get("IS_RESTART_NEED");
        // Either source turns the reboot on. For example, restart false with IS_RESTART_NEED set
        // to "true" gives true. A missing item, or any value other than "true" (case ignored),
        // leaves the decision to the argument.
        this.restart = restart || (restartItem != null && Boolean.parseBoolean(restartItem.getValue()));
        // doInBackground calls setStep(2) only when restart is set, which matches this count.
        setStepSize(this.restart ? 2 : 1);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        setStatus(ProcessStatus.WORKED);
        // Tracks whether this process holds the object lock, so that finally unlocks only what it
        // locked.
        boolean locked = false;
        try {
            // Validation runs before locking, so these failures leave no lock to release.
            if (getFunction().getContainer() == null || getFunction().getContainer().isEmpty()) {
                throw new MessageException("No update data specified!");
            }
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(getFunction().getObjId());
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", getFunction().getObjId()));
            }
            // If this call throws, locked stays false and finally skips the unlock.
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            locked = true;
            publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj(
                    Msg.getMessage("pon_common.server.firmware.update.processDescription.1"), " '", treeObj.getName(),
                    "' (", treeObj.getIpAddress(), ")")));
            setStep(1);
            handler.setCommandUpdateFW(getFunction().getSnmpParams(), getFunction().getContainer());
            if (restart) {
                // Cancellation is checked only between the update and the reboot. Returning here
                // skips the FINISHED message, and finally still unlocks.
                if (isCancelled()) {
                    return getInfo();
                }
                setStep(2);
                handler.setRebootDevice(getFunction().getSnmpParams(), getFunction().getContainer());
            }
            publish(new AsyncResponse(ProcessStatus.FINISHED,
                    Msg.getMessage("pon_common.server.firmware.update.completed")));
        } catch (CyberixException ex) {
            // Known errors are published as they are. Any other exception is first logged and
            // wrapped in SystemErrorException.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            // A failed unlock is only logged, not rethrown, so the returned result is unaffected.
            if (locked && !UserSessionManager.getInstance().unlockObjByProcessQuietly(this)) {
                LogWriter.l.error(Msg.getMessage("pon_common.server.error.firmware.update.unlock"));
            }
        }
        return getInfo();
    }

    @Override
    public void processResp(String object) {
        // String responses are collected as messages of the process.
        addMsg(object);
    }
}
