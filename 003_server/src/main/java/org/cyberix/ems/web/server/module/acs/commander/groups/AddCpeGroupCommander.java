/*
 * Creates a CPE group row for the function's hardware class and answers its generated id. The
 * checks run before any database work, so invalid input writes nothing.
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
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsSql.Pool;

/**
 * Adds a static or dynamic (function's group type) CPE group to the hardware class; the name is the
 * object of the function. Answers the new group id.
 */
public class AddCpeGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        // The class is needed because its id goes into hwc_id of the new row.
        if (function.getCpeClass() == null) {
            throw new MessageException("Не задан HWC!");
        }
        String name = function.getObject();
        // A null, empty or whitespace-only name is refused.
        if (name == null || name.isBlank()) {
            throw new MessageException(Msg.getMessage("acs.system.error.noenoughdata"));
        }
        // The group type is stored as static_group 1 when isGroupType is true and 0 otherwise, the
        // same mapping that GetCpeGroupListCommander filters on.
        long id = AcsSql.run(Pool.CPE, "CPE group add", c -> AcsSql.insert(c,
                "INSERT INTO hostgroupbean (hwc_id, name, static_group) VALUES (?, ?, ?)",
                function.getCpeClass().getId(), name, function.isGroupType() ? 1 : 0));
        // The generated key is narrowed to int for the response, so an id above the int range
        // would not survive the cast.
        response.setParam((int) id);
    }
}
