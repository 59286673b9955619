/*
 * Removes a CPE group in four steps on one connection: its children are moved up to its parent,
 * then its member links and dynamic terms are deleted, then the group row itself.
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
 * Deletes a CPE group with its members and terms; its child groups move to its parent.
 */
public class DeleteCpeGroupCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        CpeGroupCmdFunction function = (CpeGroupCmdFunction) command.getFunction();
        if (function.getGroupIndex() == null) {
            throw new MessageException(Msg.getMessage("acs.commander.groups.groupidxnotsetup"));
        }
        // A non-numeric index throws NumberFormatException before anything is deleted.
        int groupId = Integer.parseInt(function.getGroupIndex().trim());
        AcsSql.run(Pool.CPE, "CPE group delete", c -> {
            // This must run before the group row is deleted, because the join reads the parent_id
            // of the deleted group d; example: deleting group 4 whose parent is 2 moves its
            // children from 4 to 2. If group 4 does not exist, the join matches nothing and the
            // children are not changed.
            AcsSql.update(c, "UPDATE hostgroupbean g JOIN hostgroupbean d ON d.id = ? SET g.parent_id = d.parent_id"
                    + " WHERE g.parent_id = ?", groupId, groupId);
            // Links and terms of the group go first, so no rows are left pointing at the removed
            // group id.
            AcsSql.update(c, "DELETE FROM hostgrouplinkbean WHERE group_id = ?", groupId);
            AcsSql.update(c, "DELETE FROM hostgrouptermbean WHERE group_id = ?", groupId);
            // The count of deleted rows is returned from the callback but not checked, so a
            // missing group is not reported.
            return AcsSql.update(c, "DELETE FROM hostgroupbean WHERE id = ?", groupId);
        });
    }
}
