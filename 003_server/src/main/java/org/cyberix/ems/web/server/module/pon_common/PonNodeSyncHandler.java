/*
 * Synchronizes every SNMP object under one tree node in parallel, then saves a summary report and
 * returns the node re-read from the tree. processAll collects the node's sync objects and skips
 * null, vanished, out-of-service, handlerless or disallowed ones. It submits one
 * DeviceSyncProcessor per remaining object to a fixed pool sized by poolSize, the object count and
 * 32, and runs the whole pass under a temporary monitor session that the finally block deletes.
 * interrupt() sets a flag and shuts the pool down, and checkInterrupt between steps turns that
 * flag into a CyberixException. addTime collects the min and max device times that the report
 * prints, and initProps must run before processAll for its pool size to apply.
 */
package org.cyberix.ems.web.server.module.pon_common;

import java.util.Collection;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.SystemReportStorage;
import org.cyberix.ems.web.server.module.pon_common.monitor.sync.DeviceSyncProcessor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.tools.ITimeStatistic;
import org.cyberix.ems.web.server.tools.UserTools;

/**
 * Класс перебора команд для уровня синхронизации ONT + PON по серверной
 * составляющей. т.к. Node это ПОН + ОНТ.
 *
 */
public class PonNodeSyncHandler implements ITimeStatistic {

    /**
     * Key of the property that initProps reads to set poolSize.
     */
    private static final String POOL_SIZE = "process_size";
    /**
     * Upper bound on concurrent device processors, enforced both in initProps and again when
     * processAll sizes the pool.
     */
    private static final int MAX_PROCESS_SIZE = 32;
    /**
     * Stays at 32 unless initProps replaces it.
     */
    private int poolSize = MAX_PROCESS_SIZE;

    /**
     * Pool for the current run: created in processAll, shared with cancelProcessing (reachable
     * through interrupt()), and set back to null when the run finishes.
     */
    private ExecutorService threadPool = null;


    private Logger logger;

    // флаг прерывания
    private boolean interrupt = false;


    /**
     * 0 means no time has been recorded yet, which is how addTime recognizes its first sample.
     */
    private int minTime = 0;
    private int maxTime = 0;
    /**
     * Name of the device that reported maxTime; stays "-" until addTime receives a time above 0.
     */
    private String maxTimeName = "-";

    /**
     * A null logger is accepted; getLogger then falls back to LogWriter.l.
     */
    public PonNodeSyncHandler(Logger logger) {
        this.logger = logger;
    }

