/*
 * Casts the incoming function to GuiAlertFunction and publishes its alert to AlertDispatcher,
 * adding nothing to the response.
 */
package org.cyberix.ems.web.server.command.system.commander.alert;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.GuiAlertFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Команда отправки алерта в AlertDispatcher
 */
public class ProcessGuiAlertCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // A function of any other type throws a ClassCastException, which is not caught here.
        GuiAlertFunction function = (GuiAlertFunction) command.getFunction();

        AlertCyberix alert = function.getAlert();
        AlertDispatcher.getInstance().publish(alert);
    }
}
