/*
 * Reloads server-side tree data from the database on user request. The users container is always
 * reloaded, and the tree container only when domain-based user access is on; both calls pass the
 * caller's session id and the same reason text.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.data.UsersContainer;

/**
 * Команда перезагрузки дерева из БД
 */
public class ReloadTreeCommander extends AbstractTreeEditCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        // Without domain access mode the tree container keeps its current contents.
        if (CPar.isUserAccessTypeByDomain()) {
            TreeContainer.getInstance().reloadTreeFromDatabase(command.getSessionId(), "Command by user.");
        }
        UsersContainer.getInstance().reloadTreeFromDatabase(command.getSessionId(), "Command by user.");

        logger.debug("Finish");
    }

}
