/*
 * Runs one pass of the termo monitor over every SNMP object of the current instance. It drops
 * objects that are out of service, black-listed, unavailable, without SNMP parameters, or whose
 * real subtype or unit list cannot be synced. It also drops objects with no termo config, or whose
 * config says skip. Each remaining device gets its own OLTTermoDeviceProcessor on a fixed thread
 * pool built for this run. The pass then waits for the pool to drain and reports the submitted and
 * skipped counts. Pool size, decision amount and the shared answer size come from initProps, which
 * must run first.
 */
package org.cyberix.ems.web.server.monitor.monitors.termo;

import java.util.Collection;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.mes.MesBaseObj;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.tools.ServerTools;
import org.quartz.JobDataMap;

/**
 * Monitor Get Termostat with multiple Threads.
 */
public class CheckOLTTermoMonitor extends Monitor {

    /**
     * Executors.newFixedThreadPool rejects a size below one, so this starting value must be
     * replaced by initProps before process runs.
     */
    private int poolSize = -10;
    /**
     * Handed unchanged to every OLTTermoDeviceProcessor; initProps reads it from decision_factor,
     * with the MIN/MAX constants of StockOLTTermoQueue passed as bounds.
     */
    private int make_decision_amount = 1;
    /**
     * Built anew at the start of each process call and set back to null in its finally block, so
     * it only holds a pool while a run is in progress.
     */
    private ExecutorService threadPool = null;

    @Override
    protected void process(final JobDataMap triggerDataMap, final MonitorInfo monitorInfo, final MonitorReport report) throws CyberixException {
        Monitor.Report.initAllLabels();
        MonitorsLanguageLabel.initAllLabels();
        // Stored before any task is submitted, because StockOLTTermoQueue.getTermo only creates a
        // device entry when monitorInfo is set.
        StockOLTTermoQueue.setMonitorInfo(monitorInfo);
        getLogger().debug("Start");
        int deviceCount = 0;
        int passDevice = 0;
        int allDevice = 0;
        report.setLogger(super.getLogger());

        try {
            Collection<SnmpObj> snmpList = TreeContainer.getInstance().getCurrentInstanceSnmpObjects();
            int maxSize = snmpList.size();
            getLogger().debug("Start. snmpObj list maxSize = %d", maxSize);

            threadPool = Executors.newFixedThreadPool(poolSize);

            for (SnmpObj snmpObj : snmpList) {
                // Checked once per object, so an interrupted run stops submitting tasks before the
                // end of the list.
                checkInterrupt();

                getLogger().debug(() -> "Start processing object " + snmpObj.getName());
                // The three tests are short-circuited, so an out-of-service object is never
                // checked against the black list.
                if (checkOutOfService(snmpObj, report)
                        || checkIsAtBlackList(monitorInfo, snmpObj, report)
                        || snmpObj.getAbsoluteDeviceStatus() == AvailableStatus.ERROR) {
                    // skip
                    passDevice++;
                    getLogger().debug(() -> "Object in black list, out of service or unavailable. Skip " + snmpObj.getName());
                    continue;
                }

                if (snmpObj.getSnmpParams() == null) {
                    // пользовательский протокол
                    passDevice++;
                    continue;
                }

                FullNameObj fullNameObj = snmpObj.getFullObjType();

                // Sync is tried at most once per pass, and the defined check is repeated
                // afterwards because the sync may leave the subtype unknown.
                if (snmpObj.useRealSubtype()) {
                    if (!snmpObj.isRealSubtypeDefined()) {
                        ServerTools.syncRealDevType(snmpObj, getLogger(), EmsSessionType.MONITORS);
                    }

                    if (!snmpObj.isRealSubtypeDefined()) {
                        // не удалось определить реальный  тип устройства, пропускаем его
                        getLogger().info(SystemLanguageLabel.NO_SYNC_F.getNameFormat(snmpObj.getName()));
                        passDevice++;
                        continue;
                    }

                    // The termo config lookup below uses the full name, so it now resolves against
                    // the real subtype rather than the declared one.
                    fullNameObj.setSubtype(snmpObj.getRealSubtype());
                }

                // Devices that declare units need their unit list before processing; as with the
                // subtype, one sync attempt is made and an empty result skips the device.
                if (snmpObj instanceof MesBaseObj && ((MesBaseObj) snmpObj).withUnits()) {
                    MesBaseObj mesObj = (MesBaseObj) snmpObj;
                    if (!mesObj.isUnitsDefined()) {
                        ServerTools.syncUnitList(mesObj, getLogger());
                    }

                    if (!mesObj.isUnitsDefined()) {
                        getLogger().info(SystemLanguageLabel.NO_UNITS_F.getNameFormat(snmpObj.getName()));
                        passDevice++;
                        continue;
                    }
                }

                // Returns null when the loaded termo configuration has no devicetype entry for
                // this full type name.
                DeviceTermoInfo deviceTermoInfo = StockOLTTermoQueue.getDevType(fullNameObj.getFullName());
                if (deviceTermoInfo == null) {
                    getLogger().debug("Can't get termo config for '%s'", fullNameObj);
                    passDevice++;
                    continue;
                }

                // A device with no sensors in its config is still processed when it has slots.
                if (deviceTermoInfo.isSkip()
                        || (deviceTermoInfo.getSensors().isEmpty() && !snmpObj.hasSlots())) {
                    passDevice++;
                    continue;
                }

                deviceCount++;

                OLTTermoDeviceProcessor processor = new OLTTermoDeviceProcessor(snmpObj, deviceTermoInfo, make_decision_amount, getLogger());
                // The task runs on the pool independently of this loop; nothing here waits on its
                // result.
                threadPool.submit(processor);
            }

            getLogger().debug("pool shutdown");
            // shutdown lets already submitted tasks finish; the loop then polls every 2 seconds
            // until all of them end.
            threadPool.shutdown();
            int ic = 0;
            try {
                while (!threadPool.isTerminated()) {
                    getLogger().debug(Convert.concatObj("---- wait shutdown threadPool - sleep 2000 (", ic, ")"));
                    Thread.sleep(2 * 1000);
                    checkInterrupt();
                    ic++;
                }
            } catch (Exception ex) {
                getLogger().error("Thread processing error : ", ex);
                cancelProcessing();
            }

        } catch (Exception ex) {
            // Any failure while filtering or submitting lands here, and the message added to the
            // report depends on whether the monitor was interrupted.
            getLogger().error("Error : ", ex);
            String msg;
            if (this.isInterrupt()) {
                msg = "Monitor is interrupted";
                getLogger().warn(msg);
            } else {
                msg = Convert.concatObj("Error while monitor working: ", ex.getMessage());
                getLogger().error(msg, ex);
            }
            report.addMsg(msg);

        } finally {
            // Runs on every path, including a clean finish, so the pool is always shut down and
            // the queue sizes are always logged.
            cancelProcessing();
            threadPool = null;
        }

        // Added after the try block, so the counts are reported even when the run ended with an
        // error.
        report.addMsg(Monitor.Report.deviceCounter.getTextFormat(allDevice, deviceCount, passDevice));

        getLogger().debug("Finish");
    }

