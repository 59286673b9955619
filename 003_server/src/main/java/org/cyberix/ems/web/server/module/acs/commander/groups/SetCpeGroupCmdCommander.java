/*
 * Applies one group action to every CPE of a static or dynamic group. handle checks the input,
 * resolves the members through AcsDbManager.getCpeListForGroup and passes them to handleCpeList.
 * handleCpeList maps the action name to a daemon command and sends it to each CPE in turn.
 * Failures are counted per CPE rather than stopping the loop, and are reported together at the
 * end.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandFlags;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.obj.AcsdCommand;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsclient.AcsSocketManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;

/**
 * Runs a command on every CPE of a group (or of a list of CPEs) through the ACS daemon:
 * reboot, factory reset, wake on LAN, or a connection request (reconfigure, firmware update and
 * the other actions, which the CPE then takes from its ACS session). A reconfigure first queues the
 * Reconfigure command for each CPE, as the reconfigure of one CPE does.
 */
public class SetCpeGroupCmdCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        // The checks run in this order, so a request missing several fields reports only the first
        // missing one.
        if (function.getCpeClass() == null) {
            throw new MessageException("Не задан HWC!");
        }
        if (function.getGroupAction() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.cmdnotspecified"));
        }
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // isGroupType decides whether the index is looked up as a static or as a dynamic group.
        Collection<CpeItem> cpeList = AcsDbManager.getCpeListForGroup(function.getCpeClass(), function.isGroupType(),
                function.getGroupIndex());
        // An empty group is reported as an error instead of silently doing nothing.
        if (cpeList.isEmpty()) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.cpelistisempty"));
        }
        handleCpeList(cpeList, function.getGroupAction(), function, command.getUser(), logger);
    }

    /**
     * Sends the daemon command of the group action to every CPE of the list.
     *
     * @param groupAction action (REBOOT_GROUP_ITEMS, RESET_GROUP_ITEMS, WOL_GROUP_ITEMS, ...)
     */
    public void handleCpeList(Collection<CpeItem> cpeList, String groupAction, CpeGroupCmdFunction function, User user,
            Logger logger) throws CyberixException {
        // The daemon command is chosen by action prefix; example: REBOOT_GROUP_ITEMS gives REBOOT,
        // while RECONFIGURE_GROUP_ITEMS and any unknown action fall through to CONNECTION_REQUEST.
        AcsdCommand cmd;
        if (groupAction.startsWith("REBOOT")) {
            cmd = AcsdCommand.REBOOT;
        } else if (groupAction.startsWith("RESET")) {
            cmd = AcsdCommand.FACTORY_RESET;
        } else if (groupAction.startsWith("WOL")) {
            cmd = AcsdCommand.WOL;
        } else {
            cmd = AcsdCommand.CONNECTION_REQUEST;
        }
        // A null user is allowed here and sends a null user name.
        String userName = user == null ? null : user.getName();
        int failed = 0;
        for (CpeItem cpe : cpeList) {
            // Each CPE has its own try block, so one CPE that fails does not stop the command for
            // the rest.
            try {
                if (cmd == AcsdCommand.CONNECTION_REQUEST) {
                    // For a reconfigure the command is queued before the connection request, so
                    // the CPE finds it waiting when it connects.
                    if (groupAction.startsWith("RECONFIGURE")) {
                        CpeCommandsQueueStorage.addCommand(cpe, "", "Reconfigure",
                                CommandFlags.ACSCMD_FLAG_RECONFIGURE.getNumber(), -1, user, logger);
                    }
                    AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(), userName, logger);
                } else {
                    AcsSocketManager.sendAcsdCommand(cpe, function.getAcsHost(), function.getAcsPort(), cmd.getCode(),
                            userName, logger);
                }
            } catch (CyberixException e) {
                failed++;
                logger.error("Group command " + groupAction + " for " + cpe.getSerialNo() + " failed", e);
            }
        }
        // One summary error follows the whole loop; example: two failures in five CPEs give
        // "REBOOT_GROUP_ITEMS: 2 of 5 CPE failed".
        if (failed > 0) {
            throw new MessageException(groupAction + ": " + failed + " of " + cpeList.size() + " CPE failed");
        }
    }
}
