/*
 * Applies a client's edits to one monitor's parameters in a fixed order. createAllProps builds an
 * edited copy of the current property tree, and validateParams checks the cron period and has the
 * monitor class validate that copy. Each parameter is then written to ParamsStorage, the
 * black_list and white_list entries are rewritten as whole sets, the MonitorInfo held by the
 * monitor manager is updated, and the job is rescheduled when cron_date or type changed. Because
 * validation runs before any storage call, a refused value leaves the database and the manager's
 * MonitorInfo untouched.
 */
package org.cyberix.ems.web.server.command.system.commander.monitor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorFunction;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Par;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorTools;
import org.cyberix.ems.web.server.monitor.monitors.termo.StockOLTTermoQueue;
import org.cyberix.ems.web.server.tools.FileTools;

public class ChangeMonitorParamsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // These are collected during the storage loop and written afterwards, because each list is
        // replaced as a set: the old rows are deleted by prefix and these entries are added again.
        ArrayList<EditParam<String>> blackList = new ArrayList<EditParam<String>>();
        ArrayList<EditParam<String>> domainsWhiteList = new ArrayList<EditParam<String>>();

        MonitorFunction function = command.getFunction();
        MonitorInfo monitorInfo = function.getMonitorInfo();

        // получаем параметры из команды
        logger.debug("handling command: " + command);
        try {
            Collection<EditParam<String>> params = function.getMonitorParams();
            logger.debug("params = %s", params);

            // создаем все пропсы
            CyberixParams newProps = createAllProps(monitorInfo, params, logger);

            // проверяем параметры
            validateParams(monitorInfo, params, newProps, logger);

            // сохраняем пропсы в БД
            for (EditParam<String> editParam : params) {
                String paramName = editParam.getParamName();
                String paramValue = editParam.getNewValue();

                //Пропускаем параметры, которые являются черным списком
                if (paramName.startsWith("black_list")) {
                    blackList.add(editParam);
                    continue;
                }

                if (paramName.startsWith("white_list")) {
                    domainsWhiteList.add(editParam);
                    continue;
                }
                // The full parameter name, dotted or not, is the key under the job name. An
                // existing value is updated and a missing one is inserted. cron_date and type are
                // stored here like any other parameter, even though createAllProps skips them.
                String existingValue = ParamsStorage.getParamValue(monitorInfo.getJobName(), paramName);

                if (existingValue != null) { // если параметр уже существует в БД, то обновляем его значение
                    ParamsStorage.updateParamsValue(monitorInfo.getJobName(), paramName, paramValue, true);
                } else { // иначе добавляем параметр и его значение
                    ParamsStorage.addParamValue(monitorInfo.getJobName(), paramName, paramValue);
                }
            }
            //Сохраняем черный список
            if (function.isBlackListChanged()) {
                // When the client flags a black list change, every row whose name starts with
                // black_list is deleted first, so removed entries disappear; the trailing % makes
                // the pattern a prefix match. When the flag is false, the collected entries are
                // not stored.
                ParamsStorage.deleteParamsLike(monitorInfo.getJobName(), Convert.concatObj(CommonTools.escapeWildcards("black_list"), "%"));
                for (EditParam<String> editParam : blackList) {
                    ParamsStorage.addParamValue(monitorInfo.getJobName(), editParam.getParamName(), editParam.getNewValue());
                }
            }
            // Сохранение белого списка доменов
            if (!domainsWhiteList.isEmpty()) {
                // The white list is rewritten whenever at least one white_list entry was sent.
                // Sending none leaves the stored list as it is.
                ParamsStorage.deleteParamsLike(monitorInfo.getJobName(), Convert.concatObj(CommonTools.escapeWildcards("white_list"), "%"));
                for (EditParam<String> editParam : domainsWhiteList) {
                    ParamsStorage.addParamValue(monitorInfo.getJobName(), editParam.getParamName(), editParam.getNewValue());
                }
            }

            // модифицируем экземпляр MonitorInfo
            MonitorInfo realMonitorInfo = changeMonitorInfo(monitorInfo, params, newProps, logger, function.isBlackListChanged());
            logger.debug("realMonitorInfo = %s", realMonitorInfo);
            // перепланируем задачу
            changeScheduler(realMonitorInfo, params);
        } catch (CyberixException se) {
            // Validation and storage errors already carry their own messages, so only unexpected
            // exceptions are wrapped, with the name from getJobRuName.
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, "System error while monitor parameters changing '", monitorInfo.getJobRuName(), "' :\n", e);
        }
    }

    /**
     * Returns a new CyberixParams equal to the manager's current props with each edit applied. The
     * monitor is looked up by job name and group, so the edits start from the server's state and
     * not from the command's copy. The nested groups and MonitorProp values on an edited path are
     * replaced by copies, so the manager's props are not changed. cron_date and type are skipped
     * because changeMonitorInfo and changeScheduler handle them.
     */
    private CyberixParams createAllProps(MonitorInfo mi, Collection<EditParam<String>> params, Logger logger) throws CyberixException {

        MonitorInfo monitorInfo = Server.getInstance().getMonitorManager().getMonitorInfo(mi.getJobName(), mi.getJobGroup());
        if (monitorInfo == null) {
            // A missing monitor stops the whole change with code 300 before anything is validated
            // or stored.
            throw new CyberixException(300, "Can't get MonitorInfo for '", mi.getJobName(), '/', mi.getJobGroup(), "'.");
        }

        // загоняем в новые пропсы все старые пропсы и проверяем
        CyberixParams newProps = new CyberixParams();
        CyberixParams propsPointer;
        if (monitorInfo.hasProps()) {
            logger.debug("props = %s", monitorInfo.getProps());
            // putAll is shallow. Nested groups and MonitorProp values remain the same objects as
            // in getProps(), so the edits below put copies in their place.
            newProps.putAll(monitorInfo.getProps());
        }

        for (EditParam<String> editParam : params) {
            // The pointer is reset for each edit, because a dotted name moves it down into a
            // nested group.
            propsPointer = newProps;
            String paramName = editParam.getParamName();
            // This lookup uses the full name and is used only in the single-name branch, where the
            // name has no dots.
            Object valueObj = propsPointer.get(paramName);
            String[] groups = paramName.split("\\.");

            // параметры расписания здесь пропускаем
            if (paramName.equals("cron_date") || paramName.equals("type")) {
                logger.debug("Ignore '%s'", paramName);

                // изменение параметров
            } else {
                // проходимся по каскадам групп
                if (groups.length > 1) {
                    logger.debug("Groups '%s'", paramName);
                    // For example, a.b.c splits into [a, b, c]: the loop walks into group a, then
                    // b, and c becomes the key set in the innermost group.
                    paramName = groups[groups.length - 1];

                    for (int gI = 0; gI < groups.length - 1; gI++) {
                        Object child = propsPointer.get(groups[gI]);
                        if (child instanceof CyberixParams) {
                            // Each group on the path is replaced in its parent by a shallow copy
                            // before descending. A group already copied for an earlier edit is
                            // copied again, and putAll carries the earlier edit over.
                            CyberixParams groupCopy = new CyberixParams();
                            groupCopy.putAll((CyberixParams) child);
                            propsPointer.put(groups[gI], groupCopy);
                            propsPointer = groupCopy;
                        } else {
                            // A path segment that is missing or holds a plain value ends the whole
                            // change; no new group is created.
                            throw new CyberixException("Can't get Properties");
                        }
                    }
                    // The leaf is stored as a plain string even if it held a MonitorProp before.
                    propsPointer.put(paramName, editParam.getNewValue());
                    // проверяем MonitorProp
                } else {
                    if (valueObj != null && valueObj instanceof MonitorProp) {
                        logger.debug("MonitorProp '%s'", paramName);
                        MonitorProp monitorProp = (MonitorProp) valueObj;
                        String newValue = editParam.getNewValue();
                        // A value that does not match is logged and handed on in a copy, so that the
                        // monitor's validateProps refuses it before anything is stored. Without a
                        // regexp, any value is accepted.
                        String regexp = monitorProp.getRegexp() != null ? monitorProp.getRegexp() : ".*";
                        if (newValue != null) {
                            if (newValue.matches(regexp)) {
                                newProps.put(paramName, new MonitorProp(monitorProp.getType(), newValue, monitorProp.getRegexp(), monitorProp.getTooltip()));
                            } else {
                                logger.error("New value of '%s' = '%s' not matched with '%s'", paramName, newValue, regexp);
                                newProps.put(paramName, new MonitorProp(monitorProp.getType(), newValue, regexp, monitorProp.getTooltip()));
                            }
                        } else {
                            // The old MonitorProp stays in the copy, so this parameter keeps its
                            // previous value in the props.
                            logger.error("Null value of '%s'", paramName);
                        }
                        // использовать как есть
                    } else {
                        logger.debug("String '%s'", paramName);
                        // Plain values and names not yet in the props are put as given, so an edit
                        // can add a new top-level key.
                        newProps.put(paramName, editParam.getNewValue());
                    }
                }
            }
        }
        return newProps;
    }

    /**
     * Each cron_date edit must pass MonitorTools.checkCronPeriod. A new instance of the monitor's
     * class then validates the whole edited copy, not just the changed keys. A class that is not a
     * Monitor subclass or lacks a no-argument constructor fails during reflection, and that
     * failure is wrapped into a CyberixException.
     */
    private void validateParams(MonitorInfo monitorInfo, Collection<EditParam<String>> editParams,
                                LinkedHashMap<String, Object> params, Logger logger) throws CyberixException {

        try {
            for (EditParam<String> editParam : editParams) {
                String paramName = editParam.getParamName();

                // проверяем период расписания
                if (paramName.equals("cron_date")) {
                    String paramValue = editParam.getNewValue();
                    MonitorTools.checkCronPeriod(paramValue);
                }
            }
            // The class name comes from the MonitorInfo sent with the command, not from the
            // manager's copy.
            Monitor monitor = Class.forName(monitorInfo.getMonitorClass(), false, ChangeMonitorParamsCommander.class.getClassLoader())
                    .asSubclass(Monitor.class).getDeclaredConstructor().newInstance();
            monitor.validateProps(params);
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, "System error while parameters validation '", monitorInfo.getJobRuName(), "' :\n", e);
        }
    }

    /**
     * Reschedules only when the edit list contains cron_date or type. It runs after
     * changeMonitorInfo, so the manager receives the updated cron date and job type.
     */
    private void changeScheduler(MonitorInfo mi, Collection<EditParam<String>> params) throws CyberixException {
        boolean reShedule = false;
        for (EditParam<String> editParam : params) {
            String paramName = editParam.getParamName();
            if (paramName.equals("cron_date") || paramName.equals("type")) {
                reShedule = true;
                break;
            }
        }
        if (reShedule) {
            // For CheckOLTTermoMonitor, a schedule change also empties the rrd/termo directory
            // under Par.MODULE_VAR_DIR and resets StockOLTTermoQueue's device map before the
            // rescheduling.
            if (mi.getJobName().equals("CheckOLTTermoMonitor")) {
                File f = new File(Convert.concatObj(Par.MODULE_VAR_DIR, "/rrd/termo/"));
                FileTools.clearDir(f, ".*");
                StockOLTTermoQueue.resetDeviceMap();
            }
            Server.getInstance().getMonitorManager().rescheduleJob(mi);
        }
    }

    /**
     * Changes and returns the MonitorInfo held by the monitor manager, not the command's copy. Its
     * black list is cleared only when the client flagged a change, and its white list whenever a
     * white_list entry is present, which matches the storage rules in handle.
     */
    private MonitorInfo changeMonitorInfo(MonitorInfo mi, Collection<EditParam<String>> editParams, CyberixParams params, Logger logger, boolean blackListChanged) throws CyberixException {
        logger.debug("changeMonitorInfo Start. new params = %s", params);

        // модифицируем свойства монитора
        MonitorInfo monitorInfo = Server.getInstance().getMonitorManager().getMonitorInfo(mi.getJobName(), mi.getJobGroup());
        if (blackListChanged) {
            monitorInfo.getDeviceBlackList().clear();
        }

        if (editParams.stream().anyMatch(par -> par.getParamName().startsWith("white_list"))) {
            monitorInfo.getDomainsWhiteList().clear();
        }

        for (EditParam<String> editParam : editParams) {
            String paramName = editParam.getParamName();
            if (paramName.equals("cron_date")) {
                monitorInfo.setCronDate(editParam.getNewValue());
                if (monitorInfo.getJobName().equals("SyncPon")) {
                    FileTools.deleteDir(new File(Par.MODULE_VAR_DIR + "/rrd/active_users/"), ".*");
                    FileTools.deleteDir(new File(Par.MODULE_VAR_DIR + "/rrd/uplink_load/"), ".*");
                }

            } else if (paramName.equals("type")) {
                // valueOf needs the exact name of a JobType constant. Any other text throws
                // IllegalArgumentException, which handle wraps into a SystemErrorException after
                // storage has already been written.
                monitorInfo.setJobType(JobType.valueOf(editParam.getNewValue()));
            } else if (paramName.startsWith("black_list")) {
                monitorInfo.addToDeviceBlackList(editParam.getNewValue());
                // Removing the key drops the string entry that createAllProps copied in for this
                // name, so list members stay out of the props.
                params.remove(paramName);
            } else if (paramName.startsWith("white_list")) {
                monitorInfo.addToDomainsWhiteList(editParam.getNewValue());
                params.remove(paramName);
            }
        }

        monitorInfo.setProps(params);

        logger.debug("monitorInfo result: " + monitorInfo);
        return monitorInfo;
    }
}
