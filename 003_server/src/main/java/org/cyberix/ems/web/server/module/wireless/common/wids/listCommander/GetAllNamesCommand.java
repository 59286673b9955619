/*
 * Fetches every WIDS MAC list name from the REST API and places the array in the response.
 * Timeouts and refused connections become MsgException, and other I/O errors are wrapped in
 * MessageException.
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

public class GetAllNamesCommand extends WidsListCommand {

  public GetAllNamesCommand() {
  }

  @Override
  void execute(Function filter, Response response) throws CyberixException {
    try {
      retrofit2.Response<String[]> resp = MacWidsApiImpl.getInstance()
          .getListNames().execute();
      // The status is not checked. A non-2xx reply has a null body, so the parameter becomes null
      // instead of an exception being raised.
      String[] names = resp.body();
      response.setParam(names);
    } catch(SocketTimeoutException ex) {
      throw new MsgException(SERVICE_TIMEOUT_KEY);
    } catch(ConnectException e) {
      throw new MsgException(SERVICE_UNAVAILABLE);
    } catch(IOException ex) {
      throw new MessageException(ex);
    }
  }

}
