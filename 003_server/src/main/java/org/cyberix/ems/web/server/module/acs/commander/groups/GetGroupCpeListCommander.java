/*
 * Answers the CPEs linked to one static group of the function's hardware class by delegating to
 * AcsDbManager.getCpeListForGroup.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Lists the CPEs of a static group.
 */
public class GetGroupCpeListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        // Both the class and the index must be set before the lookup runs.
        if (function.getCpeClass() == null) {
            throw new MessageException("Не задан HWC!");
        }
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // true selects the static form of the lookup, and the group index is passed on as text.
        response.setParam(AcsDbManager.getCpeListForGroup(function.getCpeClass(), true, function.getGroupIndex()));
    }
}
