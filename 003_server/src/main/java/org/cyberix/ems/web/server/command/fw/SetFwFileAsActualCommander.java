/*
 * Makes a stored firmware file the current one: handle reads the FileFunction from the command,
 * calls FwStorage.resetActual with its tab name, firmware type and file name, and then calls
 * FwStorage.setActual with its object id.
 */
package org.cyberix.ems.web.server.command.fw;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FileFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.FwStorage;

/**
 * Commander for selection a saved firmware file like current
 */
public class SetFwFileAsActualCommander extends Commander{
    
    @Override
    public void handle(Command command, Response response, Logger l) throws CyberixException {
        // The cast throws ClassCastException if the command carries any other function type.
        FileFunction function = (FileFunction)command.getFunction();
        FwStorage.resetActual(function.getTabName(), function.getFwFileType(), null, function.getFileName(), l);
        FwStorage.setActual(function.getObjId());
    }
}
