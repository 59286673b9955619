/*
 * Answers the groups of one hardware class and type as ParamPair items, with the group id as the
 * first string and the name as the second, sorted by name.
 */
package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.List;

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
 * Lists the static or dynamic (function's group type) CPE groups of the hardware class: pairs of
 * group id and name.
 */
public class GetCpeGroupListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        // The class id is needed for the hwc_id filter below.
        if (function.getCpeClass() == null) {
            throw new MessageException("Не задан HWC!");
        }
        // The type filter uses the same mapping as AddCpeGroupCommander: static_group 1 when
        // isGroupType is true, 0 otherwise; the numeric id is read back as a string.
        List<ParamPair> groups = AcsSql.query(Pool.CPE, "CPE groups", "SELECT id, name FROM hostgroupbean"
                + " WHERE hwc_id = ? AND static_group = ? ORDER BY name", rs -> new ParamPair(rs.getString(1), rs.getString(2)),
                function.getCpeClass().getId(), function.isGroupType() ? 1 : 0);
        response.setParam(groups);
    }
}
