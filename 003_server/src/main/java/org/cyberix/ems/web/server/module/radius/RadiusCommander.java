/*
 * Passes every command it receives to the server module named "radius". The command's action and,
 * when a function is present, the function's object go to that module's handleAction. If the
 * module is not loaded, a MessageException is thrown.
 */
package org.cyberix.ems.web.server.module.radius;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * RADIUS client (NAS) management of the RADIUS handler: the actions that {@code RadiusActionId}
 * marks for the commander go to the radius module ({@code ADD_NAS} with the NAS as the object of
 * the function, {@code NOTIFY_NAS_MODIFIED}), which stores the NAS and restarts the RADIUS servers.
 */
public class RadiusCommander extends Commander {

    @Override
    public void handle(Command cmd, Response response, Logger l) throws CyberixException {
        // The module is looked up by name on every call, so the result depends on what is loaded
        // at that moment.
        ServerModule module = Server.getInstance().getModule("radius");
        if (module == null) {
            throw new MessageException("Module radius is not loaded");
        }
        // A command without a function passes null as the object.
        module.handleAction(cmd.getAction(), cmd.getFunction() == null ? null : cmd.getFunction().getObject());
    }
}
