/*
 * Finds tree objects whose MacAddress property matches the given text and returns the ids the user
 * may access. The input is converted with dbFormatMac before the storage search. Each candidate is
 * kept only when the cached tree holds it and the role access check against the root succeeds.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.db.FieldCmd;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

public class SearchByMacCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();

        if (function == null) {
            throw new MessageException("Function not found");
        }
        // The parameter object is turned into text with toString, so any non-null type is
        // accepted.
        if (function.getObject() == null) {
            throw new MessageException("Parameter object not found");
        }

        // FieldCmd.LIKE_ALL sets the match mode, and the formatted text is the search value.
        Collection<Integer> list = TreeObjectStorage.getInstance().searchByParam("MacAddress", FieldCmd.LIKE_ALL, CommonTools.dbFormatMac(function.getObject().toString()));

        // The list follows the storage order; ids missing from the cache or not accessible are
        // skipped, which leaves an empty list when none remain.
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (int id : list) {
            TreeObj to = CCons.TREE_MANAGER.getObjectById(id);
            if (to != null && CRoleTools.checkTreeObjectAccess(command.getUser(), to, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                result.add(id);
            }
        }

        response.setParam(result);
    }
}
