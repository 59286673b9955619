/*
 * Fills GUI settings requested by a client from the calling user's profile storage. Each EditParam
 * in the command's GuiSettingsFunction gets its stored value as its new value, and the same
 * collection is returned as the response parameter.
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
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.UserProfileStorage;

public class GetParamsStorageCommander extends Commander {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The cast sits before the try block, so a mismatched function type escapes as
        // ClassCastException rather than SystemErrorException.
        GuiSettingsFunction function = (GuiSettingsFunction) (Object) command.getFunction();

        try {
            Collection<EditParam<String>> params = function.getMonitorParams();
            logger.debug("params = %s", params);

            for (EditParam<String> editParam : params) {
                String paramName = editParam.getParamName();

                String profileValue = UserProfileStorage.loadProfileValue(command.getUser().getId(), paramName, logger);
                // A parameter with no stored value keeps the new value the client sent, which acts
                // as its default. For example, a parameter sent as "red" with nothing stored comes
                // back as "red".
                if (profileValue != null) {
                    editParam.setNewValue(profileValue);
                }
            }

            // The returned collection is the request's own, modified in place.
            response.setParam(params);
        } catch (CyberixException se) {
            // CyberixException passes through unchanged. Other errors are logged with the function
            // and wrapped.
            throw se;
        } catch (Exception e) {
            // The function is included in the log text to show which parameters were requested.
            logger.error(Convert.concatObj(new Object[]{"error. function = ", function}), e);
            throw new SystemErrorException(e, new Object[]{"System error. GUI '", "AlertColor", "' :\n", e});
        }
    }
}
