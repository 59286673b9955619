/*
 * Collects PON channel data for every supported OLT below a tree object, querying the devices in
 * parallel. handle walks the subtree from the object named in the filter function and descends
 * into nodes. For each accessible Ltp8xObj, Lte8StObj or MA4000Obj device whose name passes the
 * host name filter, it submits a PonChannelListProcessor to a fixed thread pool, and all
 * processors add their results to one shared Vector. It then shuts the pool down and polls every
 * two seconds until all tasks finish or the command is cancelled. Finally it stores the host name
 * and slot filters in the user's profile and returns the collected list.
 */
package org.cyberix.ems.web.server.command.system.commander.ponList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.ponList.SfpDataAllInfo;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.userProfile.IntegerUserProfileParam;
import org.cyberix.ems.web.common.userProfile.StringUserProfileParam;
import org.cyberix.ems.web.common.userProfile.UserProfileParam;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.UserProfileStorage;

/**
 * Чтение таблицы каналов PON сразу для нескольких устройств
 */

public class GetPonListAllCommander extends Commander {

    private static final int MAX_PROCESS_SIZE = 100;
    StringUserProfileParam hostP = null;
    IntegerUserProfileParam slotP = null;
    /**
     * Number of worker threads, so at most this many devices are queried at the same time. Further
     * processors wait in the pool's unbounded queue.
     */
    private int poolSize = 60;
    private ExecutorService threadPool = null;
    /**
     * Incremented for each submitted device and handed to its processor as that processor's
     * number. The field is only ever incremented in this class.
     */
    private int deviceCount = 0;
    /**
     * One SNMP handler, created with the commander and shared by every processor it submits.
     */
    private SnmpPonListAll snmpHandler = null;

