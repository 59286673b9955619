/*
 * Answers two read requests about dynamic tunnels for the object id carried in the command's
 * function. GET_DYN_NODE_LIST and GET_DYN_TUNNEL_LIST add the matching DynTunnelStorage result to
 * the response. Any other action sets ACTION_UNKNOWN.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;

public class DynTunnelCommander extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
        // Checked first because getFunction() is only read after this guard.
        if (!command.hasFunction()) {
            response.setErrorCode(CyberixCode.FUNCTION_ERROR);
            return;
        }
        String action = command.getAction();
        Function function = command.getFunction();
        // The same id is the lookup key for both list queries.
        int objectId = function.getObjId();
        if (action.equals("GET_DYN_NODE_LIST")) {
            response.addParam(DynTunnelStorage.getInstance().getNamedNodes(objectId));
        } else if (action.equals("GET_DYN_TUNNEL_LIST")) {
            response.addParam(DynTunnelStorage.getInstance().getNamedTunnels(objectId));
        } else {
            // The unknown action text is handed back along with the error code.
            response.setErrorCode(CyberixCode.ACTION_UNKNOWN, action);
        }
    }
}
