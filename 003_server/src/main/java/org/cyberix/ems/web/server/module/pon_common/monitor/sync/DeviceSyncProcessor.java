/*
 * Runs the sync of one device on a pool thread and records how long it took. The thread is renamed
 * to the process id for the run, then the device's ObjectHandler is looked up and asked to sync.
 * For a PON device whose sync status is set, storeOntStat then gathers the results of every ONT
 * statistics handler and stores them in one insert. Failures are logged and not rethrown, so the
 * pool thread keeps running. The elapsed time and the original thread name are always handled in
 * the finally block.
 */
package org.cyberix.ems.web.server.module.pon_common.monitor.sync;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.server.module.pon_common.db.OntStatStorage;
import org.cyberix.ems.web.server.module.pon_common.ontStat.OntStatServerHandler;
import org.cyberix.ems.web.server.module.pon_common.ontStat.OntStatServerManager;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.tools.ITimeStatistic;

/**
 * Synchronizes one device of a node sync run (run in the thread pool of the run) and reports the
 * time it took to the run's statistics.
 */
public class DeviceSyncProcessor implements Runnable {

    /** The ONT statistics handlers, one of each statistics type. */
    private static final OntStatServerManager ONT_STAT = new OntStatServerManager();

    /**
     * Device to sync; it also selects the ObjectHandler and, when it is a PonDeviceObj, the ONT
     * statistics to store.
     */
    private final SnmpObj snmpObj;
    private final int number;
    /**
     * Run number; it goes into the debug line and is passed to every ONT statistics handler.
     */
    private final long executeNumber;
    /**
     * Chooses the session type of the ProcessContext: GUI_USERS when true, MONITORS when false.
     */
    private final boolean interactive;
    private final String sessionId;
    private final ITimeStatistic statistic;
    private final String processId;
    private final Logger logger;
    private final User user;

    /**
     * @param snmpObj the device
     * @param number sequence number of the device in the run
     * @param executeNumber number of the run
     * @param interactive true for a sync asked by a user
     * @param sessionId session of the run
     * @param statistic time statistics of the run
     * @param processId process id (thread name)
     * @param logger logger of the run
     * @param user user of the run
     */
    public DeviceSyncProcessor(SnmpObj snmpObj, int number, long executeNumber, boolean interactive, String sessionId,
            ITimeStatistic statistic, String processId, Logger logger, User user) {
        this.snmpObj = snmpObj;
        this.number = number;
        this.executeNumber = executeNumber;
        this.interactive = interactive;
        this.sessionId = sessionId;
        this.statistic = statistic;
        this.processId = processId;
        this.logger = logger;
        this.user = user;
    }

    /** Stores the ONT statistics of a synced OLT (every handler of OntStatServerManager) under the run number. */
    @SuppressWarnings("unchecked")
    private void storeOntStat() throws CyberixException {
        // Only a PonDeviceObj whose isSyncStatus() is true after the sync gets statistics; any
        // other device returns without touching storage.
        if (!(snmpObj instanceof PonDeviceObj) || !((PonDeviceObj<?>) snmpObj).isSyncStatus()) {
            return;
        }
        List<OntStatInfo> stats = new ArrayList<>();
        for (OntStatServerHandler statHandler : ONT_STAT.getHandlers()) {
            // ONT_STAT is static, so every processor shares the same handler set; the third
            // argument is always null here.
            Collection<OntStatInfo> stat = statHandler.processStat((PonDeviceObj<OntCommonObj>) snmpObj, executeNumber, null, logger);
            // A handler may give null, which is skipped so that addAll is never called on it.
            if (stat != null) {
                stats.addAll(stat);
            }
        }
        // One insert for all handlers, and it is reached even when the list is empty.
        OntStatStorage.insertStat(stats, logger);
    }

    /**
     * Logged exceptions do not reach the pool, and the time is recorded on every path, including
     * the early return when no handler exists.
     */
    @Override
    public void run() {
        // The old name is saved so that the pooled thread gets it back in finally and does not
        // carry this run's process id into later tasks.
        String oldName = Thread.currentThread().getName();
        Thread.currentThread().setName(processId);
        // Timing starts before the handler lookup, so the recorded time covers the lookup, the
        // sync and the statistics storage.
        long start = System.currentTimeMillis();
        try {
            ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj);
            if (handler == null) {
                logger.error("There is no handler for the object '%s' with type '%s'.", snmpObj.getName(), snmpObj.getType());
                return;
            }
            logger.debug("[%d/%d] sync '%s' (%s)", executeNumber, number, snmpObj.getName(), snmpObj.getIpAddress());
            // A sync asked for by a user runs as GUI_USERS, and a monitor run runs as MONITORS;
            // the cause is always SyncDevice.
            ProcessContext context = new ProcessContext(interactive ? EmsSessionType.GUI_USERS : EmsSessionType.MONITORS,
                    CauseEnum.SyncDevice);
            handler.sync(snmpObj, user, logger, context);
            // Runs only after a sync that did not throw, so a failed sync stores no statistics.
            storeOntStat();
        } catch (Exception e) {
            // This also catches errors from storeOntStat, which are logged the same way as sync
            // failures.
            logger.error("Sync of '" + snmpObj.getName() + "' (" + snmpObj.getIpAddress() + ") failed, session "
                    + sessionId, e);
        } finally {
            // Elapsed milliseconds are cast to int; for example, a start at 1000 and an end at
            // 2500 records 1500 against the device name.
            statistic.addTime((int) (System.currentTimeMillis() - start), snmpObj.getName());
            Thread.currentThread().setName(oldName);
        }
    }
}
