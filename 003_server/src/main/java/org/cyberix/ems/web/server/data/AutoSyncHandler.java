/*
 * Singleton queue consumer that runs device synchronisations in the background. Other code, such
 * as TreeContainer.processConnection, publishes AutoSyncCmd items, and the ObjectHandler base
 * class hands them to handle in lists. Each command's object id is looked up in TreeContainer. A
 * SYNC Command for the device is built under the tree user and tree session and passed to the
 * server's ObjectHandlerManager. The outcome is only logged: failures stay inside the loop, so one
 * device cannot stop the rest of the list.
 */
package org.cyberix.ems.web.server.data;

import java.util.List;
import java.util.Properties;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.data.AutoSyncCmd;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.pool.ObjectHandler;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;

/**
 * Queue of automatic device synchronisations (after a reconnect, a reset to defaults, a tunnel
 * IP change). Each command runs the SYNC action of the device's handler under the tree user.
 */
public class AutoSyncHandler extends ObjectHandler<AutoSyncCmd> {

    private static final AutoSyncHandler INSTANCE = new AutoSyncHandler();

    private AutoSyncHandler() {
        setTitle("AutoSyncHandler");
        setSubTitle("Automatic synchronisation of devices");
        // The pick size of 10 and take sleep of 1000 are handed to the ObjectHandler base class,
        // which decides how they shape batching and polling.
        setMaxPickSize(10);
        setTakeSleep(1000);
    }

    public static AutoSyncHandler getInstance() {
        return INSTANCE;
    }

    @Override
    protected void handle(List<AutoSyncCmd> cmds) throws CyberixException {
        for (AutoSyncCmd cmd : cmds) {
            SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(cmd.getObjId());
            // The device may have been removed since the command was published; such commands are
            // skipped with a warning.
            if (obj == null) {
                LogWriter.l.warn("Auto sync: object %d not found", cmd.getObjId());
                continue;
            }
            try {
                TreeContainer tree = TreeContainer.getInstance();
                // getTreeSessionId also registers the tree session when it is missing, so the
                // command always refers to a session that UserSessionManager knows.
                Command command = new Command(SystemAction.SYNC.toString(), obj.getFullObjType(), tree.getTreeUser(),
                        tree.getTreeSessionId());
                // The Function carries the target object id for the SYNC action.
                command.setFunction(new Function(obj.getId()));
                Server.getInstance().getObjectHandlerManager().handleCommand(obj, command, LogWriter.l);
                LogWriter.l.info("Auto sync of %s done (%s %s)", obj.getName(), cmd.getCause(), cmd.getTypes());
            } catch (Exception e) {
                LogWriter.l.error("Auto sync of %s error: %s", obj.getName(), e.toString());
            }
        }
    }

    /**
     * An empty take needs no work, and the handler has no wait-time work or properties of its own.
     */
    @Override
    protected void handleEmpty() {
    }

    @Override
    protected void waitRunning() {
    }

    @Override
    protected void handleError(Exception exc) {
        LogWriter.l.error("AutoSyncHandler error: %s", exc.toString());
    }

    @Override
    public void setProperties(Properties props) throws CyberixException {
    }
}
