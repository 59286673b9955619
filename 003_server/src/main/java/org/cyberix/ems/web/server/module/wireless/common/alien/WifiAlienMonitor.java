/*
 * Scans the Wi-Fi surroundings of every wireless point in the tree and records what each one hears
 * as alien entries. Each run resets the counters and stores the monitor name. If the map of our
 * MAC addresses in WifiMacContainer is empty, the run stops at once. Otherwise it sends one
 * GenerateAlien task per device to a 10-thread pool and waits up to 30 minutes for the pool to
 * drain. It then purges old entries from WifiAlienContainer and, unless the user interrupted the
 * run, publishes a change alert.
 */
package org.cyberix.ems.web.server.module.wireless.common.alien;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import lombok.Getter;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.module.wireless.common.radioinfo.WIFISurroundInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tests.TestThreadPoolExecutor;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.quartz.JobDataMap;

public class WifiAlienMonitor extends Monitor {

    /** Alien lifetime property key */
    private static final String ALIEN_LIFE_TIME = "alien_life_time";
    /**
     * Default for alienLifeTime, used when the alien_life_time property is missing, of another
     * type or not an integer.
     */
    private static final Integer DefAlienLifeTime = 3;
    /**
     * Lombok on a static field generates a static getAlienLifeTime(), so other classes read the
     * value that initProps last set.
     */
    @Getter
    private static Integer alienLifeTime = DefAlienLifeTime;

    /**
     * Both counters are reset at the start of each run. ok counts devices whose scan was stored
     * and err counts devices that threw CyberixException. They are atomic because pool threads
     * increment them.
     */
    private static final AtomicInteger ok = new AtomicInteger(0);
    private static final AtomicInteger err = new AtomicInteger(0);
    /**
     * A new executor is built on every run, so myNotify acts on the pool of the current or latest
     * run.
     */
    private TestThreadPoolExecutor poolExecutor;
    /**
     * Static and null until the first process call; until then containsBlacklist answers false.
     */
    private static String monitorName = null;

    /**
     * Builds the WIFI_ALIEN change alert and publishes it through the AlertDispatcher singleton.
     */
    public static void sendReloadAlert() {
        AlertCyberix alert = WifiAlienMonitor.createAlienClientsAlert();
        AlertDispatcher.getInstance().publish(alert);
    }

    /**
     * The alert has source id 1, type SYSTEM, code change_device, priority INFO and status
     * FINISHED, so it reports a change rather than a fault.
     */
    public static ChangeAlert createAlienClientsAlert() {
        ChangeAlert alert = new ChangeAlert();
        alert.setSourceId(1);
        alert.setSubcode("WIFI_ALIEN");
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        return alert;
    }

    /**
     * Looks up the first MonitorInfo registered under the last run's monitor name. Any exception,
     * for example when no such info exists, gives false rather than propagating.
     */
    public static Boolean containsBlacklist(int objId) throws CyberixException {
        try {
            if (monitorName == null) {
                return false;
            }
            MonitorInfo monitorInfo = Server.getInstance().getMonitorManager().getFirstMonitorInfo(monitorName);
            return monitorInfo.getDeviceBlackList().contains(objId);
        }catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    @Override
    public void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report) throws CyberixException {
        try {
            getLogger().info("WifiAlienMonitor: Start.");
            ok.set(0);
            err.set(0);
            monitorName = this.getName();

            // Returning here sends no alert, runs no deleteOld and leaves both counters at zero.
            if (WifiMacContainer.size() == 0) {
                return;
            }
            // Запускаем задания по-девайсно
            poolExecutor = new TestThreadPoolExecutor("AlienGetterThread", 10);
            for (SnmpObj snmpObj : TreeContainer.getInstance().getCurrentInstanceSnmpObjects()) {
                // The interrupt is checked before each device is submitted, so a stop request ends
                // submission midway.
                if (isInterrupt()) {
                    return;
                }
                if (!(snmpObj instanceof WirelessPointObj)) {
                    continue;
                }
                if (checkIsAtBlackList(monitorInfo, snmpObj, report)) {
                    continue;
                }
                poolExecutor.execute(new GenerateAlien(snmpObj));
            }
            // shutdown stops new submissions. The boolean from awaitTermination is ignored, so
            // deleteOld runs even if tasks are still working after 30 minutes.
            poolExecutor.shutdown();
            poolExecutor.awaitTermination(30, TimeUnit.MINUTES);

            // Удаляем старые объекты
            WifiAlienContainer.deleteOld();

        } catch (InterruptedException e) {
            // An InterruptedException skips deleteOld, but control still reaches the isInterrupt
            // check below. If the user did not request the stop, the reload alert is still sent.
            getLogger().info("WifiAlienMonitor.work interrupt");
        }
        if (isInterrupt()) {
            getLogger().info("WifiAlienMonitor interrupt by user.");
            return;
        }
        sendReloadAlert();
        getLogger().debug("WifiAlienMonitor: ok " + ok.get() + ", err " + err.get() + ", size alien container " + WifiAlienContainer.size());
    }

