/*
 * Loads every SSID link record from the wireless database and groups the records by device with
 * SsidLinkCollector. For each device id that TreeContainer keeps for the current instance, it
 * queues an asynchronous SsidCompareAndFixProcess that checks the device's SSID interfaces against
 * the linked parameters. Devices missing from the tree, out of service, on the black list, caught
 * by the MAC scanner check or unreachable are skipped. When the daytime option is on, devices
 * outside the configured local hour are also skipped. initProps stores daytimeExecute and
 * daytimeHour, and isTimeToAction reads them for each device; until initProps runs, the defaults
 * apply and the monitor acts at any hour. A process is queued only when no process with the same
 * name is already running.
 */
package org.cyberix.ems.web.server.monitor.monitors;

import java.sql.Connection;
import java.time.ZonedDateTime;
import java.util.Collection;
import java.util.Optional;
import java.util.TimeZone;
import java.util.TreeMap;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.lang.WpLanguageLabel;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkFunction;
import org.cyberix.ems.web.common.module.wireless.common.ssid.SsidLinkInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.DomainUtils;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.module.wireless.common.monitor.SsidAbstractMonitor;
import org.cyberix.ems.web.server.module.wireless.common.ssid.DisableVapMode;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidCompareAndFixProcess;
import org.cyberix.ems.web.server.module.wireless.common.ssid.SsidLinkCollector;
import org.cyberix.ems.web.server.module.wireless.common.ssid.WirelessStorage;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.UserTools;
import org.quartz.JobDataMap;

/**
 * Проверка совпадения параметров ssid-интерфейсов на дочерних wi-fi точках с интерфейсами на основной точке доступа
 */

public class SsidLinkCheckMonitor extends SsidAbstractMonitor {

    /**
     * Property keys read in initProps: whether work is limited to one hour of the day, and which
     * hour that is.
     */
    private static final String PAR_DAYTIME_EXECUTE = "daytime_execute";
    private static final String PAR_DAYTIME_HOUR = "daytime_hour";

    /**
     * Defaults: no hour limit, and hour 1 when the limit is on but no usable hour is configured.
     */
    private static final boolean DEF_DAYTIME_EXECUTE = false;
    private static final int DEF_DAYTIME_HOUR = 1;

    /**
     * Current settings, overwritten on every initProps call and read by isTimeToAction for each
     * device.
     */
    private boolean daytimeExecute = DEF_DAYTIME_EXECUTE;
    private int daytimeHour = DEF_DAYTIME_HOUR;

