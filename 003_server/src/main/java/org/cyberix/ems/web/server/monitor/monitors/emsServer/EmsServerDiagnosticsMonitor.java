/*
 * Runs diagnostics of the EMS server over three groups: state, storage and one named network
 * interface. Each group is fetched as a property list through the "EMS_SERVER" object handler.
 * initProps builds the threshold list for each group, plus the interface name, and process then
 * compares each configured parameter with its fetched value, publishing an error alert or an OK
 * alert. The interface's presence is itself treated as a checked item. A failed fetch of the state
 * or storage group aborts the run, while a failed net fetch only raises the interface-not-found
 * alert. Once parameters exist, the report ends with counts of checked, alarmed and missing
 * parameters.
 */
package org.cyberix.ems.web.server.monitor.monitors.emsServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.EmsServerAction;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.MonitorsLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.common.monitor.MonitorInfo;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.monitor.DiagnosticParam;
import org.cyberix.ems.web.server.monitor.Monitor;
import org.cyberix.ems.web.server.monitor.MonitorReport;
import org.cyberix.ems.web.server.snmp.EmsSystemOids;
import org.quartz.JobDataMap;

/**
 * Задача диагностики EMS-сервера.<br><br>
 *
 * Для параметра, значение которого вышло за допустимые пределы, или при отсутствии сетевого интерфейса
 * создаётся PO с типом EMS_SERVER_DIAGNOSTIC_ERR.<br>
 * Для параметра с допустимым значением и найденного сетевого интерфейса создаётся PO с типом EMS_SERVER_DIAGNOSTIC_OK.<br>
 */
public class EmsServerDiagnosticsMonitor extends Monitor {

    /**
     * The map is keyed by the State constant names. It is filled by initProps and read by process.
     */
    private final Map<String, Collection<DiagnosticParam>> params = new HashMap<>();

    /**
     * This is the interface name checked in the net group, "eth0" when the property is absent. It
     * is also sent as the object of the net fetch.
     */
    private String netName;
    
