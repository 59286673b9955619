/*
 * Adds an object to, or deletes an object from, a parameter array on one device, then returns the
 * refreshed parameter tree together with the command history. handle queues the ADD or DEL request
 * and then a GPN request for the affected path, sends a connection request and waits on the id of
 * the last queued request. It then reads parameter names from the device's current cache table and
 * turns them into a TreeObj. The commands info list is loaded from the start date the caller
 * supplied and is added to the response after the tree.
 */
package org.cyberix.ems.web.server.module.acs.commander.treeParams;

import java.util.Collection;
import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.AcsTreeTools;
import org.cyberix.ems.web.common.module.acs.function.CpeAddDelParamFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Добавить или удалить параметр на ТПу.
 * 
 */
public class AddDelParamCommander extends AcsCommander {
    
    
    /**
     * (@inheritDoc)
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");        

        CpeAddDelParamFunction function = null;
        // cpeItem is declared outside the try so the wrapping error message below can name the
        // device; it stays null if the failure comes before it is read.
        CpeItem cpeItem = null;
        
        try {
            
            function = (CpeAddDelParamFunction) command.getFunction();
            cpeItem = function.getCpeItem();
            
            //данные обновления таблицы параметров после этой команды
            String host = function.getAcsHost();
            int port = function.getAcsPort();            
            String action = function.getAction();
            String paramPath = function.getParamPath();            
            Date startDate = function.getCmdStartDate();
            
            String asyncCmd = "";
            String gpnPath = "";
            String cmdDescr = "";
            long requestId = 0;
            
            // action must match one of two exact strings. Any other value throws a
            // MessageException, which passes through the first catch unchanged. A null action
            // throws a NullPointerException here and is wrapped with the add/remove message.
            if (action.equals("ADD_OBJECT_TO_ARRAY")) {
                
                asyncCmd = AcsCommandTools.createADDcmd(paramPath);
                // After an add, names are read from paramPath itself. After a delete they are read
                // from the parent path, because paramPath names the object being removed.
                gpnPath = paramPath;
                cmdDescr = AcsCommandTools.createADDdesc(paramPath);
                
            } else if (action.equals("DELETE_OBJECT_FROM_ARRAY")) {

                asyncCmd = AcsCommandTools.createDELcmd(paramPath);
                gpnPath = function.getParentParamPath();
                cmdDescr = AcsCommandTools.createDELdesc(paramPath);
                
            } else {
                //не известная команда
                throw new MessageException(Msg.getMessage("acs.commander.tc.unknowncmd", cpeItem, action));
            }

            //1) добавляем в очередь запрос  
            requestId = CpeCommandsQueueStorage.addCommand(cpeItem, asyncCmd, cmdDescr, command.getUser(), logger);
            
            //2) получаем к нему параметры по GPN
            boolean nextLevel = false;
            // nextLevel false goes to both the command and its description, so the two describe
            // the same request.
            String gpnCmd = AcsCommandTools.createGPNcmd(gpnPath, nextLevel);
            cmdDescr = AcsCommandTools.createGPNdesc(gpnPath, nextLevel);
            // requestId is overwritten with the GPN id, so the wait below tracks only this last of
            // the two requests queued here.
            requestId = CpeCommandsQueueStorage.addCommand(cpeItem, gpnCmd, cmdDescr, command.getUser(), logger);
            
            //3) инициируем соединение
            AcsDbManager.sendConnectionRequest(cpeItem, host, port, command.getUser().getName(), logger);
            
            //4) ждем результат. конец очереди
            waitAsyncCmdProcess(requestId, 50, logger);
            
            //5) забираем список из кэша параметров
            int cacheNumber = CpeParamsCacheStorage.getCacheNumber(cpeItem.getId(), logger);
            // The cache number is turned into a table name, and names are read from that table for
            // this device's id only.
            String cacheTable = AcsTools.getChacheStrWithInt(cacheNumber);
            Collection<String> pList = CpeParamsCacheStorage.getParamNames(cpeItem.getId(), cacheTable, logger);

            //6) создаем дерево
            TreeObj rootObj = AcsTreeTools.createCpeTreeParams(pList);
            
            //7) получаем информацию по командам
            Collection<CommandInfo> commands = CpeCommandsQueueStorage.getCommandsInfo(cpeItem, startDate, logger);
            logger.debug("commands info = ", commands);
            
            response.setParam(rootObj);
            response.addParam(commands);
            
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"error. function = ", function}), e);
            // cpeItem can still be null here if the cast or getCpeItem failed; the message is
            // built with it either way.
            throw new CyberixException(e, Msg.getMessage("acs.commander.tc.addremovecpe", cpeItem), e);
        }
    }
}
