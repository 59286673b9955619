/*
 * Writes data from the client into an already open console session. The session is found by device
 * IP, the caller's session id and the protocol's session type.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.SessionHashKey;
import org.cyberix.ems.web.common.SessionType;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.user.SessionMoveDataFunction;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.console.Session;
import org.cyberix.ems.web.server.console.SessionManager;

/**
 * Класс обрабатывающий команды передачи данных в открытую сессию соединения
 */
public class SendCharToServerConnection extends Commander {
  @Override
  public void handle(Command command, Response response, org.apache.logging.log4j.Logger logger) throws CyberixException {
    logger.debug("Start");
    Function function = command.getFunction();
    // Any other function type, including null, is rejected with a CyberixException.
    if(!(function instanceof SessionMoveDataFunction)){
      throw new CyberixException("SendCharToServerConnection commander. I need SessionMoveDataFunction for open connenction");
    }
    SessionMoveDataFunction afunction = (SessionMoveDataFunction)function;
	// The protocol name is mapped to a SessionType, which forms the lookup key together with the
	// device IP and the command's session id.
	SessionType type =SessionType.getByName(afunction.getProtocol());
    SessionHashKey key= new SessionHashKey(afunction.getDeviceIP(),command.getSessionId(),type);
    Session session = SessionManager.getInstance().getSession(key);
    // When no session matches, nothing is written and the method returns with no error and no
    // finish log.
    if(session==null)return;
    session.write(afunction.getData());
    logger.debug("Finish");
  }
}
