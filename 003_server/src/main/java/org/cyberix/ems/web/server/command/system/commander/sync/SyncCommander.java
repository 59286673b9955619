/*
 * Resolves the function's objId to a tree object, finds that object's handler, and calls sync with
 * a context that holds the command's session type and the SyncDevice cause. The response is the
 * same object instance that was passed to sync, so whatever sync updated on it is what the client
 * receives. A missing function, object or handler ends the command with a MessageException.
 */
package org.cyberix.ems.web.server.command.system.commander.sync;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * SYNC of any handler: reads the general data of the device of the function (objId) through
 * its handler and returns the synchronised object.
 */
public class SyncCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        if (command.getFunction() == null) {
            throw new MessageException("No object to synchronise");
        }
        int objId = command.getFunction().getObjId();
        TreeObj obj = TreeContainer.getInstance().getObjectById(objId);
        if (obj == null) {
            throw new MessageException("Object " + objId + " not found");
        }
        // Objects of any type are accepted, as long as the handler manager has a handler for them.
        ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(obj);
        if (handler == null) {
            throw new MessageException("No handler for " + obj.getFullObjType());
        }
        handler.sync(obj, command.getUser(), logger, new ProcessContext(getSessionType(command), CauseEnum.SyncDevice));
        // Set only after sync returns. A sync that throws leaves the response without a parameter.
        response.setParam(obj);
    }
}