    public GetPonListAllCommander() {
        snmpHandler = new SnmpPonListAll();
    }


    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        handle_multi(command, response, logger);
    }

    private void handle_multi(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // The cast sits outside the try block, so a function of another type escapes as
        // ClassCastException.
        FieldFilterFunction function = (FieldFilterFunction) command.getFunction();

        try {
            TreeObj startObj = TreeContainer.getInstance().getObjectById(function.getObjId());
            Collection<TreeObj> childrens = startObj.getChildrens();

            // Vector's methods are synchronized, so pool threads can add to it concurrently while
            // this thread later reads it.
            Vector<SfpDataAllInfo> data = new Vector<SfpDataAllInfo>();
            // A new pool is created on every call and stored in the field, which
            // extractOltFromNode_multi and cancelProcessing use.
            threadPool = Executors.newFixedThreadPool(poolSize);

            // With no children nothing is submitted. The pool then terminates at once and an empty
            // list is returned, with the filters still saved.
            if (childrens != null && !childrens.isEmpty()) {
                for (TreeObj treeObj : childrens) {
                    /* Проверка прав доступа к объекту */
                    if (treeObj.isNode() || CRoleTools.checkTreeObjectAccess(command.getUser(), treeObj, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                        extractOltFromNode_multi(data, treeObj, function, logger, command.getUser());
                    } else {
                        logger.debug("%s: %s", treeObj.getName(), CommonLanguageLabel.NO_ACCESS_RIGHTS.getName());
                    }
                }
            }

            // Завершаем работу pool
            logger.debug("pool shutdown. process size = ", deviceCount);
            // shutdown lets the submitted processors finish but accepts no new ones. The loop
            // below waits for them.
            threadPool.shutdown();
            int ic = 0;
            try {
                // Polls every 2 seconds, checking for a cancel request after each sleep. For
                // example, when ic reaches 3, about 6 seconds have passed.
                while (!threadPool.isTerminated()) {
                    logger.debug("---- wait shutdown threadPool - sleep 2000 (%d).", ic);
                    Thread.sleep(2 * 1000);
                    if (isCancel()) {
                        // Caught by the catch just below, which cancels the pool and throws a new
                        // CyberixException out of handle.
                        throw new CyberixException(23123, "Interruption this working.");
                    }
                    ic++;
                }
            } catch (CyberixException ee) {
                logger.info("Interrupt command.");
                cancelProcessing(logger);
                throw new CyberixException("Interruption this working.");
            } catch (Exception e) {
                logger.error("Handle multi process error", e);
            }

            //Сохранение фильтров в БД
            savePonChFiltersToDB(command.getUser().getId(), function, logger);

            logger.debug("load data = %s", data);
            response.setParam(data);
        } catch (CyberixException elE) {
            throw elE;
        } catch (Exception e) {
            logger.error("System error", e);
            throw new SystemErrorException(e, new Object[]{"Load PON channels system error:\n", e});
        } finally {
            // Calling shutdown again has no effect after the earlier call. It makes sure the pool
            // stops taking work when an earlier step threw.
            if (threadPool != null) {
                threadPool.shutdown();
            }
        }

        logger.debug("Finish");
    }

    /**
     * shutdownNow interrupts the running processors, then the method waits one second and polls at
     * one-second intervals. ic reaches 5 after the fifth sleep and the loop breaks, so it gives up
     * after about six seconds whether or not the pool has terminated.
     */
    private void cancelProcessing(Logger logger) {
        logger.info("Start");
        try {
            threadPool.shutdownNow();

            threadPool.awaitTermination(1, TimeUnit.SECONDS);

            logger.debug("threadPool.isShutdown() = %b", threadPool.isShutdown());
            logger.debug("threadPool.isTerminated() = %b", threadPool.isTerminated());

            int ic = 0;
            while (!threadPool.isTerminated()) {
                logger.debug(Convert.concatObj(new Object[]{"---- wait shutdown threadPool - sleep 1000 (", ic, ")"}));
                Thread.sleep(1000);
                ic++;
                if (ic > 4)
                    break;
            }
        } catch (CancellationException ce) {
            logger.error("CancellationException", ce);
        } catch (Exception e) {
            logger.error("system error", e);
        }

        logger.info("Finish");
    }

    /**
     * A non-leaf object of type NODE is expanded into its children with the same access rule as
     * handle. A supported device that passes the name filter is submitted to the pool, and
     * anything else is only logged. Submission returns at once, so the whole walk finishes before
     * most devices are queried.
     */
    private void extractOltFromNode_multi(Vector<SfpDataAllInfo> data,
                                          TreeObj treeObj,
                                          FieldFilterFunction function,
                                          Logger logger,
                                          User user) throws CyberixException {
        logger.debug("process treeObj = ", treeObj);
        try {
            if (treeObj.getType().equals("NODE") && !treeObj.isLeaf()) {
                for (TreeObj treeObj2 : treeObj.getChildrens()) {
                    /* Проверка прав доступа к объекту */
                    if (treeObj2.isNode() || CRoleTools.checkTreeObjectAccess(user, treeObj2, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                        extractOltFromNode_multi(data, treeObj2, function, logger, user);
                    } else {
                        logger.debug("%s: %s", treeObj2.getName(), CommonLanguageLabel.NO_ACCESS_RIGHTS.getName());
                    }
                }
            } else if (treeObj instanceof Ltp8xObj || treeObj instanceof Lte8StObj || treeObj instanceof MA4000Obj) {
                // Обработка PON каналов
                SnmpObj snmpObj = (SnmpObj) treeObj;

                if (okByCommonFilter(snmpObj, function)) {
                    // The counter is raised before the processor is created, so the first device
                    // of a fresh commander gets number 1.
                    deviceCount++;

                    PonChannelListProcessor processor = new PonChannelListProcessor(snmpObj, deviceCount, data, function, logger, snmpHandler);
                    threadPool.submit(processor);
                }
            } else {
                logger.debug("Устройство '", treeObj.getName(), "' не содержит данных Каналы PON");
            }
        } catch (CyberixException elExc) {
            throw elExc;
        } catch (Exception exc) {
            // Errors other than CyberixException are wrapped with code 300.
            throw new CyberixException(300, new Object[]{"Ошибка получения данных PON в узле : ", exc});
        }
    }


    /**
     * Only filters whose database field ends with Hostname and that have a value are applied, as a
     * case-sensitive substring match on the device name: "olt" accepts "olt-12" but not "OLT-12".
     * When several such filters exist, the last one in iteration order decides. With none, every
     * device passes.
     */
    private boolean okByCommonFilter(SnmpObj snmpObj, FieldFilterFunction function) {
        Iterator<FieldFilter> it = null;
        FieldFilter filter = null;

        boolean okName = true;

        it = function.getFiltersManager().getFilters().iterator();

        while (it.hasNext()) {
            filter = it.next();

            if (filter.getDbField().endsWith("Hostname") && filter.getValue() != null) {
                okName = snmpObj.getName().contains(filter.getValue().toString());
            }
        }

        return okName;
    }

    /**
     * Сохранение в БД фильтров каналов PON.
     *
     * @param iuser    идентификатор пользователя
     * @param function FieldFilterFunction
     * @param logger   logger
     */
    private void savePonChFiltersToDB(int iuser, FieldFilterFunction function, Logger logger) {
        // Stays null when there is no Hostname filter or the filter has no value.
        String hostToSave = null;
        // Starts at -2, meaning no Slot filter or no value. A value that is not an integer becomes
        // -1.
        Integer slotToSave = -2;

        FieldFilter filter = null;
        FieldFilterManager filtersManager = function.getFiltersManager();

        if (filtersManager != null) {
            // Looked up by the exact key Hostname, unlike okByCommonFilter, which matches any
            // database field ending with Hostname.
            if (filtersManager.getFilter("Hostname") != null) {
                filter = filtersManager.getFilter("Hostname");
                if (filter.getValue() != null) {
                    hostToSave = filter.getValue().toString();
                }
            }

            if (filtersManager.getFilter("Slot") != null) {
                filter = filtersManager.getFilter("Slot");
                if (filter.getValue() != null) {
                    try {
                        int slot = Integer.parseInt(filter.getValue().toString());
                        slotToSave = slot;
                    } catch (NumberFormatException exN) {
                        slotToSave = -1;
                    }
                }
            }
        }

        List<UserProfileParam> paramList = new ArrayList<UserProfileParam>();

        logger.debug("hostToSave = ", hostToSave);
        // With a host, the value is the host and the database value is empty. Without one, the
        // value is empty and the database value is -1.
        if (hostToSave != null) {
            hostP = new StringUserProfileParam("NodePonChannelFilters.Hostname", "NodePonChannelFilters.Hostname", hostToSave);
            hostP.setDbValue("");
            hostP.setValue(hostToSave);

            paramList.add(hostP);
        } else {
            hostP = new StringUserProfileParam("NodePonChannelFilters.Hostname", "NodePonChannelFilters.Hostname", "");
            hostP.setDbValue("-1");
            hostP.setValue("");

            paramList.add(hostP);
        }

        logger.debug("slotToSave = ", slotToSave);
        // Any slot other than -1 is saved as given, including the default -2, with database value
        // -1. A slot of -1 takes the else branch with value -1 and database value -2. For example,
        // filter "3" saves 3, "x" saves -1, and no filter saves -2.
        if (slotToSave != -1) {
            slotP = new IntegerUserProfileParam("NodePonChannelFilters.Slot", "NodePonChannelFilters.Slot", slotToSave);
            slotP.setDbValue(-1);
            slotP.setValue(slotToSave);

            paramList.add(slotP);
        } else {
            slotP = new IntegerUserProfileParam("NodePonChannelFilters.Slot", "NodePonChannelFilters.Slot", -1);
            slotP.setDbValue(-2);
            slotP.setValue(-1);

            paramList.add(slotP);
        }

        try {
            // A save failure is only logged, so the PON data is still returned even when the
            // filters were not stored.
            UserProfileStorage.saveProfileValues(iuser, paramList);
        } catch (Exception exc) {
            logger.error("Ошибка сохранения фильтров : ", exc);
        }
    }
}