    // Methods
    @Override
    protected void process(JobDataMap triggerDataMap, MonitorInfo monitorInfo, MonitorReport report)
            throws CyberixException {
        List<PropItem> props = null;
        report.addMsg("EMS server diagnostics:");
        // The map stays empty until initProps has run with non-null properties, and in that case
        // the run ends with only this message.
        if (params.isEmpty()) {
            report.addMsg("Parameters for diagnostics not found.");
            return;
        }
        int ic = 0;
        // This totals the configured parameters over all groups; initProps puts an entry for every
        // State. For example, 3 state, 2 storage and 1 net parameters give "get '6' parameters".
        for (State state : State.values()) {
            Collection<DiagnosticParam> list = params.get(state.toString());
            ic += list.size();
        }
        report.addMsg("- get '" + ic + "' parameters for diagnostics.");
        // ic is reused from here to count only the parameters actually found in the fetched
        // properties.
        ic = 0;
        int iErr = 0;
        int iNo = 0;
        ArrayList<String> listErr = new ArrayList<>();
        ArrayList<String> listNo = new ArrayList<>();
        String hostName;
        try {
            // The local host name is the source of every alert in this run, with the monitor's
            // name used as a fallback.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            hostName = getName();
        }
        try {
            // Находим обработчик
            ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager().getHandler("EMS_SERVER");
            if (objectHandler == null) {
                // This is thrown inside the try, so the finally block still writes the summary,
                // with zero counts.
                throw new CyberixException(null, SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat("EMS_SERVER"));
            }
            for (State state : State.values()) {
                boolean propsExc = false;
                try {
                    props = loadEmsServerProps(objectHandler, state, report);
                } catch (CyberixException ex) {
                    String errMsg = "Error on getting '" + state.name() + "': " + ex.getMessage();
                    report.addMsg(errMsg);
                    // checkError picks the log level; either way the message is also added to the
                    // report.
                    if (CyberixException.checkError(ex)) {
                        getLogger().error(errMsg, ex);
                    } else {
                        getLogger().warn(errMsg, ex);
                    }
                    // Only a net failure is tolerated. A state or storage failure rethrows, which
                    // skips the remaining groups, but the summary is still written.
                    if (!state.equals(State.net)) {
                        throw ex;
                    } else {
                        propsExc = true;
                    }
                }
                if (state.equals(State.net)) {
                    if (propsExc) {
                        // Интерфейс не найден - ошибка
                        String msg = MonitorsLanguageLabel.NET_NOT_FOUND.getNameFormat(getNetName());
                        // A missing interface raises an alarm counted in iErr under "net_name".
                        // The continue then skips the net parameter checks, since there are no
                        // properties to check.
                        OidAlert alert = createAlert(hostName, getRuName(), msg, "EMS_SERVER_DIAGNOSTIC_ERR", true, 1, "EMS_SERVER");
                        alert.setMeanParamText(true);
                        alert.setParamText("net_name");
                        alert.setMessageOID(EmsSystemOids.emsDiagnosticAlarm.toString());
                        processAlert(alert, monitorInfo);
                        iErr++;
                        listErr.add("net_name");
                        continue;
                    } else {
                        // Интерфейс найден - всё ок!
                        String msg = MonitorsLanguageLabel.NET_DETECTED_OK.getNameFormat(getNetName());
                        OidAlert alert = createAlert(hostName, getRuName(), msg, "EMS_SERVER_DIAGNOSTIC_OK", false, 1, "EMS_SERVER");
                        alert.setMeanParamText(true);
                        alert.setParamText("net_name");
                        alert.setMessageOID(EmsSystemOids.emsDiagnosticOk.toString());
                        // The OK alert names as its norm OID the same alarm OID that the not-found
                        // alert uses as its message OID.
                        alert.setNormOid(EmsSystemOids.emsDiagnosticAlarm.toString());
                        processOk(alert, monitorInfo, false);
                    }
                }
                // A null or empty list skips the group's checks with a report line. These
                // parameters are counted neither as found nor as not found.
                if (props == null || props.isEmpty()) {
                    report.addMsg("- empty properties for '" + state + "'.");
                    continue;
                }
                Collection<DiagnosticParam> list = params.get(state.toString());                
                if (list != null) {
                    for (DiagnosticParam dParam : list) {
                        String paramName = dParam.getName();
                        String fullParamName;
                        if (state.equals(State.net)) {
                            // Net names include the interface, for example
                            // "net(eth0):ifOutErrors", while others read like "storage:/".
                            fullParamName = Convert.concatObj(state.toString(), "(", netName, "):", paramName);
                        } else {
                            fullParamName = Convert.concatObj(state.toString(), ":", paramName);
                        }
                        // A parameter missing from the fetched properties is counted as not found,
                        // not as an alarm.
                        PropItem item = PropItemTools.getProp(paramName, props);
                        String msg;
                        if (item != null) {
                            ic++;
                            // isAlarm decides the branch. The OK branch publishes an OK alert on
                            // every run in which the value is within limits.
                            if (!dParam.isAlarm(item.getValue())) {
                                msg = acquireOkMessage(dParam, item, fullParamName);
                                OidAlert alert = createAlert(hostName, getRuName(), msg, "EMS_SERVER_DIAGNOSTIC_OK", false, 1, "EMS_SERVER");
                                alert.setMeanParamText(true);
                                alert.setParamText(fullParamName);
                                alert.setMessageOID(EmsSystemOids.emsDiagnosticOk.toString());
                                alert.setNormOid(EmsSystemOids.emsDiagnosticAlarm.toString());
                                processOk(alert, monitorInfo, false);
                            } else {
                                msg = acquireMessage(dParam, item, fullParamName);
                                OidAlert alert = createAlert(hostName, getRuName(), msg, "EMS_SERVER_DIAGNOSTIC_ERR", true, 1, "EMS_SERVER");
                                alert.setMeanParamText(true);
                                alert.setParamText(fullParamName);
                                alert.setMessageOID(EmsSystemOids.emsDiagnosticAlarm.toString());
                                processAlert(alert, monitorInfo);
                                iErr++;
                                listErr.add(fullParamName);
                            }
                        } else {
                            msg = "Value of '" + fullParamName + "' not found.";
                            iNo++;
                            listNo.add(fullParamName);
                        }
                        // Every configured parameter adds one report line, whether it is OK,
                        // alarmed or not found.
                        report.addMsg(msg);
                    }
                } 
            }
        } finally {
            // Закончились параметры, финализация
            report.addMsg("Diagnostics complete:");
            // This count includes only parameters whose value was found, whether they alarmed or
            // not.
            report.addMsg("- total controlled parameters: " + ic);
            report.addMsg("- alerts generated: " + iErr);
            for (String str : listErr) {
                report.addMsg("\t- " + str);
            }
            report.addMsg("- not found: " + iNo);
            for (String str : listNo) {
                report.addMsg("\t- " + str);
            }
        }
        getLogger().debug("Finish");
    }

