/*
 * Runs as an asynchronous process that walks the device IDs of a GateSyslogGroupFunction one by
 * one. Each ID is resolved to an SnmpObj through TreeContainer, then to an ObjectHandler and its
 * ProtocolHandler, which receives the whole function through setAddressWithGates. Every response
 * that call returns is published upward. A missing device or handler stops the whole run, and so
 * does any exception. All exits except cancellation end through finishHandling.
 */
package org.cyberix.ems.web.server.command.groupFunction;

import java.util.Collections;
import java.util.List;

import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.common.oltList.groupFunction.GateSyslogGroupFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.snmp.ProtocolHandler;

public class GetSyslogGroupProcess extends CyberixAsyncProcess<String, GateSyslogGroupFunction> {

    public GetSyslogGroupProcess(User user, String sessionId,
            GateSyslogGroupFunction function) {
        super(user, sessionId, Msg.getMessage("server.groupOperations.syslogTargets.process.name", function.getDeviceList().size()), function);
        // The step size is twice the number of device IDs, so five devices give a step size of 10.
        setStepSize(function.getDeviceList().size() * 2);
    }

    @Override
    public void processResp(String object) {
    }
    
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(" --- Start - %s", this.getInfo().getProcessName());
        LogWriter.l.debug("step size = %d", this.getStepSize());
        setStatus(ProcessStatus.WORKED);
        try {
            //Перебираем все объекты
            for(Integer id : this.getFunction().getDeviceList()) {
                // Cancellation returns the info straight away, without the final empty response
                // that finishHandling publishes.
                if(isCancelled()) {
                    return this.getInfo();
                }
                
                //получаем объекта
                SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(id);
                
                if(treeObj == null) {
                    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage("system.server.error.none_device", id)));
                    // One unknown ID aborts the remaining devices instead of skipping to the next
                    // one.
                    return finishHandling();                    
                }
                LogWriter.l.debug("Process object id=%d: %s", id, treeObj.getName());                
                
                //получаем обработчик для объекта
                ObjectHandler oHandler = Server.getInstance().getObjectHandlerManager().getHandler(treeObj);
                if(oHandler == null) {
                    // The list wraps a single response only so it matches the shape of handler
                    // results; its first element is what gets published.
                    List<AsyncResponse> responces = Collections.singletonList(new AsyncResponse(ProcessStatus.LOCALE_ERROR, new MessageException(SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_OBJ_F.getNameFormat(treeObj.getName(), treeObj.getId()))));
                    publish(responces.get(0));
                    return finishHandling();
                }
                
                //получаем протокол для обработчика объекта            
                ProtocolHandler handler = oHandler.getProtocolHandler(treeObj);

                //обрабатываем запрос
                List<AsyncResponse> responces = handler.setAddressWithGates(this, treeObj, this.getFunction(), LogWriter.l);
                // A null or empty result becomes one LOCALE_ERROR response naming the device, so
                // each processed device publishes at least one response.
                if(responces == null || responces.isEmpty()) {
                    responces = Collections.singletonList(new AsyncResponse(ProcessStatus.LOCALE_ERROR, new MessageException(SystemLanguageLabel.NO_RESULTS_FOR_OBJECT.getNameFormat(treeObj.getName()))));
                }
                //передаем результаты выше
                for(AsyncResponse response : responces) {
                    publish(response);
                }
                
            }
        } catch(CyberixException ex) {
            // CyberixException is published as it is, while any other exception is logged and
            // wrapped in SystemErrorException. Both end the loop, but execution still reaches the
            // final finishHandling call below.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch(Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));            
        }
        LogWriter.l.debug("Finish - %s", this.getInfo().getProcessName());        
        return finishHandling();
    }
    
    /**
     * Publishes an AsyncResponse built with no arguments after all other responses of the run,
     * then returns the process info.
     */
    private ProcessInfo finishHandling() {
        publish(new AsyncResponse());
        return getInfo();
    }
    
}
