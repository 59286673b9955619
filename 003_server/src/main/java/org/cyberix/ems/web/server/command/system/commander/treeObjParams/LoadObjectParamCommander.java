/*
 * Reads one named parameter of a tree object from storage as a string and puts it into the
 * response. The object id and the parameter name both come from the command's function.
 */
package org.cyberix.ems.web.server.command.system.commander.treeObjParams;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Получает параметр объекта дерева (в виде строки) и передаёт его в ответ.
 *
 */
public class LoadObjectParamCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        final Function function = command.getFunction();
        final int objId = function.getObjId();
        // The function's tab-name field carries the parameter name here, not a table name.
        final String paramName = function.getTabName();
        // Whatever storage returns is set on the response as is, with no check in this method.
        final String result = TreeObjectStorage.loadParam(objId, paramName);
        response.setParam(result);

        logger.debug("Finish");
    }

}