    public TreeObj processAll(TreeObj treeObj, User user)
            throws CyberixException {

        // Returns the node re-read by id from TreeContainer after the pass, or the passed treeObj
        // unchanged when there is nothing to synchronize.
        getLogger().debug("NodeSync.process: Start. User:%s", user);
        // Clears any flag left by an earlier interrupt(), otherwise the first checkInterrupt would
        // abort this run at once.
        resetInterrupt();
        MonitorReport report = new MonitorReport();
        report.setName(this.getClass().getName());
        report.setLogger(getLogger());

        // Counts objects whose handler allowed SYNC; it is incremented before the processor is
        // built, so a failed construction still counts, and it becomes the total in the report.
        int deviceCount = 0;

        // Both session values are declared outside the try so the finally block can delete the
        // session on every path.
        User syncMonitorUser = null;
        String monitorSessionId = null;

        try {
            Collection<SnmpObj> syncObjList = TreeContainer.getInstance()
                        .getSyncSnmpInNode(treeObj, user);
            // On this early return the finally block still calls deleteSession, with both session
            // values null, and no report is saved.
            if (syncObjList == null || syncObjList.isEmpty()) {
                getLogger().debug("Noting to syncronize!");
                return treeObj;
            }

            // The size includes any null entries that the loop later skips.
            int snmpSize = syncObjList.size();
            String actionName = SystemAction.SYNC.toString();

            getLogger().debug("NodeSync.process: User:%s. snmpSize = %d; for node = %s",
                        user, snmpSize, treeObj);

            // инициализация числа одновременных потоков
            int currentPoolSize = poolSize;

            // если количество ONT не позволяет использовать
            // pool_size, то поправим currentPoolSize
            if (currentPoolSize > snmpSize) {
                // Clamp to the object count, so with poolSize 32 and 5 objects the pool gets 5
                // threads, while 100 objects give 32.
                currentPoolSize = snmpSize;
            }
            // Second clamp to 32, covering a poolSize never set by initProps.
            if (currentPoolSize > MAX_PROCESS_SIZE) {
                currentPoolSize = MAX_PROCESS_SIZE;
            }

            checkInterrupt();
            // The pool is created only after the interrupt check, so an interrupt before this
            // point leaves threadPool null.
            threadPool = Executors.newFixedThreadPool(currentPoolSize);

            // executeNumber, the start time in milliseconds, is shared by every processor of this
            // run and forms part of each processId.
            getLogger().debug("NodeSync.process: User:%s. currentPoolSize = %d",
                        user, currentPoolSize);
            // номер запуска (текущее время)
            long executeNumber = new Date().getTime();

            checkInterrupt();
            // добавим пользователя-нагрузочную сессию и пулинг
            String login, monitorUserHost;
            // A null user marks a scheduled run; its monitor login is built from the node name,
            // e.g. "SyncNodeProcess|NoneNode" when treeObj is null.
            if (user == null) {
                // если пользователь не передан, то сессия дежурная и мы создаём ее пользователя
                login = "SyncNodeProcess|" + (treeObj == null ? "NoneNode" : treeObj.getName());
                monitorUserHost = "127.0.0.1";
                syncMonitorUser = UserTools.createMonitorUser(login);
            } else {
                // не дежурная сессия
                monitorUserHost = user.getHost();
                // For a user-started run the monitor user is derived from that user with a "|"
                // plus node-name suffix, and the session host is the user's host.
                syncMonitorUser = UserTools.createMonitorUser(user,
                        "|" + (treeObj == null ? "NoneNode" : treeObj.getName()));
                login = syncMonitorUser.getName();
            }
            // новая пульс-сессия
            monitorSessionId = UserTools.createSessionId(login, monitorUserHost);
            // добавить пульс сессию
            UserSessionManager.getInstance().addSession(
                    monitorSessionId, login, monitorUserHost, syncMonitorUser,
                    EmsSessionType.MONITORS, getLogger());

            checkInterrupt();

            // 1-based position in the list, used only in log lines.
            int ic = 0;
            for (SnmpObj gSnmpObj : syncObjList) {
                ic++;

                checkInterrupt();

                if (gSnmpObj == null) {
                    continue;
                }

                // берем "настоящий объект"
                SnmpObj realSnmpObj = TreeContainer.getInstance()
                            .getSnmpObjectById(
                                    gSnmpObj.getId());

                // The list entry is resolved by id to the object currently held in the tree; if it
                // is gone it is logged and skipped.
                if (realSnmpObj == null) {
                    // объект может поменяться и его не будет
                    getLogger()
                                .error("Node sync Finish. realSnmpObj not found. ic = %d; Gui-snmpObj = %s; Node = %s",
                                        ic, gSnmpObj, treeObj);
                    continue;
                }

                getLogger().debug("NextObject for PON sync is : %s (%d)",
                            realSnmpObj.getName(), ic);

                // An object without SnmpParams is treated as in service.
                boolean outOfService = false;
                SnmpParams snmpParams = realSnmpObj.getSnmpParams();
                if (snmpParams != null) {
                    outOfService = snmpParams.isOutOfService();
                }

                if (outOfService) {
                    getLogger().debug("'%s' is OutOfService!",
                                realSnmpObj.getName());
                    continue;
                }

                // The handler is chosen by the object's type; without one the object is skipped.
                ObjectHandler objectHandler =
                            Server.getInstance().getObjectHandlerManager().
                                    getHandler(realSnmpObj.getType());
                // Если неизвестный тип обработчика, то не может его обработать
                if (objectHandler == null) {
                    getLogger()
                                .error("There is no handler for the object '%s' with type '%s'.",
                                        realSnmpObj.getName(),
                                        realSnmpObj.getType());
                    continue;
                }
                // The handler decides per object whether the SYNC action applies.
                boolean handleAllow = objectHandler.
                        isHandleAction(actionName, realSnmpObj);

                getLogger().debug("OBJ '%s' action name '%s' allowed = %b.",
                            realSnmpObj.getName(), actionName, handleAllow);

                if (handleAllow) {
                    // класс перебора действий для дочернего объекта
                    // со своими счетчиками/трэйсами и т.п.
                    deviceCount++;
                    // Any exception while building or submitting one processor is logged, and the
                    // loop moves on to the next object.
                    try {
                        // класс исполнителя действий над конкретным ONT
                        // запоним процессор
                        String processId = Convert.concatObj("PonNodeSyncHandler_",
                                executeNumber,
                                "_",
                                realSnmpObj.getIpAddress()
                                );
                        // deviceCount serves as this processor's sequence number, processId is
                        // "PonNodeSyncHandler_" + start time + "_" + IP address, and this handler
                        // is passed in as an ITimeStatistic.
                        DeviceSyncProcessor syncProcessor = new DeviceSyncProcessor(realSnmpObj, deviceCount,
                                executeNumber, false, monitorSessionId, this,
                                processId, getLogger(), syncMonitorUser);

                        // запихнем synchronizator.
                        if (syncProcessor != null) {
                            // The returned Future is not kept, so failures inside a task do not
                            // reach this method.
                            threadPool.submit(syncProcessor);
                        } else {
                            getLogger()
                                        .error("Error create DeviceSyncProcessor for '%s' with type '%s'.",
                                                realSnmpObj.getName(),
                                                realSnmpObj.getType());
                        }
                    } catch (Exception exc) {
                        getLogger().error(
                                        Convert.concatObj(
                                        "Error perform synchronization of the object '", realSnmpObj.getName(),
                                        "' with type '", realSnmpObj.getType(), "': ", exc,
                                        "\nMoving to the next object."), exc);
                    }
                } // handleAllow
            } // gSnmpObj

            getLogger().debug("pool shutdown");
            // shutdown stops new submissions but lets queued and running processors finish.
            threadPool.shutdown();
            // бесконечное ожидание конца работы объекта mules.
            ic = 0;
            try {
                // Polls once a second with no time limit; after interrupt() the checkInterrupt
                // call throws, which lands in the catch below.
                while (!threadPool.isTerminated()) {
                    getLogger().debug("---- wait shutdown threadPool - sleep 1000 (%d).", ic);
                    Thread.sleep(1000);
                    checkInterrupt();
                    ic++;
                }
            } catch (Exception ex) {
                // The exception is not rethrown after cancelling, so execution continues to the
                // report without the interrupt message.
                cancelProcessing();
            }
        } catch (Exception e) {
            String msg;

            // The flag tells an interrupted run, logged as a warning, from a real failure, logged
            // as an error with the cause.
            if (isInterrupt()) {
                msg = Msg.getMessage("pon_common.server.ponnodesynchandler.handleriterrupted");
                getLogger().warn(msg);
            } else {
                msg = Msg.getMessage("pon_common.server.ponnodesynchandler.engagehandlererror",
                            new Object[]{e.getMessage()});
                getLogger().error(msg, e);
            }
            report.addMsg(msg);
        } finally {
            // The monitor session is removed on every exit path, including the early return and
            // after errors.
            UserSessionManager.getInstance().deleteSession(monitorSessionId, syncMonitorUser,
                    "emsserver", "Finished PonNodeSyncHandler", getLogger());
        }

        // сохранение сформированного отчета...
        report.addMsg(
                    Msg.getMessage("pon_common.server.ponnodesynchandler.totalsurvey",
                        new Object[]{Integer.valueOf(deviceCount)}));

        // Reports the slowest device with its time, plus the fastest time; both are 0 if addTime
        // was never called.
        report.addMsg(
                    Msg.getMessage("pon_common.server.ponnodesynchandler.maxsurveytime",
                        new Object[]{Integer.valueOf(getMaxTime()), getMaxTimeName(), Integer.valueOf(getMinTime())}));

        report.setLogger(getLogger());

        // Reached only after the try completes, so an early return saves no report.
        SystemReportStorage.saveReport(report);

        // запросить ноду из дерева, ибо обновилось
        TreeObj newNode = TreeContainer.getInstance().getObjectById(
                    treeObj.getId());

        // Releases this run's pool; the next processAll creates a new one.
        threadPool = null;
        getLogger().debug("Finish");
        return newNode;
    }

