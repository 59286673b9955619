/*
 * Builds property maps for MA4000 get-properties requests through GetPropsCommander's
 * handleGetParams hook. It looks up the target object in the tree and refreshes its interfaces
 * when it is an MA4000 device, then branches on the action string. GET_GENERAL asks the handler
 * for general properties, passing an optional container from the function and the session type.
 * GET_MA4000_POWER returns power data, and any other action raises a MessageException naming the
 * action and this class.
 */
package org.cyberix.ems.web.server.command.ma4000.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.IContainer;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.GetPropsCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;

public class Ma4000GetPropsCommander extends GetPropsCommander {

    /**
     * Set once at construction; every interface refresh and SNMP read in this class goes through
     * it.
     */
    private SnmpPP4X handler;

    public Ma4000GetPropsCommander(final SnmpPP4X handler) {
        this.handler = handler;
    }

    @Override
    protected Map<String, PropItem> handleGetParams(final Command command, final Response response,
        final Logger log)
            throws CyberixException {
        String action = command.getAction();
        command.getObjectType();
        final Function function = command.getFunction();
        final int objId = function.getObjId();
        // The lookup may return null or a non-MA4000 object; the instanceof check then skips the
        // refresh, but the action branches still run.
        SnmpObj so = TreeContainer.getInstance().getSnmpObjectById(objId);

        if (so instanceof MA4000Obj) {
            handler.setInterfacesInMa4000Device((MA4000Obj) so);
        }

        // The session type is used only by the GET_GENERAL branch.
        EmsSessionType sessType = getSessionType(command);
        log.debug("Ma4000GetPropsCommander: action = %s; function = %s", action, function);
        Map<String, PropItem> res = null;

        if (action.equals(PonAction.GET_GENERAL.toString())) {
            SnmpParams params = ServerSnmpTools.getSnmpParams(function.getObjId(), log);
            Map<String, PropItem> container;
            // Only functions implementing IContainer supply a container map; for others getGeneral
            // receives null.
            if (function instanceof IContainer) {
                final IContainer containerFunction = (IContainer) function;
                container = containerFunction.getContainer();
            } else {
                container = null;
            }
            res = handler.getGeneral(params, container, sessType);

        } else if (action.equals(PonAction.GET_MA4000_POWER.toString())) {
            SnmpParams params = ServerSnmpTools.getSnmpParams(objId, log);
            return handler.getMA4000Power(params);
        } else {
            // The message text is built from a localized label plus the action and this class
            // name.
            throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"),
                    " '", action, "/Ma4000GetPropsCommander'.");
        }
        // Only the GET_GENERAL result reaches here, since the other two branches return or throw.
        return res;
    }
}
