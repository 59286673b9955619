package org.cyberix.ems.web.server.db.monitor;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

import org.cyberix.ems.web.common.HandlerState;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.JobType;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.MonitorProp;
import org.cyberix.ems.web.common.obj.FileDescriptor;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorManager;
import org.cyberix.ems.web.server.monitor.MonitorsStaXParser;
import org.cyberix.ems.web.server.tools.FileTools;
import org.quartz.Trigger;

/**
 * Хранилище мониторов, читающее настройки из файла.
 */
public class MonitorStorageFile implements IMonitorStorage {
    /**
     * Загрузка списка мониторов из файла.
     * @param isStartServer    признак старта сервера
     */
    @SuppressWarnings("unchecked")
    @Override
    public Collection<MonitorInfo> getMonitors(final boolean isStartServer) throws CyberixException {
        // читаем основной конфигурационный файл
        String value = Server.getInstance().getConfig().getCommonConfig().getMonitorFileName();

        // список мониторов
        Collection<MonitorInfo> result = new LinkedList<MonitorInfo>();
        // One parser fills one list. The system file is read first, then each module's file tagged
        // with the module name.
        MonitorsStaXParser xmlParser = new MonitorsStaXParser();
        // читаем данные
        xmlParser.read(result, value, "system");

        // читаем все файлы модулей, если таковые имеются
        for (ServerModule module : Server.getInstance().getModules()) {
            String fileName = module.getMonitorsFile();
            // Modules without a monitors file are skipped. The name is resolved through FileTools
            // before reading.
            if (fileName != null) {
                fileName = FileTools.createFileName(fileName);
                xmlParser.read(result, fileName, module.getName());
            }
        }

        // The default schedule is recorded before the DB override, so it keeps the file's
        // cron_date.
        for (MonitorInfo mi : result) {
            mi.setDefaultCrondate(mi.getCronDate());
        }

        // загружаем изменения
        for (MonitorInfo mi : result) {
            // Only editable monitors take values from the parameter storage. All others keep the
            // file values as they are.
            if (mi.isEditable()) {
                CyberixParams dbProps = loadProps(mi);
                CyberixParams xmlProps = mi.getProps();
                //выполняем мерге проперти из БД и файла
                CyberixParams resultProps = mergeProps(dbProps, xmlProps);
                mi.setProps(resultProps);

                // устанавливаем дополнительные параметры
                value = dbProps.getProperty("type");
                if (value != null && mi.isTypeEditable()) {
                    mi.setJobType(JobType.valueOf(value));
                }

                value = dbProps.getProperty("cron_date");
                if (value != null && mi.isCronEditable()) {
                    mi.setCronDate(value);
                }

                // Every key that starts with black_list or white_list adds its value to the list,
                // so a list can hold any number of entries.
                for (String name : dbProps.stringPropertyNames()) {

                    //BLACK LIST
                    if (name.startsWith("black_list")) {
                        value = dbProps.getProperty(name);
                        if (value != null) {
                            mi.addToDeviceBlackList(value);
                        }
                    }

                    //WHITE LIST
                    if (name.startsWith("white_list")) {
                        value = dbProps.getProperty(name);
                        if (value != null) {
                            mi.addToDomainsWhiteList(value);
                        }
                    }
                }
                try {
                    // The monitor class is instantiated only to read its list flags, which
                    // requires a no-argument constructor. On any failure the flags are left
                    // unchanged.
                    Monitor monitor = (Monitor) Class.forName(mi.getMonitorClass()).getDeclaredConstructor().newInstance();
                    mi.setHasBlackList(monitor.isBlackList());
                    mi.setWhiteList(monitor.isWhiteList());
                } catch (Exception e) {
                    // если класс монитора не создаётся, признаки списков не выставляются
                }
            }
        }

        return result;
    }
    /**
     * Walks a dotted path. Every element but the last must be a nested CyberixParams. For example,
     * ["a","b","c"] needs a and b to be groups and c to have a non-null value in b.
     */
    private boolean contains(CyberixParams props, String[] name) {
        CyberixParams current = props;
        Object prop;
        try {
            for (int i=0;i<name.length-1;++i) {
                prop = current.get(name[i]);
                if (!(prop instanceof CyberixParams)) {
                    return false;
                } else {
                    current=(CyberixParams) prop;
                }
            }
            Object value = current.get(name[name.length-1]);
            return value != null;
        } catch (RuntimeException nex) {
            return false;
        }
    }
    /**
     * 
     * @param dbProps  проперти из БД
     * @param xmlProps проперти из файла
     * @return результирующий набор параметров
     */
    public CyberixParams mergeProps(CyberixParams dbProps, CyberixParams xmlProps) {
        // With no DB values, the xml properties object itself is returned, not a copy.
        if (dbProps == null || dbProps.isEmpty()) {
            return xmlProps;
        }
        CyberixParams result = new CyberixParams();
        if (xmlProps != null) {
            // putAll copies top-level entries only. Nested groups and MonitorProp objects are
            // shared with xmlProps, so the changes below also show up there.
            result.putAll(xmlProps); // берём все параметры из xml
        }
        for (String name : dbProps.stringPropertyNames()) { // пошли искать значения в дб
            String fullName = name;
            CyberixParams propsPointer = result;
            // For the key "g1.g2.x", groups is [g1, g2, x] and name becomes "x". valueObj is
            // looked up by the full key at the top level.
            String[] groups = name.split("\\.");
            Object valueObj = result.get(name);
            if (groups.length > 1) { // параметр внутри группы
                name = groups[groups.length-1];
            }

            //параметр не служебный и описан в xml
            if (!name.equals("cron_date") && !name.equals("type") && xmlProps != null && contains(xmlProps, fullName.split("\\."))) {
                
                // Only DB keys that contains() finds in the xml reach here. Missing groups are
                // created along the path. If a path element exists but is not a group, the pointer
                // stays at the previous level.
                if (groups.length>1) { // параметр внутри группы
                    for (int groupIndex= 0;groupIndex<groups.length-1;++groupIndex) { // проходим по группам
                        if (propsPointer.get(groups[groupIndex]) == null) { // Такой группы нет
                            CyberixParams newGroup = new CyberixParams(); // создаём пустую
                            propsPointer.put(groups[groupIndex], newGroup);
                            propsPointer = newGroup;
                        } else {
                            Object groupObj = propsPointer.get(groups[groupIndex]);
                            if (groupObj instanceof CyberixParams) {
                                propsPointer = (CyberixParams) groupObj;
                            }
                        }
                    }
                    // A grouped value is stored as a plain string and replaces whatever was under
                    // that name, including a MonitorProp.
                    propsPointer.put(name, dbProps.getProperty(fullName));
                } else {
                    // A top-level MonitorProp takes the DB value only if the whole string matches
                    // its regexp, which defaults to ".*". Otherwise the xml value stays and the
                    // mismatch is logged.
                    if (valueObj != null && valueObj instanceof MonitorProp) {
                        MonitorProp monitorProp = (MonitorProp) valueObj;
                        String dbValue = dbProps.getProperty(name);
                        if (dbValue != null) {
                            String regexp = (monitorProp.getRegexp() != null ? monitorProp.getRegexp() : ".*");
                            if (dbValue.matches(regexp)) {
                                //добавляем дб в результат
                                monitorProp.setValue(dbValue);
                            } else {
                                //если не проходит дб по регексп - пишем в лог
                                LogWriter.db.error("DB value of '%s' = '%s' not matched with '%s'", name, dbValue, regexp);
                            }
                        } else {
                            //если значения нет - пишем в лог
                            LogWriter.db.error("Null value of '%s'", name);
                        }
                    } else {
                        // A plain top-level entry is replaced by the DB string.
                        result.put(name, dbProps.getProperty(fullName));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Функция загрузки параметров монитора из хранилища параметров.
     * @param monitorInfo монитор, параметры которого загружаются
     * @return Значение всех параметров монитора в виде свойств.
     * @throws CyberixException При ошибке загрузки параметров
     */
    private CyberixParams loadProps(MonitorInfo monitorInfo) 
    throws CyberixException {
        CyberixParams result; 
        // Parameters are stored under the monitor's job name.
        result = ParamsStorage.getParams(monitorInfo.getJobName());

        // возвращаем результат
        return result;
    }

    @Override
    public Vector<MonitorInfo> getMonitorsInfo() throws CyberixException {
        // забираем список запущенных в данный момент заданий
        List<String> execCurrJobs = Server.getInstance().getMonitorManager().getExecutionJobList();
        // собираем информацию по заданиям и возвращаем результат
        Collection<MonitorInfo> params = null;
        Vector<MonitorInfo> result = createJobListByScheduler(params, execCurrJobs);

        return result;
    }

    /**
     * Собирает информацию по заданиям из хранилища заданий планировщика
     * 
     * @return вектор мониторов
     */
    @SuppressWarnings("unchecked")
    private Vector<MonitorInfo> createJobListByScheduler(Collection<MonitorInfo> params, 
    List<String> execCurrJobs)  {

        Vector<MonitorInfo> result = new Vector<MonitorInfo>();
        final Map jobs = Server.getInstance().getMonitorManager().getJobStore().getJobs();
        // кооперируем полученные данные
        for (final Object obj : jobs.keySet()) {
            MonitorInfo monitorInfo = null;
            String jobGroup = null;
            String jobName = null;
            try {
                final String key = obj.toString();
                // Keys have the form group + "_$x$x$_" + name and are split at the first marker.
                // For example, "group1_$x$x$_Monitor_1" gives group "group1" and name "Monitor_1".
                // Keys without the marker leave monitorInfo null and are not listed.
                int index = key.indexOf(MonitorManager.KEY_SEPARATOR);
                if (index >= 0) {
                    jobName = key.substring (index + MonitorManager.KEY_SEPARATOR.length());
                    jobGroup = key.substring (0, index);                  
                    
                    // Any exception from here on replaces this job with an error entry instead of
                    // dropping it.
                    monitorInfo = Server.getInstance().getMonitorManager().getMonitorInfo(jobName, jobGroup);

                    // для непериодических заданий расписание не выводим
                    JobType jobType = monitorInfo.getJobType();
                    // Only PERIOD and PERIOD_AND_START_SERVER jobs keep their schedule.
                    boolean isNotPeriod = (jobType != JobType.PERIOD && monitorInfo.getJobType() != JobType.PERIOD_AND_START_SERVER);
                    if (isNotPeriod) {
                        monitorInfo.setCronDate(null);
                    }

                    // сбрасываем информацию по следующему запуску
                    monitorInfo.setNextStart("");

                    // следующий запуск берём из триггера планировщика
                    String triggerName = monitorInfo.getTriggerName();
                    // The next start stays empty unless both trigger name and group are set and
                    // the scheduler has that trigger.
                    String triggerGroup = monitorInfo.getTriggerGroup();
                    if (triggerName != null && triggerGroup != null) {
                        Trigger trigger = Server.getInstance().getMonitorManager().
                        getScheduler().getTrigger(triggerName, triggerGroup);
                        if (trigger != null) {
                            monitorInfo.setNextStart(Convert.getDateAsStr(trigger.getNextFireTime(), "yyyy-MM-dd HH:mm:ss"));
                        }
                    }

                    // выставляем статус состояния монитора, если монитор в списке запущенных в данный момент, значит
                    // он в работе, если нет, то свободен
                    if (execCurrJobs.contains(Convert.concatObj(jobGroup, jobName))) {
                        // Running jobs are matched by the concatenation of group and name.
                        monitorInfo.setState(HandlerState.BUSY);
                    } else {
                        monitorInfo.setState(HandlerState.FREE);
                    }
                    
                    // заполнение списка файлов в таблице
                    if (monitorInfo.getProps() != null) {
                        for (Object param : monitorInfo.getProps().values()) {
                            if (param instanceof MonitorProp) {
                                MonitorProp monitorProp = (MonitorProp) param;
                                // The profile list is reread from disk on every call. If loading
                                // fails, the combo list is left empty.
                                if (monitorProp.getType().equals("oltponprofile")) {
                                    monitorProp.clearComboValues();
                                    
                                    Collection<FileDescriptor> fileList;
                                    try {
                                        fileList = FileTools.loadFileList("conf/module/pon/common/profileOlt", "xml", LogWriter.file);
                                    } catch (CyberixException e) {
                                        fileList = new TreeSet<FileDescriptor>();
                                    }
                                    
                                    for (FileDescriptor fd : fileList) {
                                        monitorProp.addComboValue(fd.getFileName());
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //если происходит ошибка загрузки информации, данные о мониторе будут выведены с информацией об ошибке
                LogWriter.file.error("get job detail error", e);
                // The error entry carries state BREAK, no schedule, and the error message in the
                // monitor class field.
                monitorInfo = new MonitorInfo();
                if (jobName != null) {
                    monitorInfo.setJobName(jobName);
                }

                if (jobGroup != null) {
                    monitorInfo.setJobGroup(jobGroup);
                }

                monitorInfo.setState(HandlerState.BREAK);
                
                monitorInfo.setCronDate(null);

                monitorInfo.setMonitorClass(Convert.concatObj("Error: ", e.getMessage()));
            }
            // теперь если информация по монитору получена, добавляем ее в список
            if (monitorInfo != null) {
                result.add(monitorInfo);
            }
        }

        return result;
    }
}
