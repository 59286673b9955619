/*
 * Creates a named WIDS MAC list through the REST API, unless a list with that name already exists.
 * It first looks the name up, then sends the create call. The outcome goes into the response as a
 * WidsServiceValidCode. Timeouts and refused connections become MsgException with a message key,
 * and other I/O failures become MessageException.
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
import org.cyberix.ems.web.common.module.wireless.common.defense.model.WidsMacList;
import org.cyberix.ems.web.common.module.wireless.common.wids.WidsServiceValidCode;
import org.cyberix.ems.web.server.module.wireless.common.wids.rest.MacWidsApiImpl;

public class AddWidsListCommand extends WidsListCommand {

  public AddWidsListCommand() {
  }

  @Override
  public void execute(Function function, Response responseOut)
      throws CyberixException {
    try {
      WidsMacList obj = (WidsMacList) function.getObject();
      if (isExist(obj.getName())) {
        // The duplicate case is reported as a code, not as an exception, and no create request is
        // sent.
        responseOut.addParam(WidsServiceValidCode.ALREADY_EXIST.getCode());
      } else {
        // A non-2xx status of the create call is reported as an error, like an exception.
        retrofit2.Response<?> resp = MacWidsApiImpl.getInstance()
            .createMac(obj).execute();
        if (!resp.isSuccessful()) {
          throw new IOException("Create request failed with HTTP status " + resp.code());
        }
        responseOut.addParam(WidsServiceValidCode.VALID.getCode());
      }
    } catch(SocketTimeoutException ex) {
      throw new MsgException(SERVICE_TIMEOUT_KEY);
    } catch(ConnectException e) {
      throw new MsgException(SERVICE_UNAVAILABLE);
    } catch(IOException e) {
      throw new MessageException(e);
    }
  }

  /**
   * Reports whether a list with this name exists, judged by a non-null body. Retrofit returns a
   * null body for any non-2xx status, so an error reply from the service counts as "does not
   * exist".
   */
  private boolean isExist(String name) throws CyberixException {
    try {
      retrofit2.Response<WidsMacList> resp = MacWidsApiImpl.getInstance()
          .getMacList(name).execute();
      WidsMacList obj = resp.body();
      return obj != null;
    } catch(SocketTimeoutException ex) {
      throw new MsgException(SERVICE_TIMEOUT_KEY);
    } catch(ConnectException e){
      throw new MsgException(SERVICE_UNAVAILABLE);
    } catch(IOException | CyberixException e) {
      throw new MessageException(e);
    }
  }
}
