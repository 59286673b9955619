/*
 * Looks for stations whose firmware is older than a configured target and queues an asynchronous
 * update for them. initProps reads one "fw_<type>" setting per supported type into devInfoList,
 * placing file names under the tftp station images directory. process then calls runTreeRead,
 * which walks the current tree objects and skips those that are out of service, blacklisted, of an
 * unsupported type or unable to sync. It resyncs objects whose data is older than SYNC_TIMEOUT
 * seconds and compares each object's real version with the target. For MA4000 objects it queues a
 * smooth update process carrying the file name and tftp address. initProps must run first, or
 * runTreeRead throws.
 */
package org.cyberix.ems.web.server.monitor.monitors.station_fw;

import static org.cyberix.ems.web.common.lang.Msg.getMessage;
import static org.cyberix.ems.web.common.tools.Convert.concatObj;
import static org.cyberix.ems.web.common.tools.Convert.moduleAccessError;
import static org.cyberix.ems.web.server.monitor.monitors.station_fw.FwStationUpdateConst.FW_MA4000;
import static org.cyberix.ems.web.server.monitor.monitors.station_fw.FwStationUpdateConst.FW_UNDEFINED;
import static org.cyberix.ems.web.server.monitor.monitors.station_fw.FwStationUpdateConst.FW_XML_PAR;
import static org.cyberix.ems.web.server.monitor.monitors.station_fw.FwStationUpdateConst.SYNC_TIMEOUT;
import static org.cyberix.ems.web.server.tools.UserTools.createMonitorUser;

import io.micrometer.core.instrument.Timer;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.SortOrder;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileField;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.Ma4000SmoothFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.FwStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tftp.TFtpServerModule;
import org.cyberix.ems.web.server.monitor.DatePeriodMonitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.prometheus.collectors.DeviceSyncCollector;
import org.cyberix.ems.web.server.tools.UserTools;
import org.quartz.JobDataMap;

/**
 * Setup field format:<br>
 * Separator of firmware and filename is '; '.<br>
 * <pre> 
 * fw_&lt;type&gt; = &lt;version&gt;; &lt;file&gt; 
 *</pre>
 *
 */
public class FwStationUpdateMonitor extends DatePeriodMonitor {
    /** Monitorig devices which are able of soft updating. */
    ArrayList<String> availableDevices = null;
    /**
     * Targets parsed by initProps, at most one per entry of availableDevices. It is rebuilt only
     * after initProps gets past the properties and tftp module checks, and runTreeRead refuses to
     * run while it is null.
     */
    private ArrayList<FwStationUpdateDevInfo> devInfoList = null;

