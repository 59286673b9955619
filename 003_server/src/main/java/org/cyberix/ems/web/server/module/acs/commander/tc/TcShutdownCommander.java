/*
 * Asks one or more devices to shut down by queuing a set-parameter-value command that writes
 * "shutdown" to Device.ManagementServer.X_CYBERIX_RU_Command. handle reads the device list from
 * the command's CpeListFunction and picks a path by the list's size. A single device gets one
 * queued command followed by a connection request to the ACS host and port. Any other count builds
 * one CommandInfo per device through createSpvInfoCmd, queues the whole list at once and sends a
 * group command. On the group path the commands are linked by a shared packet id, so the id set on
 * each CommandInfo must match the one sent to the socket manager.
 */
package org.cyberix.ems.web.server.module.acs.commander.tc;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeEditorType;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.info.command.CommandType;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;

/**
 * Команда для выключения ОПК. <br>
 * 
 */
public class TcShutdownCommander extends Commander {
    
    
    /**
     * (@inheritDoc)
     */
    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        logger.debug("Start");                
        CpeListFunction function = null;
        
        try {
            // If the command carries another function type, the cast throws ClassCastException.
            // The generic catch below rethrows it as a CyberixException with the shutdown message.
            function = (CpeListFunction) command.getFunction();
            
            Collection<CpeItem> items = function.getCpeList();
            
            // Only exactly one device takes the direct path. Zero devices, or two or more, take
            // the group path, so an empty list still gets a packet id, is passed to addCommand as
            // an empty list and still triggers a group command.
            if (items.size() == 1) {
                CpeItem cpeItem = items.iterator().next();
                //1) SPV Device.ManagementServer.X_CYBERIX_RU_Command
                String method = AcsCommandTools.createSPVcmd("Device.ManagementServer.X_CYBERIX_RU_Command", "shutdown");
                String cmdDesc = AcsCommandTools.createSPVdesc("Device.ManagementServer.X_CYBERIX_RU_Command", "shutdown");
                // The command is queued before the connection request, the same order the group
                // path uses, where the list is stored before the group command is sent.
                CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDesc, command.getUser(), logger);               
                AcsDbManager.sendConnectionRequest(cpeItem, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);
                
            } else {
                
                // One packet id serves the whole batch: every CommandInfo built below carries it,
                // and the same value goes to sendAcsdGroupCommand.
                int pktId = CommonTools.generateInt(99999999);
                logger.debug("pktId = ", pktId);
                
                Collection<CommandInfo> cmdList = new LinkedList<CommandInfo>();
                
                for (CpeItem cpe : items) {
                    // Every entry gets the same added date, taken from the function rather than
                    // the server clock, and the same user.
                    CommandInfo cmdInfo = createSpvInfoCmd(cpe, pktId, function.getCurrentDate(), command.getUser());
                    cmdList.add(cmdInfo);
                }
                
                CpeCommandsQueueStorage.addCommand(cmdList, -1, command.getUser(), logger);
                AcsSocketManager.sendAcsdGroupCommand(function.getAcsHost(), function.getAcsPort(), pktId, command.getUser().getName(), logger);
                
            }
            
        } catch (CyberixException ex) {
            // CyberixException is rethrown unchanged so its own message is kept. Only other
            // exceptions get the generic shutdown message.
            throw ex;
        } catch (Exception e) {
            logger.error(Convert.concatObj(new Object[]{"TcShutdownCommander.handleAction: function = ", function}), e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.tc.shutdown"), e);
        }
        
        logger.debug("Finish");
    }
    
    
    /**
     * Создать информацию по группой команде.
     * 
     * @param cpeItem - cpe
     * @param pktId - номер пакета
     * @param addedDate - дата добавления в бд для очереди
     * @param user - пользователь, который выполнил команду
     * @return {@link CommandInfo}
     */
    private CommandInfo createSpvInfoCmd(final CpeItem cpeItem, final int pktId, final Date addedDate, final User user) {

        // The group path does not use the single-device addCommand overload, so every queue field
        // is filled here by hand. The host id and serial come from the device; the type is
        // immediate, the state is new, there are no flags, the owner is gui and the timeout is a
        // fixed 45.
        CommandInfo cmdInfo = new CommandInfo();
        
        cmdInfo.setHostId(cpeItem.getId());
        cmdInfo.setCpeSerial(cpeItem.getSerialNo());
        cmdInfo.setCommand("shutdown");
        cmdInfo.setType(CommandType.ACSCMD_IMMEDIATE);
        cmdInfo.setState(CommandState.ACSCMD_NEW);                
        cmdInfo.setPktId(pktId);
        cmdInfo.setFlags(CommandFlags.ACSCMD_FLAG_NONE.getNumber());
        cmdInfo.setTimeAdded(addedDate);
        cmdInfo.setOwner(CpeEditorType.gui);
        cmdInfo.setUser(user.getName());
        cmdInfo.setTimeout(45);

        // The method text is built with the same path and value as on the single-device path, so
        // both paths queue an identical SPV request.
        String method = AcsCommandTools.createSPVcmd("Device.ManagementServer.X_CYBERIX_RU_Command", "shutdown"); 
        cmdInfo.setMethod(method);
        
        return cmdInfo;

    }

}
