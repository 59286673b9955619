/*
 * Runs a single ping from the server to the host named by the function object, using a shell
 * command from ServerTools. The output lines are parsed into a PingAnswer, which is returned as
 * the response parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.PingAnswer;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.ServerTools;

public class PingFromServerToDeviceCommander extends Commander {

  //
  // Commander
  //

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");
    String host = null;
    try {
      // A function object that is not a String throws ClassCastException here. That exception is
      // caught below and rethrown like any other failure.
      host = (String) command.getFunction().getObject();
      // A null host is only logged: the handler returns normally and adds no parameter.
      if (host == null) {
        logger.error("PingFromServerToDeviceCommander.handle: host is null");
      } else {
        List<String> execRez = ServerTools.execShellCommand(ServerTools.getOnePingCmd(host),
                "PingFromServerToDevice", logger);
        PingAnswer anwser  = ServerTools.parseOnePingCmd(execRez);
        response.addParam(anwser);
      }
    }catch (Exception ex1) {
      logger.error("PingFromServerCommander.handle: bad ping pattern", ex1);
      throw new CyberixException(ex1, new Object[]{
              "Ошибочный шаблон запуска утилиты ping '", "ping",
              "' :\n", ex1
      });
    }
    // This runs only when no exception was thrown, and it logs the host even when it is null.
    logger.debug("PingFromServerCommanderHost.handle: host = %s", host);
    logger.debug("Finish");
  }

}
