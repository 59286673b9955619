/*
 * Loads the stored "IpAddress" parameter of tree objects from the database as an Integer-keyed map
 * and returns the whole map as the response parameter. Nothing in the command is read.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;

public class LoadObjectsIpFromDbCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {

    logger.debug("Start");

    Map<Integer,String> result = TreeObjectStorage.loadParamList("IpAddress");
    response.addParam(result);

    logger.debug("Finish");
  }

}
