/*
 * Refreshes a device's parameters for a given list of names and returns the names now held in its
 * cache. handle queues three requests in order: GPV for values, GPA for attributes, then GPN
 * starting from the first name. It kicks the device with the id of the last request, which the
 * wait then tracks. If the wait does not end in ACSCMD_DONE, the call fails with a
 * MessageException. Otherwise names are read from the device's current cache table and, when
 * requested, the command history since the caller's start date is appended.
 */
package org.cyberix.ems.web.server.module.acs.commander.treeParams;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.function.GetParamsFromDeviceFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Обновить дерево параметров для ТПа.
 * 
 */
public class UpdateCpeTreeParamsCommander extends AcsCommander {

    
    /**
     * (@inheritDoc)
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");        
        GetParamsFromDeviceFunction function = null;
        
        try {
            
            function = (GetParamsFromDeviceFunction) command.getFunction();
            CpeItem cpeItem = function.getCpeItem();        
            Collection<String> paramNames = function.getParamNames();
            
            logger.debug("LoadParamsFromDeviceCommander : cpeItem = %s; paramNames = %s", cpeItem, paramNames);
            // A null device or a null or empty name list is rejected before anything is queued.
            // The CyberixException passes through the first catch unchanged.
            if ((cpeItem == null) || (paramNames == null || paramNames.isEmpty())) {
                throw new CyberixException(Msg.getMessage("acs.database.error.noenoughdata"));
            }
            
            //1) массив параметров для запроса на получение значений параметров
            String method = AcsCommandTools.createGPVcmd(paramNames);
            String cmdDescr = AcsCommandTools.createGPVdesc(paramNames);
            // requestId is reassigned after each add; only the GPN id reaches the kick and the
            // wait.
            long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
            logger.debug("Node GPV requestId = %d", requestId);
            
            //2) GPA - пакет для получения атрибутов параметров
            method = AcsCommandTools.createGPAcmd(paramNames);
            cmdDescr = AcsCommandTools.createGPAdesc(paramNames);
            requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
            logger.debug("Node GPA requestId = %d", requestId);
            
            //добавляем в очередь команду - получить имена параметров, начиная с первого параметра
            //это будет последняя команда
            String gpnPath;
            // Both branches take the first name in the collection's iteration order, so a request
            // with several names starts GPN from that one name.
            if (paramNames.size() == 1) {
                gpnPath = paramNames.iterator().next();
            } else {
                gpnPath = paramNames.iterator().next();
            }            
            // false goes to both the GPN command and its description so the two match.
            method = AcsCommandTools.createGPNcmd(gpnPath, false);
            cmdDescr = AcsCommandTools.createGPNdesc(gpnPath, false);
            requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
            
            //запускаем выполнение очереди команд на TP
            CpeCommandsQueueStorage.kickDevice(cpeItem,  
                    function.getAcsHost(), function.getAcsPort(), requestId,
                    command.getUser().getName(), logger);

            //ждем окончания выполнения запроса,
            int step;
            // The value passed to the wait depends on isUseGpa, 80 when it is set and 40
            // otherwise. The GPA request is queued in both cases.
            if (function.isUseGpa()) {
                step = 80;
            } else {
                step = 40;
            }                       
            CommandState state = waitAsyncCmdProcess(requestId, step, logger);
            
            // A null state and every state other than ACSCMD_DONE are handled alike, so an
            // unfinished request and a failed one produce the same message.
            if ((state == null) || (!state.equals(CommandState.ACSCMD_DONE))) {
                //неизвестная ошибка - таймаут. не получили данные с ТП
                throw new MessageException(Msg.getMessage("acs.tab.panel.cpemanagement.error.updatecpetree"));
            } 

            // Names come from the cache table rather than from the requests' replies, so the
            // result is whatever that table holds for this device once the wait ends.
            int cacheNumber = CpeParamsCacheStorage.getCacheNumber(cpeItem.getId(), logger);
            String cacheTable = AcsTools.getChacheStrWithInt(cacheNumber);
            Collection<String> pList = CpeParamsCacheStorage.getParamNames(cpeItem.getId(), cacheTable, logger);
                        
            logger.debug("LoadParamsFromDeviceCommander : pList = %s", pList);

            response.setParam(pList);
            
            // The command list is optional; it is loaded from getCmdStartDate and added after the
            // names.
            if (function.needCmdInfo()) {
                Collection<CommandInfo> cmdList = CpeCommandsQueueStorage.getCommandsInfo(cpeItem, function.getCmdStartDate(), logger);
                response.addParam(cmdList);
            }
            
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"error. function = ", function}), e);
            // Any non-Cyberix failure, including a failed cast of the function, is reported with the
            // same error message.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpeno"), e);
        }
    }
}
