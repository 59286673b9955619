/*
 * Runs in the background to bring every device of a group to the firmware marked actual for its
 * type. doInBackground first reads the TFTP configuration, so a missing server ends the run before
 * any device is touched. It then resolves the device ids through TreeContainer, groups the objects
 * by firmware type in first-seen order and calls updateType once per type. updateType looks up the
 * actual file, drops devices already at or above its version and hands the rest to an
 * UpdateFirmwareGroupProcess run as a sub-task. All progress and errors go out through publish.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareGroupFunction;
import org.cyberix.ems.web.common.module.pon.ma4000.UpdateFirmwareGroupMa4000Function;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.UpdateFirmwareToActualGroupFunction;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;

/**
 * Updates the devices of a group to the actual firmware of their types: the file marked actual in
 * the firmware storage (FW_FILE_PATH.ACTUAL = 1). Devices that already run that version (or newer)
 * are skipped; the others are updated type by type with {@link UpdateFirmwareGroupProcess}, run
 * in this process's thread, from the TFTP server of the tftpserver module.
 */
public class UpdateFirmwareToActualGroupProcess extends CyberixAsyncProcess<String, UpdateFirmwareToActualGroupFunction> {

    /**
     * Builds the process title from the device count, so the function's device list must not be
     * null when the process is created.
     */
    public UpdateFirmwareToActualGroupProcess(User user, String sessionId, UpdateFirmwareToActualGroupFunction function) {
        super(user, sessionId, "Firmware update to the actual version (" + function.getDeviceList().size()
                + " devices)", function);
        // The step size is the device count but never below 1, so an empty device list still gives
        // a step size of 1 instead of 0.
        setStepSize(Math.max(1, function.getDeviceList().size()));
    }

