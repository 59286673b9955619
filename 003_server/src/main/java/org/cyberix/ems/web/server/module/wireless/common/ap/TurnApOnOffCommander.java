/*
 * Switches a set of VAPs on or off on one device. It resolves the object from the function's
 * object id and treats its configuration adapter as a wireless adapter. The function's object is
 * passed as the VAP collection, with false for TURN_AP_OFF and true for TURN_AP_ON. Any other
 * action returns without effect, and a command with no function throws a localized error.
 */
package org.cyberix.ems.web.server.module.wireless.common.ap;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.adapter.IWirelessAdapter;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class TurnApOnOffCommander extends Commander {

    @Override
    @SuppressWarnings("unchecked")
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        if (command.hasFunction()) {
            Function function = command.getFunction();
            SnmpObj obj = (SnmpObj) TreeContainer.getInstance().getObjectById(function.getObjId());
            IWirelessAdapter adapter = (IWirelessAdapter) obj.getConfigurationProtocol().getConfigurationAdapter();
            if (command.getAction().equals("TURN_AP_OFF")) {
                adapter.setVapStatusMulti(obj.getSnmpParams(), (Collection)function.getObject(), false);
            } else if (command.getAction().equals("TURN_AP_ON")) {
                adapter.setVapStatusMulti(obj.getSnmpParams(), (Collection)function.getObject(), true);
            }
            return;
        }
        throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
    }
}
