/*
 * Returns the whole object tree filtered by the user's role. The container's root is cloned with
 * the GUI clone type, and that clone is what goes through the role filter. The filtered root
 * becomes the response parameter, and memory info is logged afterwards.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.EmsTreeCloneType;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.ServerTreeTools;

/**
 * Команда по получению всего списка объектов дерева
 */
public class TreeFullObjectListCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start. user = %s", command.getUser());

        command.setAddToResponse(false);

        TreeObj newRoot = TreeContainer.getInstance().getRootNode().clone(EmsTreeCloneType.GUI);

        // The role is taken from the command's user; the filter returns the root that the client
        // receives.
        TreeObj useRoot = new ServerTreeTools().filterTreeForUser(newRoot, command.getUser().getRole(), logger);

        response.setParam(useRoot);

        // Memory info is logged at info level on every call.
        logger.info(CommonTools.getMemInfo());
    }

}