    /**
     * Parses process_size, with -1 as the fallback given to Convert.getInt: "abc" or "0" becomes
     * 1, "50" becomes 32, and "8" stays 8.
     */
    protected void initProps(Properties properties) {
        // вынимаем количество ONT, которые могут одновременно обрабатываться
        String str = properties.getProperty(POOL_SIZE);
        getLogger().info("PonNodeSyncHandler poolSize = %s", str);

        poolSize = Convert.getInt(str, -1);

        if (poolSize <= 0) {
            getLogger().error(
                        "Error parse process pool-size value from string '%s'. Install in 1.", str);
            poolSize = 1;
        } else if (poolSize > MAX_PROCESS_SIZE) {
            poolSize = MAX_PROCESS_SIZE;
            getLogger().error("Installed number of precesses '%s' is more than max allowable value '%d'. Change it to maximum.", str, MAX_PROCESS_SIZE);
        }

        getLogger().info("Create poolSize = %d", poolSize);
    }

    /**
     * Stops the pool with shutdownNow, which interrupts running tasks and drops queued ones, then
     * waits 1 second and polls at most 61 more seconds (ic 0 to 60). Errors are logged and not
     * rethrown.
     */
    private void cancelProcessing() {
        getLogger().debug("Start cancelProcessing");
        try {
            threadPool.shutdownNow();
            threadPool.awaitTermination(1, TimeUnit.SECONDS);
            getLogger().debug("threadPool.isShutdown() = %b", threadPool.isShutdown());
            getLogger().debug("threadPool.isTerminated() = %b", threadPool.isTerminated());
            int ic = 0;
            do {
                if (threadPool.isTerminated()) {
                    break;
                }
                getLogger().debug("---- wait shutdown threadPool - sleep 1000 (%d).", ic);
                Thread.sleep(1000);
                ic++;
            } while (ic <= 60);
        } catch (CancellationException ce) {
            getLogger().error("CancellationException", ce);
        } catch (Exception e) {
            getLogger().error("system error", e);
        }
        getLogger().debug("Finish cancelProcessing");
    }

