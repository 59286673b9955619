/*
 * Opens a Telnet console session for the device IP, user and password in a
 * SessionAutorizeFunction. The new session is bound to the caller's session id.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.user.SessionAutorizeFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.console.SessionManager;

public class OpenTelnetConnection extends Commander {

  //
  // Commander
  //
  
  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    Function function = command.getFunction();
    // Functions of any other type are rejected before SessionManager is called, so no session is
    // created for them.
    if (!((Object)function instanceof SessionAutorizeFunction)) {
      throw new CyberixException("Funcion is not instance of SessionAutorizeFunction!");
    }
    SessionAutorizeFunction afunction = (SessionAutorizeFunction)(Object)function;
    // Unlike the SSH handler, no port is read or passed, so the port used is whatever
    // createTelnetSession chooses.
    SessionManager.getInstance().createTelnetSession(afunction.getDeviceIP(), command.getSessionId(),
                                                     afunction.getUser(), afunction.getPasswd());
    logger.debug("Finish");
  }

}