    private String acquireOkMessage(DiagnosticParam dParam, PropItem item, String fullParamName) {
        String paramName = dParam.getName();
        // Four parameter names get dedicated localized messages, with values shown as megabytes or
        // percent. Any other name falls back to the generic label with the value, the threshold
        // and the comparison.
        if (paramName.equals("MemoryRealAvailable")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.MemoryRealAvailable.ok_value", 
                    Convert.stringToMbNumber(item.getValue()));
        }
        if (paramName.equals("MemorySwapAvailable")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.SwapRealAvailable.ok_value", 
                    Convert.stringToMbNumber(item.getValue()));
        }
        if (paramName.equals("/")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.DiskRootFree.ok_value", 
                    Convert.stringToPercent(item.getValue()));
        } 
        if (paramName.equals("ifOutErrors")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.OutputErrorCount.ok_value", 
                    item.getValue());
        }
        return MonitorsLanguageLabel.VALUE_OK.getNameFormat(fullParamName, item.getValue(), 
                dParam.getAlarmValue(), dParam.getCompareCmd());
    }
    
    /**
     * This mirrors acquireOkMessage, but the dedicated messages show the threshold first and then
     * the actual value.
     */
    private String acquireMessage(DiagnosticParam dParam, PropItem item, String fullParamName) {
        String paramName = dParam.getName();
        if (paramName.equals("MemoryRealAvailable")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.MemoryRealAvailable.invalid_value",
                    Convert.stringToMbNumber(dParam.getAlarmValue()), Convert.stringToMbNumber(item.getValue()));
        }
        if (paramName.equals("MemorySwapAvailable")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.SwapRealAvailable.invalid_value", 
                    Convert.stringToMbNumber(dParam.getAlarmValue()), Convert.stringToMbNumber(item.getValue()));
        }
        if (paramName.equals("/")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.DiskRootFree.invalid_value", 
                    Convert.stringToPercent(dParam.getAlarmValue()), Convert.stringToPercent(item.getValue()));
        } 
        if (paramName.equals("ifOutErrors")) {
            return Msg.getMessage("server.monitor.EmsServerDiagnostics.OutputErrorCount.invalid_value", 
                    dParam.getAlarmValue(), item.getValue());
        }
        return MonitorsLanguageLabel.INVALID_VALUE.getNameFormat(fullParamName, 
                item.getValue(), dParam.getAlarmValue(), dParam.getCompareCmd());
    }
    
    /**
     * Загрузка параметров EMS-сервера 
     *
     * @param objectHandler обработчик.
     * @param report отчёт.
     * @param state состояние.
     * @return список с параметрами, загруженными из EMS-сервера.
     * @throws CyberixException при ошибке.
     */
    private List<PropItem> loadEmsServerProps(ObjectHandler objectHandler, State state, MonitorReport report) throws CyberixException {
        try {
            Command command;
            Function function;
            // Each group maps to its own EmsServerAction, and only net passes the interface name
            // as the function object. The default branch repeats the state case and is not reached
            // with the three current values.
            switch (state) {
                case state:
                    command = new Command(EmsServerAction.GET_STATE_LIST.toString(), EmsConst.EMS_SERVER_OBJECT_TYPE, null, "session");
                    function = new Function(1);
                    command.setFunction(function);
                    break;
                case storage:
                    command = new Command(EmsServerAction.GET_STORAGE_LIST.toString(), EmsConst.EMS_SERVER_OBJECT_TYPE, null, "session");
                    function = new Function(1);
                    command.setFunction(function);
                    break;
                case net:
                    command = new Command(EmsServerAction.GET_NET_INFO.toString(), EmsConst.EMS_SERVER_OBJECT_TYPE, null, "session");
                    function = new Function(1);
                    function.setObject(getNetName());
                    command.setFunction(function);
                    break;
                default:
                    command = new Command(EmsServerAction.GET_STATE_LIST.toString(), EmsConst.EMS_SERVER_OBJECT_TYPE, null, "session");
                    function = new Function(1);
                    command.setFunction(function);
            }

            Response response = new Response();
            objectHandler.handleCommand(command, response);
            // An error the handler records in the response is rethrown as it is, and the first
            // catch below logs it.
            if (response.hasError()) {
                throw response.getException();
            }
            // The first element is expected to be a list of PropItem. A failed cast falls into the
            // generic catch and is wrapped.
            List<PropItem> result = (List<PropItem>) response.get(0);
            return result;
        } catch (CyberixException se) {
            // CyberixException is rethrown after logging, while any other exception is added to
            // the report and wrapped, so callers only ever see CyberixException.
            getLogger().error("Error: state = " + state, se);
            throw se;
        } catch (Exception e) {
            String msg = Convert.concatObj("Error while getting '", state.toString(), "': ", e.toString());
            report.addMsg(msg);
            getLogger().error("Load EMS server params error", e);
            throw new CyberixException(e, MonitorsLanguageLabel.ERROR_GET_STATE.getNameFormat(state.toString(), e.toString()));
        }
    }

    @Override
    protected void initProps(CyberixParams properties) {
        getLogger().debug("Start. properties = %s", properties);
        if (properties == null) {
            return;
        }
        // The interface name is read before the params map is rebuilt. Returning early on null
        // properties leaves both the name and the map as they were.
        netName = properties.getProperty("net_name", "eth0");
        params.clear();
        // Параметры по состояниям
        for (State state : State.values()) {
            List<DiagnosticParam> list = new ArrayList<>();
            // A nested parameter set is expected under every group name. Each key inside is a
            // parameter name, and its own set supplies the "value", "compare" and "paramType"
            // settings.
            CyberixParams props = (CyberixParams) properties.get(state.toString());
            for (Object pName : props.keySet()) {
                CyberixParams p = (CyberixParams) props.get(pName);
                DiagnosticParam dp = new DiagnosticParam(pName.toString());
                dp.setAlarmValue(p.getProperty("value"));
                dp.setCompareCmd(p.getProperty("compare"));
                dp.setValueType(p.getProperty("paramType"));
                list.add(dp);
            }
            // Because the map was cleared first, parameters removed from the configuration do not
            // survive a re-initialisation.
            params.put(state.toString(), list);
        }
        getLogger().debug("Finish. Init params:\n %s", params);
    }

    // Getters & Setters
    public String getNetName() {
        return netName;
    }

    // Inner Classes
    private enum State {

        /**
         * The constant names are used both as the configuration group names and as the keys of
         * params.
         */
        state, storage, net
    }
}
