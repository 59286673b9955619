/*
 * Unlinks each CPE of the function's object from the static group given by the group index,
 * deleting one hostgrouplinkbean row per CPE.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGroupCmdFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Deletes CPEs (the object of the function) from a static group.
 */
public class DeleteCpesFromGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // The text index is parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException.
        int groupId = Integer.parseInt(function.getGroupIndex().trim());
        Collection<CpeItem> cpeList = function.getObject();
        AcsSql.run(Pool.CPE, "CPE group members", c -> {
            // A CPE that is not in the group deletes zero rows and raises no error.
            for (CpeItem cpe : cpeList) {
                AcsSql.update(c, "DELETE FROM hostgrouplinkbean WHERE group_id = ? AND hostid = ?", groupId, cpe.getId());
            }
            return null;
        });
    }
}
