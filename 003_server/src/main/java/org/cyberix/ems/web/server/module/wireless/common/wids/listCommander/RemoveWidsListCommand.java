/*
 * Deletes a WIDS MAC list by name through the REST API and returns a Boolean that says whether the
 * service answered with HTTP 200. Network timeouts and refused connections map to message-key
 * exceptions.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.MacWidsApiImpl;

public class RemoveWidsListCommand extends WidsListCommand {

  public RemoveWidsListCommand() {
  }

  @Override
  public void execute(Function function, Response responseOut)
      throws CyberixException {
    try {
      // The function's object must be the list name as a String. Any other type throws
      // ClassCastException, which these catches do not handle.
      String name = (String) function.getObject();
      retrofit2.Response<?> response = MacWidsApiImpl.getInstance()
          .deleteMac(name).execute();
      // Only exactly 200 is true, so a 204 reply gives false.
      responseOut.setParam(response.code() == 200);
    } catch(SocketTimeoutException ex) {
      throw new MsgException(SERVICE_TIMEOUT_KEY);
    } catch(ConnectException e) {
      throw new MsgException(SERVICE_UNAVAILABLE);
    } catch(IOException e) {
      throw new MessageException(e);
    }
  }
}
