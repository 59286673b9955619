package org.cyberix.ems.web.server.module.acs.commander.groups;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
 * Renames a CPE group (EDIT_GROUP_NAME: the object of the function is the new name) or changes its
 * parent (EDIT_GROUP_PARENT: the object is the parent group id, 0 for none).
 */
public class EditCpeGroupNameCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        int groupId = Integer.parseInt(function.getGroupIndex().trim());
        Object value = function.getObject();
        int n;
        if ("EDIT_GROUP_PARENT".equals(command.getAction())) {
            int parent = value == null ? 0 : Integer.parseInt(value.toString().trim());
            // the new parent is neither the group itself nor one of its descendants
            Set<Integer> seen = new HashSet<>();
            for (int up = parent; up != 0 && seen.add(up); ) {
                if (up == groupId) {
                    throw new MessageException(Msg.getMessage("acs.system.error.noenoughdata"));
                }
                List<Integer> next = AcsSql.query(Pool.CPE, "CPE group parent", "SELECT parent_id FROM hostgroupbean WHERE id = ?",
                        rs -> rs.getInt(1), up);
                up = next.isEmpty() ? 0 : next.get(0);
            }
            n = AcsSql.update(Pool.CPE, "CPE group parent", "UPDATE hostgroupbean SET parent_id = ? WHERE id = ?", parent, groupId);
        } else {
            if (value == null || value.toString().isBlank()) {
                throw new MessageException(Msg.getMessage("acs.system.error.noenoughdata"));
            }
            n = AcsSql.update(Pool.CPE, "CPE group name", "UPDATE hostgroupbean SET name = ? WHERE id = ?", value.toString(), groupId);
        }
        if (n == 0) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
    }
}
