/*
 * Saves configuration to flash on a set of devices and reports the outcome as text. It does this
 * by sending a new SAVE_TO_FLASH command to each device's object handler. handle accepts only
 * actions ending in SAVE_PORTS_PARAMS. saveParameters walks the id set, builds one command per
 * device with the caller's user and session, and collects one line per device. The response gets
 * null when every device found succeeds; otherwise it gets the whole text.
 */
package org.cyberix.ems.web.server.module.voipCommon.commander;

import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

public class VoipPortsSystemCommander extends Commander
{
    @Override
    public void handle(
            final Command command,
            final Response response,
            final Logger log
    )
            throws CyberixException
    {
        Object respObj = null;
        String actionName = command.getAction();
        Function function = command.getFunction();

        // Matched by suffix, so any action name ending in SAVE_PORTS_PARAMS is accepted.
        if (actionName.endsWith("SAVE_PORTS_PARAMS"))
        {
            respObj = saveParameters(function, log, command.getUser(), command.getSessionId());
        }
        else
        {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(actionName));
        }
        response.setParam(respObj);
    }

    private String saveParameters(final Function function, final Logger log, final User user, final String sesId)
            throws CyberixException
    {
        // The function's object must be a TreeSet of device ids, so devices are handled in
        // ascending id order.
        TreeSet<Integer> ids = (TreeSet<Integer>) function.getObject();
        StringBuilder result = new StringBuilder();
        boolean error = false;
        for (int id: ids)
        {
            TreeObj treeObj = TreeContainer.getInstance().getObjectById(id);
            // An unknown id is logged and skipped; it adds no line and does not count as an error.
            if (treeObj == null)
            {
                log.error("Can't get tree object by ID=%s", id);
                continue;
            }
            // Puts a newline only between entries, never before the first.
            if (result.length() > 0)
            {
                result.append("\n");
            }
            try
            {
                ObjectHandler objectHandler = Server.getInstance().getObjectHandlerManager().getHandler(treeObj.getType());
                if (null == objectHandler)
                {
                    throw new CyberixException(null,
                            SystemLanguageLabel.NO_OBJECT_HANDLER_FOR_TYPE_F.getNameFormat(treeObj.getType()));
                }
                // Each device gets its own command and function carrying its id. The handler's
                // response is discarded, and only an exception counts as failure.
                Command command = new Command("SAVE_TO_FLASH", treeObj.getFullObjType(), user, sesId);
                Function function1 = new Function(id);
                command.setFunction(function1);
                objectHandler.handleCommand(command, new Response(), log);
                result.append(Msg.getMessage("server.voipCommon.ports.configsaved", treeObj.getName()));
            }
            catch (Exception exc)
            {
                // Any exception marks the batch as failed. The line shows the exception message,
                // or a localized fallback when the message is null.
                error = true;
                log.error(exc);
                result.append(Convert.concatObj(treeObj.getName(),
                                                ": ",
                                                null == exc.getMessage() ? Msg.getMessage("voipCommon.error.saveconfig") :
                                                                           exc.getMessage()));
            }
        }
        // Success lines are returned only when something failed. For example, ids {1,2} where only
        // 2 fails give "name1 saved…\nname2: message".
        return error ? result.toString() : null;
    }

}
