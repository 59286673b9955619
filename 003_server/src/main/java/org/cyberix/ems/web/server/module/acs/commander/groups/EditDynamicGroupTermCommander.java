/*
 * Replaces all the terms of a dynamic group, on one connection, with the field and pattern pairs
 * in the function's object. The old terms are deleted first and then each pair is inserted, so the
 * stored terms always match the last list sent.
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
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Replaces the terms of a dynamic group with the pairs of host field and LIKE pattern that are the
 * object of the function (fields as AcsDbManager.getCpeListForGroup matches them).
 */
public class EditDynamicGroupTermCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // A non-numeric index throws NumberFormatException before any term is removed.
        int groupId = Integer.parseInt(function.getGroupIndex().trim());
        Collection<ParamPair> terms = function.getObject();
        AcsSql.run(Pool.CPE, "CPE group terms", c -> {
            // The delete runs first, so an empty collection leaves the group with no terms at all.
            AcsSql.update(c, "DELETE FROM hostgrouptermbean WHERE group_id = ?", groupId);
            for (ParamPair term : terms) {
                // The pair's name goes into field and its value into value; duplicate pairs are
                // inserted as separate rows.
                AcsSql.update(c, "INSERT INTO hostgrouptermbean (group_id, field, value) VALUES (?, ?, ?)",
                        groupId, term.getName(), term.getValue());
            }
            return null;
        });
    }
}
