/*
 * Answers the terms of one dynamic group as field and pattern pairs, read from hostgrouptermbean.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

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
 * Lists the terms of a dynamic group: pairs of host field and LIKE pattern.
 */
public class GetDynamicGroupTermsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // The index is parsed here, so non-numeric text throws NumberFormatException.
        int groupId = Integer.parseInt(function.getGroupIndex().trim());
        // The query has no ORDER BY, so the order of the pairs is left to the database; a group
        // with no terms answers an empty list.
        response.setParam(AcsSql.query(Pool.CPE, "CPE group terms", "SELECT field, value FROM hostgrouptermbean WHERE group_id = ?",
                rs -> new ParamPair(rs.getString(1), rs.getString(2)), groupId));
    }
}
