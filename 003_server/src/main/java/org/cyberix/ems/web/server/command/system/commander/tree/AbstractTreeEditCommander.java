/*
 * Base for commanders that add objects to the tree. handleCommand runs the usual handling and then
 * postProcess, with the command held in a thread-local. This lets checkAndRunAutoReInit, when
 * called during postProcess, read the user and session without extra parameters. The other helpers
 * for subclasses register new devices as RADIUS NAS entries and copy stored properties back into
 * the cached tree object.
 */
package org.cyberix.ems.web.server.command.system.commander.tree;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Role;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ModifyTreeFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import java.util.Map;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.radius.RadiusRestarter;
import org.cyberix.ems.web.server.module.radius.RadiusStorage;

/**
 * Base of the commanders that add objects to the tree.
 */
public abstract class AbstractTreeEditCommander extends Commander {

    /**
     * Registers the new devices as NAS of the RADIUS module (by IP address) and makes RADIUS
     * reload them.
     */
    protected void checkAndAddNas(Collection<CyberixObj> devices, ServerModule radiusModule, Role role, Logger logger)
            throws CyberixException {
        Collection<NasObj> nasList = new ArrayList<>();
        // Objects that are not devices, or that have a missing or empty IpAddress, are skipped.
        for (CyberixObj obj : devices) {
            PropItem ip = obj.getProperties().get("IpAddress");
            if (!obj.isDevice() || ip == null || ip.getValue() == null || ip.getValue().isEmpty()) {
                continue;
            }
            NasObj nas = new NasObj();
            nas.setIpAddress(ip.getValue());
            nas.setName(obj.getName());
            nas.setSecret("");
            // The description is "EMS" plus the object type, plus the role name in parentheses
            // when a role is given.
            nas.setDescription("EMS " + obj.getType() + (role == null ? "" : " (" + role.getName() + ")"));
            nasList.add(nas);
        }
        // When nothing qualifies, storage is not written and RADIUS is not asked to reload.
        if (nasList.isEmpty()) {
            return;
        }
        RadiusStorage.addNasList(nasList, false);
        logger.info("%d devices added as NAS of module %s", nasList.size(), radiusModule.getName());
        // The reload comes only after the list has been stored.
        RadiusRestarter.getInstance().handleNasModification();
    }

    /** The command being post-processed (user and session for the re-init of moved devices). */
    private final ThreadLocal<Command> editCommand = new ThreadLocal<>();

    /**
     * Runs the command and, when it succeeded, {@link #postProcess(Command, Logger)}.
     */
    @Override
    public void handleCommand(Command cmd, Response response, Logger l) throws CyberixException {
        // A failure throws out of this call, so the thread-local and postProcess are never
        // reached.
        super.handleCommand(cmd, response, l);
        // A null logger falls back to the shared LogWriter logger for postProcess.
        Logger logger = l != null ? l : org.cyberix.ems.web.server.LogWriter.l;
        editCommand.set(cmd);
        try {
            postProcess(cmd, logger);
        } finally {
            // The finally block clears the command even when postProcess throws, so a pooled
            // thread never carries it into its next command.
            editCommand.remove();
        }
    }

    /**
     * Work after a successful change of the tree (locks are already released). Does nothing by
     * default.
     */
    protected void postProcess(Command command, Logger logger) throws CyberixException {
    }

    /**
     * Brings the cached object of the function in line with its stored properties after a tree
     * change (e.g. the Domain property cleared by a move).
     */
    protected void modifyTreeParams(ModifyTreeFunction function, org.cyberix.ems.web.common.User user,
            String sessionId, Logger logger) throws CyberixException {
        CyberixObj obj = function.getTreeObj();
        if (obj == null) {
            return;
        }
        // The stored properties are read from storage, and the cached map belongs to the tree
        // object held in the function.
        Map<String, PropItem> stored = TreeObjectStorage.loadObjProperties(obj);
        Map<String, PropItem> cached = obj.getProperties();
        if (cached != null) {
            // Only Domain is dropped from the cache, and only when storage no longer has it. For
            // example, cached {Name, Domain} and stored {Name} leave {Name}. Other cached keys
            // stay.
            cached.keySet().removeIf(name -> !stored.containsKey(name) && "Domain".equals(name));
        }
        // The stored values are then pushed into the tree container's copy of the object.
        TreeContainer.getInstance().updateObjectProperty(obj.getId(), stored.values());
        logger.debug("Tree params of object %d updated (move = %s, new parent = %d, user = %s, session = %s)",
                obj.getId(), function.isMove(), function.getNewParentId(),
                user == null ? null : user.getName(), sessionId);
    }

    /**
     * Re-initializes a moved device whose auto re-init is enabled (its handler decides what that
     * means; the default handler does nothing).
     */
    protected void checkAndRunAutoReInit(ModifyTreeFunction function, Logger logger) throws CyberixException {
        // Only a move of an SnmpObj whose auto re-init is on goes further.
        if (!function.isMove() || !(function.getTreeObj() instanceof SnmpObj snmpObj)
                || !snmpObj.isAutoReInitEnabled()) {
            return;
        }
        ObjectHandler<?, ?> handler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObj);
        if (handler == null) {
            return;
        }
        // Outside handleCommand the thread-local is empty, so the user and session are passed as
        // null.
        Command cmd = editCommand.get();
        // The re-init runs with the HANDLERS session type and the Reconnect cause, whatever
        // session started the move.
        handler.autoReInit(snmpObj, cmd == null ? null : cmd.getUser(), cmd == null ? null : cmd.getSessionId(),
                new org.cyberix.ems.web.common.data.ProcessContext(
                        org.cyberix.ems.web.common.session.EmsSessionType.HANDLERS,
                        org.cyberix.ems.web.common.data.CauseEnum.Reconnect),
                logger);
    }
}