    @Override
    protected void initProps(CyberixParams properties) {
        // Example: a value of "5" sets 5. A value of "abc" or a missing property resets the
        // lifetime to 3 and logs an error.
        Object value = properties.get(ALIEN_LIFE_TIME);
        if (value instanceof MonitorProp monitorProp) {
            String str = monitorProp.getValue();
            try {
                alienLifeTime = Integer.valueOf(str);
            } catch (NumberFormatException nfe) {
                alienLifeTime = DefAlienLifeTime;
                getLogger().error("alienLifeTime = %s - not number. Set default value", str);
            }
        }
        else {
            WifiAlienMonitor.alienLifeTime = DefAlienLifeTime;
            getLogger().error("%s: not match. Set default value", ALIEN_LIFE_TIME);
        }
    }

    @Override
    public void myNotify() {
        // shutdownNow interrupts the running GenerateAlien tasks and drops the queued ones, which
        // lets awaitTermination in process return early.
        poolExecutor.shutdownNow();
    }

    @Override
    public boolean isBlackList() {
        return true;
    }

    /**
     * Runs on a pool thread and updates the shared static counters. The adapter is resolved in the
     * constructor, on the submitting thread.
     */
    private class GenerateAlien implements Runnable {
        private final SnmpObj snmpObj;
        private final IWirelessAdapter adapter;

        GenerateAlien(SnmpObj snmpObj) {
            this.snmpObj = snmpObj;
            adapter = ((WirelessPointObj)snmpObj).getWirelessAdapter();
        }

        @Override
        public void run() {
            try {
                // A device whose stored MAC is shorter than 16 characters is skipped and counted
                // neither as ok nor as err. A null MAC does not take this branch.
                if (snmpObj.getDbMac() != null && snmpObj.getDbMac().length() < 16) {
                    getLogger().debug("Device hasn't mac address");
                    return;
                }
                // The radio channels are fetched before the emptiness check, so an empty scan
                // still costs that query.
                List<WIFISurroundInfo> surroundList = adapter.getWIFISurroundDataBulkPlusGet(snmpObj.getSnmpParams(), true, false);
                List<Integer> radioChannel = adapter.getRadioChannels(snmpObj);
                if (surroundList == null || surroundList.isEmpty()) {
                    return;
                }
                // Each scan entry is inserted separately, and every entry carries the same radio
                // channel list.
                for (WIFISurroundInfo surroundInfo : surroundList) {
                    WifiAlienContainer.insertAlien(surroundInfo, snmpObj, radioChannel);
                }
                ok.incrementAndGet();
            } catch (CyberixException e) {
                getLogger().debug(() -> "Can't get data from device: " + snmpObj.getName());
                err.incrementAndGet();
            }
        }
    }
}
