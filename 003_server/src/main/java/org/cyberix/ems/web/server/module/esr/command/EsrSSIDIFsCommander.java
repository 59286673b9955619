/*
 * Keeps SSID-to-interface mappings in EsrStorage without contacting the device. GET returns the
 * stored list for the function's object id. ADD stores the function's mapping under that id, while
 * EDIT and DEL pass only the mapping. Action names are matched exactly, and anything else raises a
 * MessageException.
 */
package org.cyberix.ems.web.server.module.esr.command;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.ssidif.EsrSSIDIFsFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.EsrStorage;

/**
 * SSID to interface mappings
 */
@Deprecated
public class EsrSSIDIFsCommander extends Commander {


    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        String action = command.getAction();
        Function function = command.getFunction();

        logger.debug("EsrSSIDIFsCommander: action = %s; function = %s", action, function);

        // equals is called on the action itself, so a null action raises NullPointerException
        // before any branch runs.
        if (action.equals("GET_SSID_IF_MAPPING")) {
            function = command.getFunction();
            Object result = EsrStorage.getSSIDMappingsList(function.getObjId());
            response.addParam(result);
        } else if (action.equals("ADD_SSID_IF_MAPPING")) {
            // The write actions require the command's function to be an EsrSSIDIFsFunction;
            // otherwise the cast fails with ClassCastException.
            EsrSSIDIFsFunction ssidFunction = (EsrSSIDIFsFunction) command.getFunction();
            EsrStorage.addSSIDMapping(ssidFunction.getObjId(), ssidFunction.getMapping());
        } else if (action.equals("EDIT_SSID_IF_MAPPING")) {
            EsrSSIDIFsFunction ssidFunction = (EsrSSIDIFsFunction) command.getFunction();
            EsrStorage.editSSIDMapping(ssidFunction.getMapping());
        } else if (action.equals("DEL_SSID_IF_MAPPING")) {
            EsrSSIDIFsFunction ssidFunction = (EsrSSIDIFsFunction) command.getFunction();
            EsrStorage.deleteSSIDMapping(ssidFunction.getMapping());
        } else {
            throw new MessageException(Msg.getMessage("system.gui.error.action.unknown"), " '", action);
        }
    }
}
