/*
 * Turns device file-copy alerts into firmware-update change alerts. ComCopyAlarm and ComCopyOk
 * rewrite the incoming alert's message into a readable sentence naming the file, plus error text
 * for failures, then pass the alert to the inherited handle flow. There the tree object is looked
 * up by the alert's source id, and the device check always answers PROCESS. parseParams derives a
 * boolean from the alarm flag, and process wraps it in an INFO, FINISHED system alert with subcode
 * FW_UPDATED.
 */
package org.cyberix.ems.web.server.module.pon.common.change;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.FwUpdatedParamsAlert;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.alert.SimpleSystemAlert;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.change.FwUpdatedParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;

public class ComCopyHandler extends ChangeDeviceHandler<TreeObj, FwUpdatedParams> {

    private final String ontUpdateOkPrefix = "ONT_UPDATE_OK, file ";
    private final String copyOkPrefix = "MA4000_ALARM_COM_COPY_OK: ";

    private final String ontUpdateAlarmPrefix = "ONT_UPDATE_FAIL, file ";
    private final String copyAlarmPrefix = "MA4000_ALARM_COM_COPY_FAIL: ";

    /**
     * The alert must be an SnmpAlert for the cast below and an OidAlert for getTreeObj and handle.
     * Its message is overwritten in place, so the original text is gone after this call.
     */
    public void ComCopyAlarm(AlertCyberix alert) {
        LogWriter.alert.debug("ComCopyHandler ComCopyAlarm Start.");
        if (alert == null) {
            return;
        }

        String error;
        // Codes outside 0 to 14 fall back to the same text as code 1.
        switch (((SnmpAlert) alert).getMessageParam1()) {
        case 0:
            error = "No error";
            break;
        case 1:
            error = "unknown error";
            break;
        case 2:
            error = "invalid source file argument";
            break;
        case 3:
            error = "invalid destination file argument";
            break;
        case 4:
            error = "unsupported source URL type";
            break;
        case 5:
            error = "unsupported destination URL type";
            break;
        case 6:
            error = "cannot stat";
            break;
        case 7:
            error = "path is not valid for unit";
            break;
        case 8:
            error = "copying from slot not supported";
            break;
        case 9:
            error = "tftp get copying file failed";
            break;
        case 10:
            error = "tftp put copying file failed";
            break;
        case 11:
            error = "destination is a directory";
            break;
        case 12:
            error = "filename too long";
            break;
        case 13:
            error = "switchd return on install is not ok";
            break;
        case 14:
            error = "not enough disk space";
            break;
        default:
            error = "unknown error";
            break;
        }

        // A message starting with the ONT update prefix loses that prefix; any other message is
        // cut by the copy prefix length. For example, "ONT_UPDATE_FAIL, file fw.bin" yields
        // fileName "fw.bin".
        int strlen;
        if (alert.getMessage().startsWith(ontUpdateAlarmPrefix)) {
            strlen = ontUpdateAlarmPrefix.length();
        } else {
            strlen = copyAlarmPrefix.length();
        }

        String fileName = "";
        // The check keeps substring from throwing when the message is shorter than the prefix; in
        // that case, or at equal length, the name stays empty.
        if (alert.getMessage().length() > strlen) {
            fileName = alert.getMessage().substring(strlen);
        }

        alert.setMessage("Error downloading file \"" + fileName + "\" : " + error + ".");

        handle(alert);
    }

    public void ComCopyOk(AlertCyberix alert) {
        LogWriter.alert.debug("ComCopyHandler ComCopyOk Start.");
        if (alert == null) {
            return;
        }

        int strlen;
        // Same prefix cutting as in ComCopyAlarm, using the success prefixes.
        if (alert.getMessage().startsWith(ontUpdateOkPrefix)) {
            strlen = ontUpdateOkPrefix.length();
        } else {
            strlen = copyOkPrefix.length();
        }

        String fileName = "";
        if (alert.getMessage().length() > strlen) {
            fileName = alert.getMessage().substring(strlen);
        }

        alert.setMessage(Convert.concatObj("File \"", fileName, "\" successfully downloaded."));

        handle(alert);
    }

    @Override
    protected FwUpdatedParamsAlert process(FwUpdatedParams changeParams, TreeObj statusObj, AlertCyberix sourceAlert) throws CyberixException {
        FwUpdatedParamsAlert fwAlert = new FwUpdatedParamsAlert(changeParams);
        fwAlert.setAlertType(AlertType.SYSTEM);
        fwAlert.setCode("change_device");
        fwAlert.setSubcode("FW_UPDATED");
        fwAlert.setPriority(EventPriority.INFO);
        fwAlert.setStatus(AlertState.FINISHED);

        return fwAlert;
    }

    @Override
    protected FwUpdatedParams parseParams(AlertCyberix alertFromDialer) throws CyberixException {
        LogWriter.alert.debug("ComCopyHandler parseParams Start.");
        // FwUpdatedParams gets false when the alert is a SimpleSystemAlert with alarm flag 1, or
        // is not a SimpleSystemAlert at all. Any other flag value gives true.
        if (alertFromDialer instanceof SimpleSystemAlert) {
            if (((SimpleSystemAlert) alertFromDialer).getAlarmFlag() == 1) {
                return new FwUpdatedParams(false);
            }
            return new FwUpdatedParams(true);
        }

        return new FwUpdatedParams(false);
    }

    @Override
    protected CheckDeviceResponse checkDevice(TreeObj statusObj) {
        LogWriter.alert.debug("ComCopyHandler checkDevice Start.");
        // There is no per-device filtering; every resolved object goes on to parsing.
        return CheckDeviceResponse.PROCESS;
    }

    @Override
    protected TreeObj getTreeObj(AlertCyberix sysAlert) throws CyberixException {
        LogWriter.alert.debug("ComCopyHandler getTreeObj Start.");
        // The cast requires an OidAlert. A null from the container makes handle drop the alert
        // without logging.
        return TreeContainer.getInstance().getObjectById(((OidAlert) sysAlert).getSourceId());
    }

}
