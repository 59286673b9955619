/*
 * Serves queries about access points that are not initialized yet. GET_AP_LIST passes the
 * command's field filters and the user's role to APContainer's list search. GET_AP_STATUS
 * validates a MAC address and asks APContainer for its status. The single result is added to the
 * response. Any other action, or a command without a function, throws.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.command.Commander;

public class NoInitializedApCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        if (command.hasFunction()) {
            Function function = command.getFunction();
            Object objResponse;
            String action = command.getAction();
            // Calling equals on the action makes a null action throw NullPointerException.
            if (action.equals("GET_AP_LIST")) {
                // The function must be a FieldFilterFunction, otherwise the cast throws
                // ClassCastException.
                FieldFilterFunction filterFunction = (FieldFilterFunction) function;
                objResponse = APContainer.getInstance().searchAPList(filterFunction.getFiltersManager(),
                        command.getUser().getRole());
            } else if (action.equals("GET_AP_STATUS")) {
                String mac = (String) function.getObject();
                // Requires six hex pairs, each of the first five followed by a colon or hyphen,
                // and mixed separators are allowed. "AA:bb-CC:dd:EE:ff" passes, while
                // "AABBCCDDEEFF" and null are rejected.
                if (mac == null || !mac.matches("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$")) {
                    throw new MessageException("Incorrect mac address '", mac, "'!");
                }
                objResponse = APContainer.getInstance().checkStatusByMac(mac);
            } else {
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(action));
            }
            response.addParam(objResponse);
        } else {
            throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
        }
    }
}
