/*
 * Opens an SSH console session for the caller from the device IP, user, password and port carried
 * in a SessionAutorizeFunction. The new session is created through SessionManager and bound to the
 * command's session id.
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

public class OpenSshConnection extends Commander {

  //
  // Commander
  //
  
  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    Function function = command.getFunction();
    // Any other function type is rejected with CyberixException before a connection is attempted.
    // The check and cast go through Object so they compile against Function.
    if (!((Object)function instanceof SessionAutorizeFunction)) {
      throw new CyberixException("OpenSshConnection commander. I need SessionAutorizeFunction for open connenction");
    }
    SessionAutorizeFunction afunction = (SessionAutorizeFunction)(Object)function;
    // A port outside 1–65535 is logged and replaced with 22; for example, 0 or 70000 becomes 22,
    // while 2222 is kept. setPort changes the function object itself, not a local copy.
    if ((afunction.getPort() <= 0) || (afunction.getPort() > 65535)) {
      logger.error("port=" + afunction.getPort() + " incorrect, set default=22");
      afunction.setPort(22);
    }
    SessionManager.getInstance().createSshSession(afunction.getDeviceIP(), command.getSessionId(),
                                                  afunction.getUser(), afunction.getPasswd(),
                                                  afunction.getPort());

    logger.debug("Finish");
  }

}
