/*
 * Dispatches commands for WIDS MAC lists. It parses the command's action into a WidsListCommand
 * and runs it against the command's function and response. Any MsgException from the executed
 * command marks the response with the WIDS_TIMEOUT error code before being rethrown.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.netconf.i18n.Msg;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixCode;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.server.command.Commander;

public class WidsListCommander extends Commander {

  /**
   * Created once and reused by every handle call, which is possible because the parser keeps no
   * state.
   */
  private final ParseWidsListCommand parser;

  public WidsListCommander() {
    this.parser = new ParseWidsListCommand();
  }

  @Override
  public void handle(Command command, Response response,
      Logger consoleLog) throws CyberixException {
    String actionName = command.getAction();
    if(command.hasFunction()) {
      Function function = command.getFunction();
      // Parsing happens outside the try, so an unknown action propagates without the error code
      // being set.
      WidsListCommand widsListCommand = parser.parse(actionName);
      try {
        widsListCommand.execute(function, response);
      } catch(MsgException e) {
        // Both the timeout key and the service-unavailable key reach this point, so each one is
        // marked WIDS_TIMEOUT.
        response.setErrorCode(CyberixCode.WIDS_TIMEOUT);
        throw e;
      }
    } else {
      // A command without a function is rejected before its action is parsed.
      throw new CyberixException(Msg.getMessage(
          "ems.monitoring.error.function.null"));
    }
  }
}
