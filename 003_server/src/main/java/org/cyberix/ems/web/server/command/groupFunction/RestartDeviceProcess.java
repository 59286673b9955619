/*
 * Restarts every device of a RestartGroupFunction in turn as an asynchronous process. For each ID
 * it looks up the SnmpObj. Types starting with "MES" are first asked for their module role through
 * ObjectHandlerManager, and a non-standalone role adds an "All" units property to the container.
 * The device then gets an SNMP_SET command with method name RESTART_DEVICE. Results go out as
 * TO_CONTINUE, LOCALE_ERROR or WARN responses plus a progress response, and the finally block
 * publishes the function's logs for each device found. A failure on one device does not stop the
 * others.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.mes.MesAction;
import org.cyberix.ems.web.common.module.mes.general.MesModuleRole;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.RestartGroupFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandlerManager;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.logs.LogsDispatcher;

/**
 * Процесс групповой перезагрузки устройств
 */
public class RestartDeviceProcess extends CyberixAsyncProcess<String, RestartGroupFunction> {

    public RestartDeviceProcess(User user, String sessionId,
                                RestartGroupFunction function) {
        super(user, sessionId, Msg.getMessage("gui.groupOperations.restart.process.name", function.getDeviceList().size()), function);
        // The step size is twice the device count, so four devices give 8.
        setStepSize(function.getDeviceList().size() * 2);
    }

    @Override
    public void processResp(String object) {
    }

    /**
     * Publishes a RESPONSE whose text reads "Processed : N%" and whose numeric progress is also N.
     */
    private void setProgres(int progress) {
        AsyncResponse asyncResponse = new AsyncResponse<String>(ProcessStatus.RESPONSE, Convert.concatObj("Processed : ", progress, "%"));
        asyncResponse.setProgress(progress);
        publish(asyncResponse);
    }
    
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // Declared outside the loop and kept across iterations: snmpObj is reassigned for every
        // ID, while treeObj is reassigned only when the device is found.
        SnmpObj treeObj = null;
        // Progress is a float so fractional shares accumulate; with three devices each adds about
        // 33.33.
        float  progress = 0;
        SnmpObj snmpObj = null;
        Map<String, PropItem> container = null;
        LogWriter.l.debug(" --- Start - %s", this.getInfo().getProcessName());
        LogWriter.l.debug("step size = %d", this.getStepSize());
        setStatus(ProcessStatus.WORKED);

