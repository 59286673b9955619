/*
 * Polls one monitoring task over SNMP and stores the results in the task's RRD file. execute reads
 * the task id from the merged job data and loads exactly one task from storage. It then calls
 * process for each element. process sends an SNMP GET for that element, turns each binding into a
 * number with variableToDouble, reduces the bindings to one Double by task type, and puts it into
 * a map keyed by element name; on most failures it puts null instead. The filled map goes to
 * DataCollector on the RRD opened by RrdFactory. A non-negative value can also raise a user alert
 * when it reaches the element's threshold.
 */
package org.cyberix.ems.web.server.module.monitoring.scheduler;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.monitoring.MonitoringElementObj;
import org.cyberix.ems.web.common.module.monitoring.MonitoringTaskObj;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskElementsField;
import org.cyberix.ems.web.common.module.monitoring.RrdTaskField;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.monitoring.db.MonitoringTaskStorage;
import org.cyberix.ems.web.server.module.monitoring.rrd.DataCollector;
import org.cyberix.ems.web.server.module.monitoring.rrd.RrdFactory;
import org.cyberix.ems.web.server.module.voipCommon.VoipCommonSTools;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.utils.Key;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Задача опроса
 */
public class TaskJob extends MonitoringJob {
    @Override
    public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
        Key key = jobExecutionContext.getJobDetail().getKey();
        JobDataMap dataMap = jobExecutionContext.getMergedJobDataMap();
        try {
            checkInterrupt();
            getLogger().debug("Start scheduling task: %s", key);
            if(dataMap == null) {
                throw new CyberixException(Msg.getMessage("system.monitoring.scheduler.error.jobdata_null", key));
            }
            // The task id is stored in the job data under RrdTaskField.ID's string form; values
            // below 1 stop the run.
            long task_id = dataMap.getLong(RrdTaskField.ID.toString());
            getLogger().debug("task_id = %d", task_id);
            if(task_id < 1) {
                throw new CyberixException(Msg.getMessage("system.monitoring.scheduler.error.id_info_null", key));
            }
            // Exactly one row must come back: none or more than one aborts the run before any SNMP
            // request.
            Collection<MonitoringTaskObj> taskObjs = MonitoringTaskStorage.getMonitoringTask("WHERE TASK_ID = " + task_id);
            if(taskObjs == null || taskObjs.isEmpty()) {
                throw new CyberixException(Msg.getMessage("system.monitoring.scheduler.error.task_null", key));
            } else if(taskObjs.size() > 1){
                throw new CyberixException(Msg.getMessage("system.monitoring.scheduler.error.uncorrect_select"));
            }
            MonitoringTaskObj taskObj = taskObjs.iterator().next();
            Collection<MonitoringElementObj> elementObjs = taskObj.getElements();
            if(elementObjs == null || elementObjs.isEmpty()){
                throw new CyberixException(Msg.getMessage("system.monitoring.scheduler.error.device_null"));
            }
            Map<String, Double> values = new HashMap<>();
            // An element that fails is only logged; the loop goes on, and the map keeps whatever
            // process stored for it.
            for (MonitoringElementObj elementObj : elementObjs) {
                if(!process(elementObj, values, key)){
                    getLogger().debug("Wrong device %s request in %s", elementObj.getDeviceName(), key);
                }
                checkInterrupt();
            }
            RrdFactory factory = new RrdFactory(taskObj);
            // The RRD is opened writable, and the finally block closes it even when collectData
            // throws.
            DataCollector dataCollector = new DataCollector(factory.getOrCreateRrdDb(false));
            try {
                dataCollector.collectData(values, getLogger());
            } finally {
                dataCollector.close();
            }
            getLogger().debug("Finish: %s", key);
        } catch (Exception e) {
            getLogger().error("System error for " + key, e);
        }
    }

    /**
     * A device with no SNMP parameters counts as out of service, as does a null device.
     */
    public boolean checkOutOfService(SnmpObj obj) {
        return obj == null || (obj.getSnmpParams() == null);
    }

    /**
     * Returns true only when a non-negative value was stored, or when the element is of type
     * brasServices. Most failure paths store null for the element; the device-not-found path and
     * the outer catch store nothing.
     */
    private boolean process(MonitoringElementObj elementObj, Map<String, Double> values, Key key) {
        Double value = null;
        String radioStr = null;
        try {
            checkInterrupt();
            long deviceId = elementObj.getDeviceId();
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById((int) deviceId);
            // For a missing device, each element in the tasks that reference it is deleted, and
            // the task is removed from the scheduler whenever a deletion succeeds. The
            // MsgException that follows is caught below, so the element gets no value.
            if(snmpObj == null){
                // устройство не найдено: удаляем ссылающиеся на него элементы и задачи
                Collection<MonitoringTaskObj> taskObjs
                        = MonitoringTaskStorage.getMonitoringTask(Convert.concatObj("WHERE ", RrdTaskElementsField.DEVICE_ID, "=", deviceId));
                LogWriter.l.error(Arrays.toString(taskObjs.toArray()));
                for (MonitoringTaskObj taskObj : taskObjs) {
                    for (MonitoringElementObj element : taskObj.getElements()) {
                        if(MonitoringTaskStorage.deleteMonitoringElement(element)){
                            TaskScheduler.getInstance().deleteTask(taskObj);
                            LogWriter.l.debug("Deleted: " + taskObj);
                        }
                    }
                }
                throw new MsgException("system.server.error.none_device", deviceId);
            }
            checkInterrupt();
            if(checkOutOfService(snmpObj)){
                getLogger().error("Device %s exclude. In %s", elementObj.getDeviceName(), key);
                values.put(elementObj.getElementName(), null);
                return false;
            }
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            String oid = elementObj.getOid();
            // Bindings are added only when the element has a task type.
            if (elementObj.getTaskType() != null) {
                switch (elementObj.getTaskType()) {
                    case e1Load:
                    case e1Unavail:
                        // E1 types request 32 bindings, from oid.0 to oid.31.
                        for (int i = 0; i < 32; i++) {
                            pdu.add(new VariableBinding(new OID(oid + '.' + i)));
                        }
                        break;
                    case wpApIf:
                    case wpApIfByte:
                        try {
                            // A wireless point that is not in sync gets null and no request.
                            if (!snmpObj.isSync()) {
                                    values.put(elementObj.getElementName(), null);
                                    return false;
                            } else {
                                // Interface names are copied into a sorted map. Each name that
                                // starts with "wlan" plus the element's index and matches the
                                // wlanN or wlanNvapM pattern adds oid plus that name's index; for
                                // index 1, "wlan1" and "wlan1vap0" both qualify.
                                TreeMap<String, Integer> idsMap = new TreeMap<>(((WirelessPointObj) snmpObj).getApIfConfigIndexMap());
                                radioStr = "wlan" + elementObj.getIndexValue();
                                for (String k : idsMap.keySet()) {
                                    if (k.startsWith(radioStr) && k.matches("wlan[\\d]+(vap[\\d]+)*")) {
                                        if (idsMap.get(k) != null) {
                                            pdu.add(new VariableBinding(new OID(oid).append(idsMap.get(k))));
                                        }
                                    }
                                }
                                break;
                            }
                        } catch (Exception ex) {
                            LogWriter.l.error(String.format("oid - %s; radioStr - %s", oid, radioStr), ex);
                            throw new CyberixException(ex);
                        }
                    default:
                        pdu.add(new VariableBinding(new OID(oid)));
                        break;
                }
            }
            // Timeout 5000 ms and no retries are set on the clone of the device's SNMP parameters
            // before the request.
            SnmpParams snmpParams = snmpObj.getSnmpParams().clone();
            snmpParams.setTimeOut(5000);
            snmpParams.setRetries(0);
            SnmpEngine.SnmpReturn snmpReturn = SnmpEngine.getInstance().sendSnmpRequest(snmpParams, pdu);
            if(snmpReturn == null){
                getLogger().error("SNMP response is NULL, %s, %s", key, snmpObj.getName());
                values.put(elementObj.getElementName(), null);
                return false;
            }
            PDU responsePdu = snmpReturn.getPdu();
            EmsConst.RetCodes retCode = snmpReturn.getRetCode();
            // A timeout stores null for the element and counts as a failure.
            if (retCode == EmsConst.RetCodes.TIMEOUT) {
                getLogger().debug("Request timeout, %s, %s", key, snmpObj.getName());
                values.put(elementObj.getElementName(), null);
                return false;
            } else if (retCode == EmsConst.RetCodes.OK && responsePdu != null) {
                getLogger().debug("response PDU: %s", responsePdu.toString());
                // Error status 0 means the agent reported no error for the request as a whole.
                if (responsePdu.getErrorStatus() == 0) {
                    for (int i = 0; i < responsePdu.size(); i++) {
                        VariableBinding variableBindings = responsePdu.get(i);
                        Variable variable = variableBindings.getVariable();

                        // An exception value in a binding, such as noSuchObject, fails the whole
                        // element unless its type is brasServices.
                        if(variable.isException() && !isExceptionPlanned(elementObj)){
                            getLogger().error("variable snmp error : %s; %s; %s", variable.toString(), key, snmpObj.getName());
                            values.put(elementObj.getElementName(), null);
                            return false;
                        }

                        Double respValue;
                        try {
                            respValue = variableToDouble(variable, elementObj, snmpObj.getName(), key);
                        } catch (CyberixException ex) {
                            getLogger().error(ex.getMessage(), ex);
                            values.put(elementObj.getElementName(), null);
                            return false;
                        }

                        // For e1Load, bindings whose value is not 3, -1 or 0 are counted: out of
                        // 32 replies with 20 zeros, 2 threes and 10 other values, the result is
                        // 10. For e1Unavail, the count starts at minus the port count from
                        // VoipCommonSTools and adds one for each -1 or 0: 4 and 6 zeros give 2.
                        // Wireless types add the values up, brasServices turns null into 0, and
                        // other types keep the last binding.
                        switch (elementObj.getTaskType()) {
                            case e1Load:
                                if (value == null) {
                                    value = 0.0;
                                }
                                if (respValue != 3 && respValue != -1 && respValue != 0) {
                                    value++;
                                }
                            break;
                            case e1Unavail:
                                if (value == null) {
                                    value = 0.0 - VoipCommonSTools.getSmgUnavailPortService(snmpObj.getId(), elementObj.getIndexValue());
                                }
                                if (respValue == -1 || respValue == 0) {
                                    value++;
                                }
                            break;
                            case wpApIf:
                            case wpApIfByte:
                                if (value == null) {
                                    value = 0.0;
                                }
                                value += respValue;
                            break;
                            case brasServices:
                                if (respValue == null) {
                                    value = 0.0;
                                } else {
                                    value = respValue;
                                }
                            break;
                            default:
                                value = respValue;
                                break;
                        }
                    }
                    checkInterrupt();
                    // The value is stored before it is validated, so a negative result still
                    // reaches the RRD.
                    values.put(elementObj.getElementName(), value);

                    // Only a non-null, non-negative value is checked against the user alert
                    // threshold.
                    if (value != null && value >= 0) {
                        checkUserAlert(snmpObj, elementObj, value);
                        return true;
                    }
                    if(isExceptionPlanned(elementObj)){
                        return true;
                    }

                    // здесь бы нужно запустить ALM
                    getLogger().error(
                            "Get data error in %s: parameter: %s, snmp response: %s. The resulting value is not consistent with the expected, value: %s. taskType: %s",
                            key, elementObj.getParamName(), responsePdu.toString(), value, elementObj.getTaskType());
                    return false;
                } else {
                    // An agent-level error status stores null and logs the status text.
                    getLogger().error(" snmp error : %s; %s; %s", responsePdu.getErrorStatusText(), key, snmpObj.getName());
                    values.put(elementObj.getElementName(), null);
                    return false;
                }
            } else {
                // Any return code other than OK or TIMEOUT, or OK with no response PDU, stores
                // null and logs the code with its comment.
                getLogger().error("Handle SNMP error : %s/%s; %s; %s", retCode, snmpReturn.getComment(), key, snmpObj.getName());
                values.put(elementObj.getElementName(), null);
                return false;
            }
        } catch (Exception e) {
            getLogger().error("Get data error in " + key, e);
        }
        return false;
    }

    /**
     * Converts one binding by the element's data type, then multiplies a non-null result by the
     * value multiplier. For FLOAT, 2350 with divider 100 gives 23.5, before the multiplier. When
     * toLong is unsupported for the value, the text form is parsed instead.
     */
    private Double variableToDouble(Variable variable, MonitoringElementObj elementObj, String name, Key key) throws CyberixException{
        Double resbValue;
        switch (elementObj.getDataType()) {
            case FLOAT:
                try{
                    resbValue = (double) variable.toLong() / elementObj.getFloatDivider();
                } catch (UnsupportedOperationException unExc) {
                    //variable.toLong() может завершиться UnsupportedOperationException
                    // если что-то из данных на будет СТРОКА или НЕКОЕ ВЫРАЖЕНИЕ (например НУВА)
                    resbValue = Double.valueOf(variable.toString()) / elementObj.getFloatDivider();
                }
                break;
            case INT:
                try{
                    resbValue = (double) variable.toLong();
                } catch (UnsupportedOperationException unExc) {
                    //variable.toLong() может завершиться UnsupportedOperationException
                    // если что-то из данных на будет СТРОКА или НЕКОЕ ВЫРАЖЕНИЕ (например НУВА)
                    resbValue = Double.valueOf(variable.toString());
                }
                break;
            case LONG:
                try{
                    resbValue = (double) variable.toLong();
                } catch (UnsupportedOperationException unExc) {
                    //variable.toLong() может завершиться UnsupportedOperationException
                    // если что-то из данных на будет СТРОКА или НЕКОЕ ВЫРАЖЕНИЕ (например НУВА)
                    resbValue = Double.valueOf(variable.toString());
                }
                break;
            // Any failure here becomes an CyberixException, and the caller stores null for the
            // element.
            case UNKNOW:
                try{
                    resbValue = getDoubleFromString(variable.toString());
                }catch (Exception ex){
                    throw new CyberixException("Unknown data: " + key + ", "+ name, ex);
                }
                break;
            // Only an UnsupportedOperationException leads to the whole-string parse; other
            // exceptions pass up.
            case STR:
                try{
                   resbValue = getDoubleFromString(variable.toString());
                } catch (UnsupportedOperationException unExc) {
                    resbValue = Double.valueOf(variable.toString());
                }
                break;
            // Types with no case of their own first parse the whole text and then fall back to the
            // first number found in it, logging the fallback.
            default:
                try{
                    resbValue = Double.valueOf(variable.toString());
                }catch (Exception e){
                    //параметр может содержать данные от "hour" "value"
                    resbValue = getDoubleFromString(variable.toString());
                    getLogger().error("Number to string error, %s; %s", key, name);
                }
                break;
        }
        // The multiplier applies only to a non-null result; a null result is logged unless
        // exceptions are planned for the element.
        if(resbValue != null) {
            resbValue *= elementObj.getValueMultiplier();
        } else if(!isExceptionPlanned(elementObj)) {
            getLogger().info("Number to string error: key - %s; name - %s; elementObj - %s", key, name, elementObj);
        }
        return resbValue;
    }

    /**
     * Only brasServices expects exception values and null results; every other task type treats
     * them as failures.
     */
    private boolean isExceptionPlanned(MonitoringElementObj elementObj){
        switch (elementObj.getTaskType()){
            case brasServices: return true;
            default: return false;
        }
    }

    /**
     * The threshold test is inclusive: with a maximum of 90, a value of 90 raises an alert. The
     * message is the alert description followed by the value, formatted with 3 fraction digits, in
     * parentheses.
     */
    private void checkUserAlert(SnmpObj snmpObj, MonitoringElementObj elementObj, Double value) throws CyberixException {
        LogWriter.alert.debug("checkUserAlert: elementObj = %s", elementObj);
        if (elementObj.isUseUserAlert()) {
            Double maxValue = elementObj.getUserAlertMaxValue();
            LogWriter.alert.debug("checkUserAlert: value = %s; maxValue = %s", value, maxValue);
            if (maxValue != null && value >= maxValue) {
                String msg = Convert.concatObj(elementObj.getUserAlertDescr(), " (",
                        Convert.formatDoubleWithFraction(value, 3), ')');
                genericUserAlert(snmpObj, msg, elementObj);
            }
        }
    }

    /**
     * Builds a NEW user-trap alert with the emsUserAlarm OID and the device's name, id, IP address
     * and type, marks it to be stored in the database, and publishes it through the
     * AlertDispatcher singleton.
     */
    private void genericUserAlert(SnmpObj snmpObj, String descr, MonitoringElementObj elementObj){
        OidAlert userAlert = new OidAlert(descr);
        userAlert.setPriority(elementObj.getUserAlertPriority());
        userAlert.setMessageOID(EmsSystemOids.emsUserAlarm.toString());
        userAlert.setSourceName(snmpObj.getName());
        userAlert.setAlertType(AlertType.USER_TRAP);
        userAlert.setCode("alert");
        userAlert.setSubcode("SNMP_TRAP");
        userAlert.setSourceId(snmpObj.getId());
        userAlert.setSourceIp(snmpObj.getIpAddress());
        userAlert.setCreateDate(new Date());
        userAlert.setSourceType(snmpObj.getFullType());
        userAlert.setStatus(AlertState.NEW);
        userAlert.setStoreToDB(true);
        userAlert.setAlarmFlag(1);
        userAlert.setAdditionalTrapRuleProcess(false);
        LogWriter.alert.debug("UserAlert: create Task user alert = %s", userAlert);
        AlertDispatcher.getInstance().publish(userAlert);
    }

    /**
     * Returns the first signed decimal in the text: "temp -12.5 C" gives -12.5, "1e5" gives 1, and
     * text with no digits gives null.
     */
    private Double getDoubleFromString(String source) throws CyberixException {
        try {
            Double value;
            Pattern pat = Pattern.compile("[-]?[0-9]+(\\.[0-9]+)?");
            Matcher matcher = pat.matcher(source);
            if (matcher.find()) {
                value = Double.parseDouble(matcher.group());
            } else {
                value = null;
            }
            return value;
        } catch (Exception ex){
            throw new CyberixException(ex, Msg.getMessage("system.monitoring.scheduler.error.cast_string_to_double", ex));
        }
    }
}
