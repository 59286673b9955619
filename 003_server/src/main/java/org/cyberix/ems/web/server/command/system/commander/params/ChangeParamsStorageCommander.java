/*
 * Saves GUI settings sent by a client into the calling user's profile storage. Each EditParam in
 * the command's GuiSettingsFunction is written under its name for the user id: it is updated when
 * a value already exists and added otherwise.
 */
package org.cyberix.ems.web.server.command.system.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.system.function.GuiSettingsFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.UserProfileStorage;

public class ChangeParamsStorageCommander extends Commander {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("PARAMSSTORAGE set commander started");

        // The cast goes through Object and sits before the try block. A command carrying another
        // function type therefore fails here with ClassCastException rather than
        // SystemErrorException.
        GuiSettingsFunction function = (GuiSettingsFunction) (Object) command.getFunction();

        try {
            Collection<EditParam<String>> params = function.getMonitorParams();
            logger.debug("params = %s", params);

            // Parameters are written one at a time. An exception on one stops the loop, so later
            // parameters are not written.
            for (EditParam<String> editParam : params) {
                String paramName = editParam.getParamName();
                String paramValue = editParam.getNewValue();

                logger.debug("PARAMS_STORAGE edit paramName = %s; paramValue = %s", paramName, paramValue);

                // A null load result counts as no stored value, so the parameter is added. Any
                // non-null value, even an empty string, leads to an update.
                String profileValue = UserProfileStorage.loadProfileValue(command.getUser().getId(), paramName, logger);
                if (profileValue != null) {
                    UserProfileStorage.updateProfileValue(command.getUser().getId(), paramName, paramValue, logger);
                } else {
                    UserProfileStorage.addProfileValue(command.getUser().getId(), paramName, paramValue, logger);
                }
            }
        } catch (CyberixException se) {
            // CyberixException passes through unchanged so its code reaches the caller. Anything
            // else is logged and wrapped.
            throw se;
        } catch (Exception e) {
            // Errors other than CyberixException are logged with their stack trace, then wrapped
            // in SystemErrorException with the original as cause.
            logger.error("err", e);
            throw new SystemErrorException(e, new Object[]{"System error for GUI param '", "AlertColor", "' :\n", e});
        }
    }
}
