/*
 * Verifies the password the requesting user typed before a guarded action. When the function asks
 * for a check, a missing or non-matching password raises a localized wrong-password message.
 * Otherwise the handler returns normally and leaves the response untouched.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.user.AuthCheckFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.UsersContainer;

public class EmsCheckAuchCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        command.getAction();
        AuthCheckFunction func = (AuthCheckFunction)command.getFunction();
        // When no check is requested, the handler succeeds without looking at the password at all.
        if (func.isNeedCheck()) {
            // A null password is rejected here, before the container lookup, so checkPassword is
            // never given null.
            if (func.getOpenPass() == null) throw new MessageException(Msg.getMessage("system.gui.dialog.emsrestart.wrongpass"));
            if (!UsersContainer.getInstance().checkPassword(command.getUser().getName(), func.getOpenPass())) {
                throw new MessageException(Msg.getMessage("system.gui.dialog.emsrestart.wrongpass"));
            }
        }
        log.debug("Finish");
    }

}
