/*
 * Looks up a tree object by the id in the command's function and returns a password that
 * WirelessTools generates for it. Only wireless point and ESR objects are accepted. Anything else,
 * including an id that matches no object (null fails both instanceof tests), is rejected with a
 * message before generation.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.esr.EsrObj;
import org.cyberix.ems.web.common.module.wireless.common.WirelessPointObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.WirelessTools;

public class GetGeneratedPasswordCommander extends Commander {

    /**
     * {@inheritDoc}
     */
    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        // This check comes first because getFunction is used right after it to obtain the object
        // id.
        if (!command.hasFunction())
            throw new MessageException("No function provided!");
        Function func = command.getFunction();
        TreeObj object = TreeContainer.getInstance().getObjectById(func.getObjId());
        if (!(object instanceof WirelessPointObj) && !(object instanceof EsrObj))
            throw new MessageException("Wrong object type. The object must be instance of CyberixApObj!");
        try {
            // The cast sits inside the try block, so a ClassCastException, like any failure during
            // generation, becomes a MessageException carrying only the cause's message.
            SnmpObj sobj = (SnmpObj)object;
            String tmp = WirelessTools.getGeneratedPassword(sobj);
            response.addParam(tmp);
        }
        catch (Exception ex) {
            throw new MessageException("Error getting password! ", ex.getMessage());
        }
        log.debug("Finish.");
    }

}