    /**
     * Forces the pool down with shutdownNow, which interrupts running tasks, and waits up to 1
     * second. It then polls once per second and gives up after 61 more sleeps, leaving any
     * still-running tasks behind. Exceptions are only logged, and it ends by logging the sizes of
     * the shared StockOLTTermoQueue maps.
     */
    private void cancelProcessing() {
        getLogger().debug("Start");

        try {
            threadPool.shutdownNow();
            threadPool.awaitTermination(1, TimeUnit.SECONDS);

            getLogger().debug("threadPool.isShutdown() = %b", threadPool.isShutdown());
            getLogger().debug("threadPool.isTerminated() = %b", threadPool.isTerminated());

            int ic = 0;
            while (!threadPool.isTerminated()) {
                getLogger().debug(Convert.concatObj("---- wait shutdown threadPool - sleep 1000 (", ic, ")"));
                Thread.sleep(1000);
                // ic reaches 61 after the 61st sleep, so the extra wait is at most about a minute.
                if (++ic > 60) {
                    break;
                }
            }
        } catch (CancellationException е) {
            getLogger().error("CancellationException", е);
        } catch (Exception ex) {
            getLogger().error("system error", ex);
        }
        getLogger().info("Finish monitor. Queue info : %s", StockOLTTermoQueue.getInfo());
    }

