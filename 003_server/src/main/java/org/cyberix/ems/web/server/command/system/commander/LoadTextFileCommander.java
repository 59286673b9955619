/*
 * Serves two system actions that share one file name from the first command parameter.
 * LOAD_TEXT_FILE reads that file as UTF-8 and returns its text, and LOAD_TEXT_FILE_NAME returns
 * only the resolved name.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;

public class LoadTextFileCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    String fileName = (String)command.getParam(0);

    // The name is resolved once, before the switch, so both actions see the same path and a client
    // can ask for the name that a load would use.
    fileName = FileTools.createFileName(fileName);

    // Enum.valueOf throws IllegalArgumentException for an action name that is not a SystemAction
    // constant, and NullPointerException for a null one.
    SystemAction action = SystemAction.valueOf(command.getAction());
    switch (action) {
      case LOAD_TEXT_FILE: {
        String text = FileTools.loadFile(fileName, "UTF-8");
        response.addParam(text);
      } break;
      case LOAD_TEXT_FILE_NAME: {
        response.addParam(fileName);
      } break;
      // Any other SystemAction adds nothing, so the response is left without a parameter.
      default:
        break;
    }

    logger.debug("Finish.");
  }

}