    @Override
    public void processResp(String resp) {
        // Each text response passed in is appended to the process messages as it stands.
        addMsg(resp);
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // The status turns WORKED before any lookup, so the process shows as running even if the
        // TFTP check below fails at once.
        setStatus(ProcessStatus.WORKED);
        boolean error = false;
        try {
            // A missing module or address throws a MessageException here, which ends the run as
            // FATAL_ERROR with no device updated.
            TFtpServerConfig tftp = tftpConfig();
            // LinkedHashMap keeps the types in the order their first device appears, so ids of
            // types A, B, A give the groups A then B, updated in that order.
            Map<String, List<SnmpObj>> byType = new LinkedHashMap<>();
            for (Integer id : getFunction().getDeviceList()) {
                SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(id);
                // An unknown id is reported and marks the run as failed, but the remaining ids are
                // still grouped and updated.
                if (obj == null) {
                    publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, "Device " + id + " not found"));
                    error = true;
                    continue;
                }
                byType.computeIfAbsent(obj.getTypeForFw(), k -> new ArrayList<>()).add(obj);
            }
            for (Map.Entry<String, List<SnmpObj>> e : byType.entrySet()) {
                // Cancellation is checked only between types, so a type already handed to its
                // sub-process finishes first, and a cancelled run returns without the final
                // Finished message.
                if (isCancelled()) {
                    return getInfo();
                }
                // error only ever goes from false to true: one failing type makes the final status
                // LOCALE_ERROR while later types are still tried.
                error |= updateType(e.getKey(), e.getValue(), tftp);
            }
            publish(new AsyncResponse<>(error ? ProcessStatus.LOCALE_ERROR : ProcessStatus.FINISHED,
                    error ? "Finished with errors" : "Finished"));
        } catch (CyberixException ex) {
            // A CyberixException is published as it is; any other exception is logged with its
            // stack trace and wrapped in a SystemErrorException, and both end as FATAL_ERROR.
            publish(new AsyncResponse<>(ProcessStatus.FATAL_ERROR, ex));
        } catch (Exception e) {
            LogWriter.l.error("Update to actual firmware failed", e);
            publish(new AsyncResponse<>(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }
        return getInfo();
    }

    /** @return true on an error */
    private boolean updateType(String type, List<SnmpObj> devices, TFtpServerConfig tftp) throws CyberixException {
        // A type with no file marked actual is reported with the number of its devices and counts
        // as an error; none of those devices is updated.
        FwFileInfo actual = actualFile(type);
        if (actual == null) {
            publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, "No actual firmware for " + type + " ("
                    + devices.size() + " devices skipped)"));
            return true;
        }
        Version target = actual.getBuildInfoAsVersion();
        Collection<Integer> ids = new ArrayList<>();
        for (SnmpObj obj : devices) {
            Version real = obj.getRealVersion();
            // A device is skipped only when both versions are known and the running one is equal
            // or newer. Without a build version in the file, or with a missing or unknown device
            // version, the device is always updated; with target 2.0, a device at 2.1 is skipped
            // and one at 1.9 is updated.
            if (target != null && real != null && !real.isUnknow() && real.compareTo(target) >= 0) {
                publish(new AsyncResponse<>(ProcessStatus.RESPONSE, obj.getName() + ": version " + real
                        + " is actual"));
                continue;
            }
            ids.add(obj.getId());
        }
        // When every device is already current, nothing is started and the type counts as a
        // success.
        if (ids.isEmpty()) {
            return false;
        }
        // Only the type "MA4000" gets the MA4000 function, with both its restart and
        // switch-version flags set; every other type uses the plain group function.
        UpdateFirmwareGroupFunction f = "MA4000".equals(type) ? new UpdateFirmwareGroupMa4000Function()
                : new UpdateFirmwareGroupFunction();
        if (f instanceof UpdateFirmwareGroupMa4000Function ma) {
            ma.setNeedRestart(true);
            ma.setSwitchVer(true);
        }
        f.setDeviceType(type);
        // The file as the TFTP server gives it: in the station images folder
        f.setFileName(tftp.getStationImages() + "/" + actual.getFileName());
        f.setTftpServer(tftp.getAddr());
        f.setFwFileType(FwFileType.firmware);
        f.setDeviceList(ids);
        publish(new AsyncResponse<>(ProcessStatus.RESPONSE, type + ": updating " + ids.size() + " devices to "
                + actual.getFileName() + " (" + actual.getBuildInfo() + ")"));
        UpdateFirmwareGroupProcess p = new UpdateFirmwareGroupProcess(getUser(), getSessionId(), f);
        // The sub-process reports into this process; its final status is returned here.
        ProcessStatus status = p.executeAsSubTask(this, 0);
        // Only FATAL_ERROR and LOCALE_ERROR from the sub-process count as an error for this type.
        return status == ProcessStatus.FATAL_ERROR || status == ProcessStatus.LOCALE_ERROR;
    }

    private static FwFileInfo actualFile(String type) throws CyberixException {
        // The device type is mapped to the storage's object type for firmware, and single quotes
        // in it are doubled to fit inside the SQL string literal of the where clause.
        String objType = FwFileInfo.getDevTypeForSql(FwFileType.firmware, type).replace("'", "''");
        Vector<FwFileInfo> files = FwStorage.getFileInfo(" where OBJ_TYPE = '" + objType + "' and ACTUAL = 1");
        // If several files of the type are marked actual, the first row returned is used; no row
        // gives null.
        return files.isEmpty() ? null : files.get(0);
    }

    private static TFtpServerConfig tftpConfig() throws CyberixException {
        Object module = Server.getInstance().getModule("tftpserver");
        // A null module also fails the instanceof test, so an absent module and a module of
        // another class give the same message.
        if (!(module instanceof TFtpServerModule tftp)) {
            throw new MessageException("Module tftpserver is not loaded");
        }
        TFtpServerConfig config = tftp.getConfig();
        // The address is required because it is passed to every group update as its TFTP server.
        if (config == null || config.getAddr() == null || config.getAddr().isEmpty()) {
            throw new MessageException("TFTP server address is not configured");
        }
        return config;
    }
}
