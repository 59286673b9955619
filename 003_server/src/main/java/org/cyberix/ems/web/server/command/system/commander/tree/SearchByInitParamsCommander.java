/*
 * Looks up tree objects by an init-parameter search text and returns, for each visible object id,
 * the matched init link fields with their values. Storage supplies the candidates, and each one is
 * kept only if the in-memory tree holds it and the user passes the role access check against the
 * tree root.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CRoleTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

public class SearchByInitParamsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        Function function = command.getFunction();

        // A missing function or parameter object is reported as a MessageException before any
        // search runs.
        if (function == null) {
            throw new MessageException("Function not found");
        }
        if (function.getObject() == null) {
            throw new MessageException("Parameter object not found");
        }

        Map<Integer, Map<InitLinkField, String>> list = TreeObjectStorage.searchInitProperties(function.getObject().toString());

        // TreeMap keeps the result ordered by ascending object id; candidates absent from the
        // cache are dropped.
        Map<Integer, Map<InitLinkField, String>> result = new TreeMap<Integer, Map<InitLinkField, String>>();

        for (int id : list.keySet()) {
            TreeObj to = CCons.TREE_MANAGER.getObjectById(id);
            if (to != null && CRoleTools.checkTreeObjectAccess(command.getUser(), to, CCons.TREE_MANAGER.getRoot(), CPar.ACCESS_TYPE)) {
                result.put(id, list.get(id));
            }
        }

        // The map is empty when nothing matches or no match is accessible to the user.
        response.setParam(result);
    }
}