    /**
     * Runs in two phases. The links are read through a short-lived database connection, then every
     * device is handled after that connection is closed. A non-CyberixException from either phase
     * is logged and rethrown as SystemErrorException, which ends the run for all remaining
     * devices.
     */
    @Override
    protected void process(JobDataMap dataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {
        getLogger().info(() -> getName() + ": Start");

        Collection<SsidLinkInfo> linkInfoCollection;
        // The try-with-resources closes the wireless connection right after loading, so it is not
        // held while processes are queued.
        try (Connection connection = ConnectionsDB.getInstance().getWirelessConnection()) {
            // linkInfoCollection is assigned exactly once here, and the catch always throws, so
            // the variable is effectively final and can be used in the lambda below.
            linkInfoCollection = WirelessStorage.loadSsidLinkList(new FieldFilterManager(), null, connection);
        } catch (Exception e) {
            getLogger().error("err", e);
            throw new SystemErrorException(e, "System error : ", e.getMessage());
        }
        getLogger().info(() -> "Loaded: " + linkInfoCollection.size() + " links");

        // The outer key is the device id later passed to getSnmpObjectById; the inner map holds
        // that device's links. TreeMap keeps the device ids in ascending order.
        TreeMap<Integer, TreeMap<Integer, SsidLinkInfo>> byDevices = new TreeMap<>();

        SsidLinkCollector collector = new SsidLinkCollector(WirelessStorage.getInstance());

        try {
            // One monitor user and one session id are created per run and shared by every process
            // queued in it.
            User ssidMonitorUser = UserTools.createMonitorUser(getName());
            String ssidMonitorSessionId = UserTools.createSessionId(getName(), "emsserver");

            String msg = Convert.concatObj("'Check SSID links for all AP and fix if need.");
            report.addMsg(msg);

            // Формируем data map всех связей wireless common
            for (SsidLinkInfo link : linkInfoCollection) {
                // The collector decides under which device key, or keys, each link is stored in
                // byDevices.
                collector.fillLinksByDevices(byDevices, link, getLogger());
            }

            getLogger().info(() -> "Filled map: " + byDevices.size() + " devices");

            // Проходимся по data map
            Collection<Integer> instanceNasIds = TreeContainer.getInstance().filterCurrentInstanceDeviceIds(byDevices.keySet());

            // Only the ids returned by filterCurrentInstanceDeviceIds are visited; other keys in
            // byDevices are ignored in this run.
            for (Integer nasId : instanceNasIds) {
                SnmpObj snmpObj = CCons.TREE_MANAGER.getSnmpObjectById(nasId);
                TreeMap<Integer, SsidLinkInfo> forIp = byDevices.get(nasId);

                if (snmpObj != null) { // проверка на наличие объекта в дереве (будем работать только с теми девайсами, которые есть в дереве)

                    // A null MAC address becomes an empty string, so processName below never
                    // contains the word null.
                    String macAddr = snmpObj.getMacAddress() != null ? snmpObj.getMacAddress() : "";
                    TreeContainer.getInstance().getSnmpObjectByMacAddr(macAddr);
                    // The checks run in this order, and the first one that returns true skips the
                    // device without evaluating the rest; each check receives the report.
                    if (checkOutOfService(snmpObj, report)) {
                        continue;
                    }
                    if (checkIsAtBlackList(monitorInfo, snmpObj, report)) {
                        continue;
                    }
                    if (checkMacScanner(snmpObj, report)) {
                        continue;
                    }
                    if (isUnreachable(snmpObj, report)) {
                        //todo добавить требуемые учреждения устройств
                        continue;
                    }

                    // With daytimeExecute on and daytimeHour 1, a device whose domain clock reads
                    // 01:40 passes this check, and at 02:05 it is skipped in that run.
                    if (!isTimeToAction(snmpObj)) continue;

                    getLogger().debug(() -> "All checks have been passed for device: " + snmpObj.getName());

                    // The cast expects every tree object with SSID links to be a WirelessPointObj;
                    // any other type throws ClassCastException, which is wrapped below and stops
                    // the run.
                    WirelessPointObj wirelessPointObj = (WirelessPointObj) snmpObj;
                    IWirelessAdapter adapter = wirelessPointObj.getWirelessAdapter();
                    // The function carries all of this device's links, so one process compares
                    // every linked SSID on the device.
                    SsidLinkFunction ssidFunction = new SsidLinkFunction(LogsMode.DEVICE, LogsFunction.CHECK_SSID, forIp.values());
                    ssidFunction.setObjId(nasId);

                    String processName = snmpObj.getName() + " (" + snmpObj.getIpAddress() + ") " + macAddr;

                    SsidCompareAndFixProcess process = new SsidCompareAndFixProcess(
                            ssidMonitorUser,
                            ssidMonitorSessionId,
                            WpLanguageLabel.SsidCompareAndFixeProcessMonitor.getName(),
                            processName,
                            ssidFunction,
                            adapter,
                            getLogger(),
                            DisableVapMode.FULL,
                            true);

                    process.setNeedLog(false);

                    // Проверяем не выполняется ли данный процесс прямо сейчас
                    User alreadyUser = AsyncProcessManager.getInstance().isAlreadyRunning(process.getInfo().getProcessName());
                    // When a process with this name is still running, it is only logged: nothing
                    // is queued for the device in this run and nothing is added to the report.
                    if (alreadyUser != null) {
                        getLogger().info(SystemLanguageLabel.PROCESS_ALRADY_RUNNING.getNameFormat(
                                process.getInfo().getProcessName(), alreadyUser.getName(), alreadyUser.getHost()));
                        //todo нужно ли добавлять в отчет
                    } else {
                        // Если нет, то добавляем наш процесс в очередь выполнения
                        AsyncProcessManager.getInstance().addProcess(process);
                    }
                } else {
                    // The device has links but no tree object, so it is logged to the database
                    // logger and skipped.
                    LogWriter.db.error(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(nasId));
                }
            }
        } catch (CyberixException se) {
            // CyberixException passes through unchanged, so only other exceptions are wrapped.
            throw se;
        } catch (Exception e) {
            getLogger().error("err", e);
            throw new SystemErrorException(e, "System error : ", e.getMessage());
        }

        getLogger().info(() -> getName() + ": Finish");
    }

    /**
     * Returns true at once when the daytime limit is off. Otherwise it compares daytimeHour with
     * the current hour, 0 to 23, taken in the time zone of the device's domain, so the same run
     * can accept a device in one zone and reject one in another.
     */
    public boolean isTimeToAction(SnmpObj snmpObj) {

        if (!daytimeExecute) {
            return true;
        }

        // смотрим по времени в домене устройства
        TimeZone objTimezone = TimeZone.getTimeZone(DomainUtils.getDomainTimezone(snmpObj));
        ZonedDateTime dateTime = ZonedDateTime.now(objTimezone.toZoneId());
        getLogger().debug("Time for " + snmpObj.getName() + " at " + objTimezone.getDisplayName()
                + " " + dateTime.getHour()
                + ":" + dateTime.getMinute());

        // сравниваем
        return daytimeHour == dateTime.getHour();
    }

    @Override
    public boolean isBlackList() {
        return true;
    }

    /**
     * The base class properties are initialised first, then the two daytime settings are read from
     * the same parameters.
     */
    @Override
    protected void initProps(CyberixParams properties) {
        super.initProps(properties);

        // A missing key or a value that is not a MonitorProp gives false; otherwise the string
        // goes to Convert.getBoolean with false as its default.
        daytimeExecute = Optional.ofNullable(properties.get(PAR_DAYTIME_EXECUTE))
                .filter(MonitorProp.class::isInstance)
                .map(MonitorProp.class::cast)
                .map(MonitorProp::getValue)
                .map(v -> Convert.getBoolean(v, DEF_DAYTIME_EXECUTE))
                .orElse(DEF_DAYTIME_EXECUTE);

        getLogger().info("%s: %s", PAR_DAYTIME_EXECUTE, daytimeExecute);

        // Convert.getInt gets the default of 1 and the bounds 0 to 23, which match the range
        // ZonedDateTime.getHour returns in isTimeToAction.
        daytimeHour = Optional.ofNullable(properties.get(PAR_DAYTIME_HOUR))
                .filter(MonitorProp.class::isInstance)
                .map(MonitorProp.class::cast)
                .map(MonitorProp::getValue)
                .map(v -> Convert.getInt(v, DEF_DAYTIME_HOUR, 0, 23))
                .orElse(DEF_DAYTIME_HOUR);

        getLogger().info("%s: %d", PAR_DAYTIME_HOUR, daytimeHour);
    }
}
