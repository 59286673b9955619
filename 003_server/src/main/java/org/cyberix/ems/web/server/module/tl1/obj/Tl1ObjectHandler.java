/*
 * Plugs the TL1 module's own commands into the generic object handler. The constructor maps the
 * GET_SOCKET_STATISTIC_INFO action to Tl1GetStatCommander. isHandleAction always returns false and
 * createNewObject returns null, so this handler handles no tree objects of its own.
 */
package org.cyberix.ems.web.server.module.tl1.obj;

import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectHandler;

/**
 * Обработчик собственных объектов TL1-модуля Web-сервера EMS-X
 */
public class Tl1ObjectHandler extends ObjectHandler {

    /**
     * Default constructor
     */
    public Tl1ObjectHandler() {
        super("Tl1ObjectHandler");
        // The commander is registered under the action's toString value.
        putCommander(SystemAction.GET_SOCKET_STATISTIC_INFO.toString(), new Tl1GetStatCommander());
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        return false;
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return null;
    }
}