    /**
     * Falls back to the shared LogWriter.l when no logger was given.
     */
    public Logger getLogger() {

        if (logger == null) {
            return LogWriter.l;
        }
        return logger;
    }

    /**
     * Called between steps of processAll to turn the interrupt flag into an exception that ends
     * the pass.
     */
    public void checkInterrupt() throws CyberixException {
        if (isInterrupt()) {
            throw new CyberixException(Msg.getMessage("pon_common.server.ponnodesynchandler.occuredinterruption"));
        }
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    /**
     * Because processAll blocks while waiting for the pool, this must come from another caller;
     * the flag is set before cancelProcessing so the waiting loop also sees it.
     */
    public void interrupt() {
        // производим прерывание
        getLogger().debug("+++++++++++++ interrupt +++++++++++++++++");
        interrupt = true;
        cancelProcessing();
    }

    /**
     * Example: times 120, 80, 300 (device "b") leave minTime 80, maxTime 300 and maxTimeName "b".
     */
    @Override
    public void addTime(int time, String deviceName) {
        // 0 - минимальное время еще не задано
        if (minTime == 0 || minTime > time) {
            minTime = time;
        }

        if (maxTime < time) {
            maxTime = time;
            maxTimeName = deviceName;
        }
    }

    public int getMinTime() {
        return minTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public String getMaxTimeName() {
        return maxTimeName;
    }

    /**
     * Called at the start of processAll so that each run begins uninterrupted.
     */
    public void resetInterrupt() {
        interrupt = false;
    }
}