    /**
     * Wraps runTreeRead so that any failure, including a CyberixException, is logged and rethrown
     * as SystemErrorException. The report gets this monitor's logger before the first message is
     * added.
     */
    @Override
    protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {
        getLogger().debug("FwStationUpdateMonitor: Start");

        report.setLogger(super.getLogger());
        String msg = null;
        try {
            msg = "Fw Station Update Monitor";
            report.addMsg(msg);
            runTreeRead(report, monitorInfo);
        } catch (Exception e) {
            getLogger().error("err", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }

        getLogger().debug("FwStationUpdateMonitor: Finish");
    }

    /** {@inheritDoc} */
    @Override
    protected void initProps(CyberixParams properties) {
        // Reset on every call, so availableDevices is empty rather than null when properties are
        // missing or the tftp module is unavailable, and isAvailable then rejects every object.
        availableDevices = new ArrayList<String>();

        if (properties == null) {
            return;
        }

        // firmware files lie in the station images directory of the tftp server
        ServerModule tFtpServerModule = Server.getInstance().getModule("tftpserver");
        // Without the tftp module the station images directory is unknown, so setup stops before
        // super.initProps runs and before devInfoList is rebuilt.
        if (!(tFtpServerModule instanceof TFtpServerModule)) {
            getLogger().error(moduleAccessError("tftpserver"));
            return;
        }
        String tftpDir = ((TFtpServerConfig) tFtpServerModule.getConfig()).getStationImages();
        
        super.initProps(properties);

        devInfoList = new ArrayList<FwStationUpdateDevInfo>();
        String devFw = null;

        // please, update and recompiles if new one appends.
        availableDevices.add(FW_MA4000);

        // Each supported type reads its setting under the prefix plus the type name, e.g.
        // "fw_MA4000".
        for (String availableDevice : availableDevices) {
            devFw = concatObj(FW_XML_PAR, availableDevice);

            String value = properties.getProperty(devFw, FW_UNDEFINED);
            // A missing setting ends the loop with break, not continue, so no type after it in
            // availableDevices is read; with the single MA4000 entry this leaves devInfoList
            // empty.
            if (value.equals(FW_UNDEFINED)) { break; }

            String[] pars = value.split("; ");
            if (pars.length != 2) {
                getLogger().error(concatObj("FwStationUpdateMonitor: Wrong string format '",
                        value, "' pars.len=", pars.length, " !=2 pars[0]='", pars[0], "'"));
                continue;
            }
            FwStationUpdateDevInfo devInfo = new FwStationUpdateDevInfo();
            devInfo.setType(availableDevice);
            devInfo.setVersion(parseVersion(pars[0], getLogger()));
            // Entries whose parsed version isUnknow4 reports as unknown are dropped and never
            // reach devInfoList.
            if (devInfo.getVersion().isUnknow4()) {
                getLogger().error(concatObj("Object version ",
                        availableDevice, ", is not determined. We are not able to add such kind of record! (",
                        value, ")"));
                continue;
            }
            // The stored path is the station images directory, a slash and the configured name;
            // getFileForType later compares this full string with the file names held in
            // FwStorage.
            devInfo.setFileName(concatObj(tftpDir, "/", pars[1]));
            getLogger().debug("Received data %s : %s.", devFw, devInfo.toShortString());
            devInfoList.add(devInfo);
        }
    }

    /**
     * Makes one pass over the tree. The precondition checks throw CyberixException directly; any
     * failure inside the scan becomes a SystemErrorException. The finally block marks the report
     * OK whether or not the scan succeeded.
     */
    private void runTreeRead(MonitorReport report, MonitorInfo monitorInfo) throws CyberixException {
        getLogger().info("Start");

        getLogger().debug("Device checking...");

        User monitorUser = createMonitorUser(this.getName());
        // One session id per run, shared by every update process this run queues.
        String monitorSessionId = UserTools.createSessionId(getName(), "emsserver");

        // commandProcessed counts queued update processes; snmpObjects counts objects that passed
        // the type filter, including those later skipped for sync or version problems.
        int commandProcessed = 0;
        int snmpObjects = 0;

        // Check for correctness of the received data.
        if (devInfoList == null) {
            throw new CyberixException(getMessage("server.monitor.fwstationupdate.error.filelistnotinit"));
        }

        // Every supported type must have a parsed target, so one missing or malformed setting
        // aborts the whole run before any object is touched.
        for (String str : availableDevices) {
            FwStationUpdateDevInfo testInfo;
            testInfo = getExsistingDevInfo(str);
            if (testInfo == null) {
                throw new CyberixException(getMessage("server.monitor.fwstationupdate.error.datanotacquired"));
            }
        }
        
        // runtree
        try {
            // The objects are re-read from the tree on each run, so every run sees the tree as it
            // is at that moment.
            for (SnmpObj snmpObj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
                // checking if runtree object have not reached a deadline or blocked
                if (checkOutOfService(snmpObj, report)) continue;
                if (checkIsAtBlackList(monitorInfo, snmpObj, report)) continue;

                // Exact, case-sensitive match of the object's firmware type against
                // availableDevices.
                if (!isAvailable(snmpObj.getTypeForFw())) {
                    getLogger().info("Update firmware of the object '%s' does not support by monitor.",
                            snmpObj.toFullString());
                    continue;
                }

                snmpObjects++;
                getLogger().debug("snmpObj [" + snmpObj.getId() + "] '" + snmpObj.getFullObjType() + "' '" + snmpObj.getName() + "'.");

                // Synchronization validity period
                long nowIsTime = (new Date()).getTime();

                // It is necessary to know and remember what devices are supported such functional ability.
                if (!snmpObj.isSyncAvailable()) {
                    getLogger().debug(concatObj("Object ", snmpObj,
                            " does not support synchronization, so we ignore it"));
                    continue;
                }
                // Cached data is reused if the object is marked synced and its sync date is at
                // most SYNC_TIMEOUT seconds old. With 600 s, a sync 600000 ms ago still counts as
                // fresh and 600001 ms ago does not.
                if (snmpObj.isSync()
                        && snmpObj.getSyncDate() != null
                        && nowIsTime <= snmpObj.getSyncDate().getTime() + (SYNC_TIMEOUT * 1000)) {
                    // recently synchronized objects are checked without a new sync
                    getLogger().debug("Object %s data is up to date, no new sync is needed.",
                            snmpObj.toFullString());
                } else {
                    getLogger().debug("Object %s has not been synchronized yet or its data is not up to date.",
                            snmpObj.toFullString());

                    // The handler is looked up by getType, not by the firmware type used for
                    // matching above.
                    ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj.getType());
                    if (objectHandler == null) {
                        getLogger().error("Object with '%s' has no handler.", snmpObj.toFullString());
                        continue;
                    } else {
                        getLogger().debug("objectHandler class : %s", objectHandler.getClass().getName());
                    }

                    // starts a device timer
                    Timer timer = DeviceSyncCollector.getInstance().syncTimer(snmpObj);
                    // Timing starts after the timer is fetched. The finally block records the
                    // elapsed milliseconds per device and in the all-devices aggregate, even when
                    // sync throws and the loop moves on to the next object.
                    long start = System.currentTimeMillis();
                    try {
                        ProcessContext context =
                                new ProcessContext(EmsSessionType.MONITORS, CauseEnum.EmptyMessage);
                        objectHandler.sync(snmpObj, monitorUser, getLogger(), context);
                    } catch (CyberixException exc) {
                        // Code 1000 is logged at info level as a timeout, and any other code at
                        // error level; both skip the object.
                        if (exc.getCode() == 1000) {
                            getLogger().info("Timeout for " + snmpObj.toFullString());
                            continue;
                        } else {
                            getLogger().error("Device synchronization error "
                                    + snmpObj.toFullString() + ", so we skip it", exc);
                            continue;
                        }
                    } finally {
                        // device timer stop
                        long result = System.currentTimeMillis() - start;
                        timer.record(result, TimeUnit.MILLISECONDS);
                        // observe aggregation time for all devices
                        DeviceSyncCollector.getInstance().observeSyncAll(result);
                        getLogger().debug("Observe sync time of " + snmpObj.getFullType()
                                + " \"" + snmpObj.getName() + "\": " + result + ", s");
                    }

                    // Check synchronization result
                    nowIsTime = (new Date()).getTime();
                    // The sync is confirmed by re-reading the object's flags against a fresh
                    // clock. Here the bound is strict, so a sync date exactly SYNC_TIMEOUT seconds
                    // old fails this check although it passes the check before syncing.
                    if (!(snmpObj.isSync()
                            && snmpObj.getSyncDate() != null
                            && nowIsTime < snmpObj.getSyncDate().getTime() + (SYNC_TIMEOUT * 1000))) {
                        getLogger().error(concatObj("Object ", snmpObj, " has not been sycnhronized yet, so we miss it"));
                        continue;
                    }
                    getLogger().debug(() -> "Device '" + snmpObj.toFullString() + "' synchronization has been completed, fresh data has been received.");
                }

                // Firmware update search
                String curFwType = snmpObj.getTypeForFw();
                // A case-insensitive lookup; the precondition loop already ensured a target exists
                // for each entry of availableDevices.
                FwStationUpdateDevInfo curInfo = getExsistingDevInfo(curFwType);
                if (curInfo == null) {
                    getLogger().error(concatObj("Not found Firmware data for the object ",
                            snmpObj.toFullString(), ", so we skip it"));
                    continue;
                }
                getLogger().debug("Device %s, is allowable for update by file [%s].",
                        snmpObj.toFullString(), curInfo.toShortString());

                // A null, empty or unknown real version cannot be compared with the target, so the
                // object is reported and skipped.
                if (snmpObj.getRealVersion() == null || snmpObj.getRealVersion().isEmpty() || snmpObj.getRealVersion().isUnknow()) {
                    getLogger().error(concatObj("Device version ",
                            snmpObj.toFullString(), ", is not determined (",
                            snmpObj.getRealVersion(), ")"));
                    report.addMsg(getMessage("server.monitor.fwstationupdate.error.verionnotdetermined",
                            snmpObj.toFullString(), snmpObj.getRealVersion()));
                    continue;
                }

                // An update starts only for firmware strictly older than the target by Version's
                // ordering. A device already on the target version, or a newer one, is reported as
                // current.
                if (snmpObj.getRealVersion().compareTo(curInfo.getVersion()) >= 0) {
                    getLogger().debug(concatObj(
                            "Firmware update of the device ",
                            snmpObj.toFullString(), " is not necessary. Firmware on the device v",
                            snmpObj.getRealVersion().toShortString4(),
                            " is up to date. Firmware file: '", curInfo.toShortString(),
                            "'"));
                    report.addMsg(getMessage("server.monitor.fwstationupdate.deviceupdateoutofdate",
                            snmpObj.toFullString(), snmpObj.getRealVersion().toShortString4(),
                            curInfo.toShortString()));
                    continue;
                }

                getLogger().debug("Object %s version is out of date.", snmpObj.toFullString());
                report.addMsg(getMessage("server.monitor.fwstationupdate.devicevernotdetermined",
                        snmpObj.toFullString()));
                // update params
                if (curFwType.equals(FW_MA4000)) {
                    // Only MA4000 targets have an update path. Any other type that passed
                    // isAvailable falls into the else branch and is only reported.
                    SnmpFunction snmpFunction = new SnmpFunction();
                    snmpFunction.setObjId(snmpObj.getId());
                    // The function addresses the device by its id and its own SNMP parameters.
                    snmpFunction.setSnmpParams(snmpObj.getSnmpParams());

                    // TFTP server address
                    String gTftp = getTftpServerIp(FW_MA4000, getLogger());
                    // getTftpServerIp throws MessageException when the tftp module is missing, and
                    // the outer catch turns that into a failure of the whole scan. A null address
                    // only skips this object.
                    if (gTftp == null) {
                        report.addMsg(getMessage("server.monitor.fwstationupdate.notftpserver",
                                snmpObj.toFullString(), curInfo.toShortString()));
                        continue;
                    }

                    // file name
                    String gName = getFileForType(FW_MA4000, curInfo, getLogger());
                    // null means FwStorage has no file of this type, or none matching both the
                    // configured path and the target version, so only registered files are sent to
                    // devices.
                    if (gName == null) {
                        report.addMsg(getMessage("server.monitor.fwstationupdate.nofwfile",
                                snmpObj.toFullString(), curInfo.toShortString()));
                        continue;
                    }

                    // The container carries the file name and tftp address as the omsFilename and
                    // omsAddress properties.
                    snmpFunction.setContainer(createContainer_ma4000(gName, gTftp));

                    // The monitor only queues the update, so commandProcessed counts started
                    // processes, not finished updates.
                    Ma4000SmoothFirmwareUpdateProcess process = new Ma4000SmoothFirmwareUpdateProcess(monitorUser, 
                            monitorSessionId, snmpFunction, new SnmpPP4X());
                    AsyncProcessManager.getInstance().addProcess(process);

                    getLogger().debug(concatObj("Firmware update process has been started of the object ",
                            snmpObj.toFullString(), " by file [", curInfo.toShortString(), "]"));
                    report.addMsg(concatObj("Process of Firmware update started of the object ",
                            snmpObj.toFullString(), " by file [", curInfo.toShortString(), "]"));
                    commandProcessed++;
                } else {
                    getLogger().debug(concatObj(
                            "Firmware update of the device ",
                            snmpObj.toFullString(),
                            " is not supported by monitor. FwType '", curFwType, "'"));
                    report.addMsg(getMessage("server.monitor.fwstationupdate.deviceupdate",
                            snmpObj.toFullString(), curFwType));
                }
            }

            // The summary is written only when the whole scan completes; an exception skips it and
            // goes to the catch.
            getLogger().debug(concatObj(
                    "Surveyed snmp-objects: ",
                    snmpObjects, ".\nUpdate started: ",
                    commandProcessed));
            report.addMsg(getMessage("server.monitor.fwstationupdate.surveyedobjects",
                    snmpObjects, commandProcessed));
        } catch (Exception e) {
            getLogger().error("error: ", e);
            throw new SystemErrorException(e, "System error:\n", e);
        } finally {
            report.setType(MonitorReport.Type.OK);
        }
    }

