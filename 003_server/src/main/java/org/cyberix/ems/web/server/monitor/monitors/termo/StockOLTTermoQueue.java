/*
 * Holds the termo monitor's shared state in static maps that the monitor, its device processors
 * and other code read and change from many threads, hence ConcurrentHashMap. devTypes is filled
 * from conf/termoMonitor.xml by TermoMonitorParser and looked up by full type name. devicesMap
 * gains an entry lazily the first time getTermo is asked for a device. The getters return the live
 * maps rather than copies, so changes made through them are seen by every user.
 */
package org.cyberix.ems.web.server.monitor.monitors.termo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cyberix.ems.web.common.alert.AlertKey;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoKey;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoValue;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.termoOltStat.TermoMeasure;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.monitor.MonitorTools;

/**
 * Static storage of the termo monitor state.
 */
public class StockOLTTermoQueue {

    // Параметры монитора по умолчанию
    public static final String PARAM_process_size = "process_size";         // Количество параллельно исполняемых запросов
    /**
     * Bounds and default for process_size, the thread pool size used by CheckOLTTermoMonitor.
     */
    public static final int MAX_PROCESS_SIZE = 100;                        // максимальный процесс сайз
    public static final int MIN_PROCESS_SIZE = 1;                          // минимальный
    public static final int DEF_PROCESS_SIZE = 10;                         // дефолтный
    public static final String PARAM_reportsAmount = "reports_amount";       // Количество выставляемых отчетов
    /**
     * Bounds and default for reports_amount; the chosen value is stored in MAX_ANSWER_SIZE.
     */
    public static final int DEF_SIZE = 192;                                // максимальное значение размера списка ответов, учавствующих в расчете
    public static final int MIN_SIZE = 1;
    public static final int MAX_SIZE = 512;
    public static final String PARAM_MakeDecisionFactor = "decision_factor";   // Количество условий, чтобы создать отчет
    /**
     * Bounds and default for decision_factor, which CheckOLTTermoMonitor passes to each device
     * processor.
     */
    public static final int DEF_make_decision_amount = 1;
    public static final int MIN_make_decision_amount = 1;
    public static final int MAX_make_decision_amount = 3;

    /**
     * Статический массив - память. Хранит информацию по устройству.
     */
    private static final Map<DeviceTermoKey, DeviceTermoValue> devicesMap = new ConcurrentHashMap<>();
    /**
     * Описание типов устройств по полному имени типа.
     */
    private static final Map<String, DeviceTermoInfo> devTypes = new ConcurrentHashMap<>();
    /**
     * Информация о алерте.
     */
    private static final Map<AlertKey, String> deviceKey = new ConcurrentHashMap<>();
    /**
     * Ошибочный алерт.
     */
    private static final Map<AlertKey, Object> errorDeviceKey = new ConcurrentHashMap<>();

    /**
     * Overwritten by every initProps call of CheckOLTTermoMonitor; 192 matches DEF_SIZE until
     * then.
     */
    public static int MAX_ANSWER_SIZE = 192;

    public static int termErrorThreshould = 100;

    private static MonitorInfo monitorInfo;

    /**
     * Only sizes are reported, so it is cheap enough to log at the end of each run.
     */
    public static String getInfo() {
        StringBuilder result = new StringBuilder(128);
        result.append("StockOLTTermoQueue : devicesMap = ");
        result.append(StockOLTTermoQueue.devicesMap.size());
        result.append("; devTypes = ");
        result.append(StockOLTTermoQueue.devTypes.size());
        result.append("; deviceKey = ");
        result.append(StockOLTTermoQueue.deviceKey.size());
        result.append("; errorDeviceKey = ");
        result.append(StockOLTTermoQueue.errorDeviceKey.size());

        return result.toString();
    }

    public static void resetDeviceMap() {
        StockOLTTermoQueue.devicesMap.clear();
    }

    /**
     * Applies the step to every stored device; entries created later by getTermo compute their own
     * step.
     */
    public static void setNewStep(int step) {
        for (DeviceTermoValue dtv : StockOLTTermoQueue.devicesMap.values()) {
            dtv.setStep(step);
        }
    }

    /**
     * Unlike getTaskObj, returns null instead of throwing when the device has no entry yet.
     */
    public static MonitoringTaskObj getTaskObjToDisplay(DeviceTermoKey id) throws CyberixException {
        if (StockOLTTermoQueue.devicesMap.get(id) == null) {
            return null;
        }

        return getTaskObj(id);
    }

    /**
     * Throws MessageException both when the key is unknown and when its entry has no task object.
     */
    public static MonitoringTaskObj getTaskObj(DeviceTermoKey id) throws CyberixException {
        DeviceTermoValue value = StockOLTTermoQueue.devicesMap.get(id);
        if (value != null) {
            MonitoringTaskObj mtobj = value.getTaskObj();
            if (mtobj != null) {
                return mtobj;
            }
        }
        throw new MessageException(Convert.concatObj("No deviceTaskObj found by DeviceTermoKey = ", id));
    }

    public static TermoMeasure getTermo(DeviceTermoKey id, DeviceTermoInfo termoInfo, SensorTermoInfo sensor) throws CyberixException {
        DeviceTermoValue value = StockOLTTermoQueue.devicesMap.get(id);

        // A new entry needs monitorInfo for its step, which is the cron period in whole seconds: a
        // period of 300000 ms gives 300, and 1500 ms gives 1.
        if (value == null && monitorInfo != null) {
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id.getObjId());
            int step = (int) ((MonitorTools.getCronPeriodInMillisec(monitorInfo) / 1000));
            value = new DeviceTermoValue(id, termoInfo, snmpObj, step);
            StockOLTTermoQueue.devicesMap.put(id, value);
        }

        return value.getSensor(sensor);
    }

    public static void setMonitorInfo(MonitorInfo mInfo) {
        StockOLTTermoQueue.monitorInfo = mInfo;
    }

    public static Map<DeviceTermoKey, DeviceTermoValue> getDevicesMap() {
        return devicesMap;
    }

    public static Map<String, DeviceTermoInfo> getDevTypes() {
        return devTypes;
    }

    public static Map<AlertKey, String> getDeviceKey() {
        return deviceKey;
    }

    public static Map<AlertKey, Object> getErrorDeviceKey() {
        return errorDeviceKey;
    }

    /**
     * Returns null when the full type name was not in the loaded XML.
     */
    public static DeviceTermoInfo getDevType(String fullTypeObj) {
        return StockOLTTermoQueue.devTypes.get(fullTypeObj);
    }

    public static boolean isDeviceHasTemp(String fullTypeObj) {
        return StockOLTTermoQueue.devTypes.containsKey(fullTypeObj);
    }

    /**
     * put on an existing key replaces the old entry, and the map is not cleared first, so types
     * absent from a reloaded file stay loaded.
     */
    public static void loadTermoDevTypes() throws CyberixException {
        new TermoMonitorParser().read(StockOLTTermoQueue.getDevTypes(), "conf/termoMonitor.xml");
        LogWriter.l.info("--- initExternalXml parse FILE result : xml = '%s'; DevTypes = '%s'", "conf/termoMonitor.xml", devTypes);
    }
}
