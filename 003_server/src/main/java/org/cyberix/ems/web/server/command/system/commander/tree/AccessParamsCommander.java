/*
 * Serves commands on the stored access parameters of one tree object, which is found through the
 * function's object id in TreeContainer. A read answers with the properties loaded from storage.
 * Any other action needs a ContainerFunction: each item is written to the DB, then the same items
 * are copied onto the in-memory object so that storage and tree match, a device sync may be
 * queued, and the answer is the reloaded property set.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.Map;
import java.util.TreeSet;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.data.AutoSyncCmd;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.AutoSyncHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

/**
 * Access parameters of a tree object (its stored properties: address, communities, ...):
 * GET_ACCESS_PARAMS returns them; EDIT_ACCESS_PARAMS stores the properties of the function's
 * container and applies them to the object; UPDATE_ACCESS_PARAMS does the same and then
 * synchronises the device.
 */
public class AccessParamsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Without a function there is no object id, so the command is refused before any lookup.
        if (command.getFunction() == null) {
            throw new MessageException("No object");
        }
        int objId = command.getFunction().getObjId();
        TreeObj obj = TreeContainer.getInstance().getObjectById(objId);
        if (obj == null) {
            throw new MessageException("Object " + objId + " not found");
        }
        String action = command.getAction();
        if ("GET_ACCESS_PARAMS".equals(action)) {
            response.setParam(TreeObjectStorage.loadObjProperties(obj));
            return;
        }
        // Every action other than GET_ACCESS_PARAMS, including a name this class does not know,
        // goes down the write path, and that path needs a container of items.
        if (!(command.getFunction() instanceof ContainerFunction)) {
            throw new MessageException("No parameters for ", action);
        }
        Map<String, PropItem> container = ((ContainerFunction) command.getFunction()).getContainer();
        // A missing or empty container is a no-op: nothing is stored, no sync is queued and the
        // response gets no param.
        if (container == null || container.isEmpty()) {
            return;
        }
        for (PropItem p : container.values()) {
            TreeObjectStorage.insertUpdateProperty(p, objId, null, logger, command.getSessionId());
        }
        // This runs only after every DB write has returned, so the tree object takes the values
        // that were stored; if a write throws, the tree is left as it was.
        TreeContainer.getInstance().updateObjectProperty(objId, container.values());
        // Only UPDATE_ACCESS_PARAMS queues a sync, with an empty set and the object id; every
        // other write action only stores and applies.
        if ("UPDATE_ACCESS_PARAMS".equals(action)) {
            AutoSyncHandler.getInstance().publish(new AutoSyncCmd(new TreeSet<>(), objId, CauseEnum.SyncDevice));
        }
        // The answer is reloaded from storage rather than echoing the container, so it shows what
        // was kept.
        response.setParam(TreeObjectStorage.loadObjProperties(obj));
    }
}