        RestartGroupFunction function = this.getFunction();
        Collection<Integer> idDeviceList = function.getDeviceList();
        ObjectHandlerManager objectHandlerManager=Server.getInstance().getObjectHandlerManager();
        float step;
        // step is each device's share of 100; four devices give 25 each. An empty list gives 100,
        // but then the loop never runs.
        if(idDeviceList.size()!=0)
            step=100f/idDeviceList.size();
        else
            step=100;
        //Перебираем все объекты
        for (Integer id : idDeviceList) {
            // A cancelled run returns without setting the stop date at the end of this method.
            if (isCancelled()) {
                return getInfo();
            }
            // logExc stays null on success and carries the failure into getLogs in the finally
            // block, so the log entry records the outcome.
            Throwable logExc = null;
            try {
                //получаем объекта
                snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);

                LogWriter.l.debug("snmpObj for id=%d; = %s", id, this.getInfo().getProcessName());                    
                
                if (snmpObj == null) {
		    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage("system.server.error.none_device", id)));
                } else {
                    boolean isItInStack=false;
		    // The real device supplies the ID for the role query and the name for messages, while
		    // snmpObj's own ID goes into the restart command and the log entries.
		    treeObj = (SnmpObj) snmpObj.getRealDevice();
                    FullNameObj devType=snmpObj.getFullObjType();
                    // Only MES types are asked for their module role. An CyberixException here keeps
                    // standalone, so the device is restarted without the unit container.
                    if(devType.getType().startsWith("MES")){
                        MesModuleRole moduleRole=MesModuleRole.standalone;
                        try {
                            //получаем значение MES_GENERAL_MODULE_ROLE
                            Command command = new Command(MesAction.GET_Module_role.toString(), devType, getUser(),getSessionId());
                            command.setNeedLogs(false);
                            Function mesFunction = new Function();
                            mesFunction.setMode(null);
                            mesFunction.setType(null);
                            mesFunction.setMethodName(MesAction.GET_Module_role.toString());
                            mesFunction.setObjId(treeObj.getId());
                            mesFunction.setDescription(MesAction.GET_Module_role.toString());
                            mesFunction.setTreeObj(CommonTreeObjTools.createCyberixObj(treeObj));
                            command.setFunction(mesFunction);
                            
                            Response response=objectHandlerManager.handleCommand(command, LogWriter.l);
                            // A value other than a MesModuleRole leaves the role standalone. An
                            // exception other than CyberixException is not caught here: it reaches
                            // the per-device catch, and the device is not restarted.
                            Object value=response.get(0);
                            if(value != null && value instanceof MesModuleRole)
                                moduleRole=(MesModuleRole) value;
                        } catch (CyberixException ex) { //исключение при обработки запроса
                        }
                        if(moduleRole != MesModuleRole.standalone) 
                            isItInStack=true;                        
                    }
                    //формируем контейнер
                    container = null;
                    if(isItInStack){
                        container = new HashMap<>();
                        PropItem portModeW = new PropItem("All", "All", EmsConst.PropTypes.RADIO_BUTTON, "All units");
                        portModeW.setIsWrited(1);
                        portModeW.setGroup("Units");
                        portModeW.setGroupIdx(0x101);
                        portModeW.setIsChangedValue(false);
                        portModeW.setCheckedValue(true);
                        container.put(portModeW.getName(), portModeW);
                    }
                    Command command = new Command(SnmpAction.SNMP_SET.toString(), devType, getUser(),getSessionId());
                    command.setNeedLogs(true);                            
                    SnmpFunction snmpFunction = new SnmpFunction();
                    snmpFunction.setMode(LogsMode.DEVICE);
                    snmpFunction.setType(LogsFunction.SNMP_SET);
                    snmpFunction.setContainer(container);
                    snmpFunction.setMethodName(SystemAction.RESTART_DEVICE.toString());
                    snmpFunction.setObjId(snmpObj.getId());
                    command.setFunction(snmpFunction);
                    Response response=objectHandlerManager.handleCommand(command, LogWriter.l);
                    // An error in the response is rethrown so the catch below reports it as WARN
                    // and passes it to the logs. Progress is not advanced for that device.
                    if(response.hasError())
                        throw response.getException();
		    String respMsg = Msg.getMessage("gui.groupOperations.restart.process.progress", treeObj.getName());
                    publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));                            
                    
                }
                // The clamp keeps accumulated float rounding from pushing the total past 100.
                progress+=step;
                if(progress>100)
                    progress=100;
                // The cast truncates, so with three devices the published values start at 33 and
                // then 66.
                setProgres((int)progress);
            }catch (Exception e) {
                logExc = e;
                LogWriter.l.error("err", e);
                // Stays empty when no device has been resolved yet.
                String nameT = "";
                if (treeObj != null) {
                    nameT = treeObj.getName();
                }
                publish(new AsyncResponse(ProcessStatus.WARN, Convert.concatObj(logExc.getMessage(), " Device: ", nameT)));
            } finally {
                // Log entries are published only for a device that was found; an unknown ID just
                // writes an error line.
                if (function != null && snmpObj != null) {
                    Collection<LogsInfo> logs = function.getLogs(getUser().getNameAndInterface(), getUser().getHost(), "Group operation", logExc);
                    if (logs != null && !logs.isEmpty()) {
                        for (LogsInfo log : logs) {
                            // Each entry gets the current device as its object before going to
                            // LogsDispatcher.
                            log.setObject(snmpObj);
                        }
                        LogsDispatcher.getInstance().publish(logs);
		    } else {
                        LogWriter.l.error("Empty logs for ID=%d", id);                           
		    }
                } else {
		    LogWriter.l.error("Can't get function or object for ID=%d", id);
                }                    
            }
        }
        // The stop date is set only when the loop runs to completion.
        getInfo().setStopDate(new Date());
        LogWriter.l.debug("Finish - %s", this.getInfo().getProcessName());
        return getInfo();
    }     
}