    /**
     * With no properties all three settings take their DEF_ values; otherwise each property string
     * is read through Convert.getInt with the DEF_ constant as fallback and the MIN_/MAX_
     * constants as limits.
     */
    @Override
    protected void initProps(CyberixParams properties) {
        int max_answer_size;

        if (properties == null) {
            poolSize = StockOLTTermoQueue.DEF_PROCESS_SIZE;
            max_answer_size = StockOLTTermoQueue.DEF_SIZE;
            make_decision_amount = StockOLTTermoQueue.DEF_make_decision_amount;

        } else {
            String str = properties.getProperty(StockOLTTermoQueue.PARAM_process_size);
            getLogger().info("%s = %s", StockOLTTermoQueue.PARAM_process_size, str);
            poolSize = Convert.getInt(str, StockOLTTermoQueue.DEF_PROCESS_SIZE, StockOLTTermoQueue.MIN_PROCESS_SIZE, StockOLTTermoQueue.MAX_PROCESS_SIZE);

            str = properties.getProperty(StockOLTTermoQueue.PARAM_reportsAmount);
            getLogger().info("%s = %s", StockOLTTermoQueue.PARAM_reportsAmount, str);
            max_answer_size = Convert.getInt(str, StockOLTTermoQueue.DEF_SIZE, StockOLTTermoQueue.MIN_SIZE, StockOLTTermoQueue.MAX_SIZE);

            str = properties.getProperty(StockOLTTermoQueue.PARAM_MakeDecisionFactor);
            getLogger().info("%s = %s", StockOLTTermoQueue.PARAM_MakeDecisionFactor, str);
            make_decision_amount = Convert.getInt(str, StockOLTTermoQueue.DEF_make_decision_amount, StockOLTTermoQueue.MIN_make_decision_amount, StockOLTTermoQueue.MAX_make_decision_amount);
        }

        // Written to a static field, so the answer size applies to every user of
        // StockOLTTermoQueue, not just this monitor instance.
        StockOLTTermoQueue.MAX_ANSWER_SIZE = max_answer_size;

        getLogger().info("Monitor inited with %s=%d, %s=%d, %s=%d",
                StockOLTTermoQueue.PARAM_process_size, poolSize,
                StockOLTTermoQueue.PARAM_reportsAmount, max_answer_size,
                StockOLTTermoQueue.PARAM_MakeDecisionFactor, make_decision_amount);
    }

    @Override
    public String getAdditionalInfo() throws CyberixException {
        // Returns null when no device types are loaded, rather than an empty text.
        if (StockOLTTermoQueue.getDevTypes().isEmpty()) {
            return null;
        }

        StringBuilder sb = new StringBuilder(1024);

        // ищем среди всех сенсоров сенсор с максимальной длиной о его title
        // это нужно для красивого выравнивания при выводе
        int maxAdTab = Integer.MIN_VALUE;
        for (DeviceTermoInfo dInfo : StockOLTTermoQueue.getDevTypes().values()) {
            for (SensorTermoInfo ses : dInfo.getSensors()) {
                // Measures each title in 8-character tab stops after adding 2 for the quotes. A
                // 30-character title gives (30 + 2) / 8 = 4, and a 14-character one gives 16 / 8 =
                // 2.
                maxAdTab = Math.max((ses.getTitle().length() + 2) / 8, maxAdTab);
            }
        }

        for (DeviceTermoInfo dInfo : StockOLTTermoQueue.getDevTypes().values()) {
            sb.append(MonitorsLanguageLabel.DEVICE_TYPE.getName());
            sb.append(":\t")
                    .append(dInfo.getFullTypeObj())
                    .append("\n");

            for (SensorTermoInfo ses : dInfo.getSensors()) {
                sb.append("\t");
                sb.append(MonitorsLanguageLabel.SENSOR.getName());
                sb.append(":\t")
                        .append("\"")
                        .append(ses.getTitle())
                        .append("\"")
                        .append("\t");

                // With the longest title at 4 tab stops, a title at 2 gets 4 - 2 = 2 extra tabs,
                // so the level columns line up.
                int adTab = maxAdTab - ((ses.getTitle().length() + 2) / 8);

                for (int ii = 0; ii < adTab; ii++) {
                    sb.append("\t");
                }

                sb.append(MonitorsLanguageLabel.MAJOR_LEVEL.getName())
                        .append(": ").append(ses.getLimitMajor())
                        .append("\t")
                        .append(MonitorsLanguageLabel.CRITICAL_LEVEL.getName())
                        .append(": ").append(ses.getLimitCritical())
                        .append("\n");
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    @Override
    public boolean isBlackList() {
        return true;
    }
}