    /**
     * Splits on dots and fills up to four parts in order. Missing parts stay unknown, and parts
     * after the fourth are ignored; "2.5" sets only version 2 and build 5. A non-integer part such
     * as in "2.x" resets the whole result through setToUnknown, even the parts already parsed.
     */
    private Version parseVersion(String startVer, Logger logger) {
        Version result = new Version();
        result.setAllToUnknown();
        String[] strs = startVer.split("\\.");
        try {
            if (strs.length > 0) {
                result.setVersionNumber(Integer.parseInt(strs[0]));
            }
            if (strs.length > 1) {
                result.setBuild(Integer.parseInt(strs[1]));
            }
             if (strs.length > 2) {
                result.setSubBuild(Integer.parseInt(strs[2]));
            }
            if (strs.length > 3) {
                result.setSsBuild(Integer.parseInt(strs[3]));
            }
        } catch (NumberFormatException numExc) {
            logger.error(concatObj(
                    "Error obtain version: impossible to cast string to integer number: ",
                    numExc));
            result.setToUnknown();
        }
        return result;
    }

    /**
     * Linear, case-insensitive search by type in which the first match wins; returns null when
     * nothing matches. devInfoList must be non-null, which runTreeRead checks before calling it.
     */
    private FwStationUpdateDevInfo getExsistingDevInfo(String fwType) {
        for (FwStationUpdateDevInfo info : devInfoList) {
            if (info.getType().equalsIgnoreCase(fwType)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Queries FwStorage for files of the given type, newest id first. It returns the configured
     * path only if a stored file has exactly that name and a build info equal to the target's
     * toShortString4 form, and otherwise null. The returned string is the configured path, not the
     * stored record.
     */
    public String getFileForType(String filterType, FwStationUpdateDevInfo info,
            Logger logger) throws CyberixException {
        logger.debug("filterType = ", filterType);
        Vector<FwFileInfo> data = getFileList(filterType);
        logger.debug("file data = ", data);
        if (data == null || data.isEmpty()) {
            logger.error("No firmware file for a given device");
            return null;
        }
        for (FwFileInfo fileInfo : data) {
            if (fileInfo.getFileName().equals(info.getFileName())
                    && fileInfo.getBuildInfo().equals(info.getVersion().toShortString4())) {
                return info.getFileName();
            }
        }
        return null;
    }

    /**
     * Throws MessageException when the tftpserver module is absent or of another class. The
     * address from the module config is returned as it is, so a null there reaches the caller as
     * null.
     */
    private String getTftpServerIp(String type, Logger logger) throws CyberixException {
        ServerModule tFtpServerModule = Server.getInstance().getModule("tftpserver");
        if (!(tFtpServerModule instanceof TFtpServerModule)) {
            logger.error(moduleAccessError("tftpserver"));
            throw new MessageException(moduleAccessError("tftpserver"));
        }
        String result = ((TFtpServerConfig) tFtpServerModule.getConfig()).getAddr();
        return result;
    }

    private Vector<FwFileInfo> getFileList(String type) throws CyberixException {
        FieldFilterManager filtersManager = new FieldFilterManager();
        // Files of the given object type, sorted by file id numbers descending.
        FieldFilter fieldFilter = new FieldFilter(FwFileField.OBJ_TYPE.toString(), FieldCmd.EQ, type);
        filtersManager.addFilter(fieldFilter);
        filtersManager.setOrder(FwFileField.ID.toString(), SortOrder.DESCENDING);
        // The filter and the descending id order become a single SQL where clause for FwStorage.
        Vector<FwFileInfo> result = FwStorage.getFileInfo(filtersManager.getSqlWhere());
        return result;
    }

    /**
     * Builds the two properties the MA4000 update function reads, keyed by property name in a
     * sorted map.
     */
    private Map<String, PropItem> createContainer_ma4000(String fileName, String tftpServer) {
        Map<String, PropItem> container = new TreeMap<String, PropItem>();

        PropItem item = new PropItem();
        item.setName("omsFilename");
        item.setValue(fileName);
        container.put(item.getName(), item);

        item = new PropItem();
        item.setName("omsAddress");
        item.setValue(tftpServer);
        container.put(item.getName(), item);

        return container;
    }

    /**
     * Exact, case-sensitive membership test; false when the list is null or empty, as it is after
     * initProps ran without properties.
     */
    private boolean isAvailable(String fwType) {
        if (availableDevices == null || availableDevices.size() <= 0) {
            return false;
        }
        for (String type : availableDevices) {
            if (type.equals(fwType)) {
                return true;
            }
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isBlackList() {
        return true;
    }
}
