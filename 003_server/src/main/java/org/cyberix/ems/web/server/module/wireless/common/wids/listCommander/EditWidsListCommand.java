/*
 * Sends an updated WIDS MAC list to the REST API and reports, through the response parameter,
 * whether the service answered with HTTP 200. Network timeouts and refused connections map to
 * message-key exceptions, and other I/O failures are wrapped.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.MacWidsApiImpl;

public class EditWidsListCommand extends WidsListCommand {

  public EditWidsListCommand() {
  }

  @Override
  public void execute(Function function, Response responseOut)
      throws CyberixException {
    try {
      WidsMacList obj = (WidsMacList) function.getObject();
      retrofit2.Response<ResponseBody> response = MacWidsApiImpl.getInstance()
          .updateMac(obj).execute();
      // Only status 200 counts as success: the parameter is then the list's name. Any other
      // status, including other 2xx codes, yields null.
      responseOut.setParam(response.code() == 200 ? obj.getName(): null);
    } catch(SocketTimeoutException ex) {
      throw new MsgException(SERVICE_TIMEOUT_KEY);
    } catch(ConnectException e)        {
      throw new MsgException(SERVICE_UNAVAILABLE);
    } catch(IOException e) {
      throw new MessageException(e);
    }
  }
}
