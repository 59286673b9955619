/*
 * Checks a WIDS MAC list before it is saved and answers with a WidsServiceValidCode. It returns
 * UNKNOWN for a missing list, TOO_MANY_MACS when the entries exceed the limit, ALREADY_EXIST when
 * the service finds the name, and VALID otherwise. Only the last check calls the REST API.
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

public class ValidateWidsListCommand extends WidsListCommand {

  /**
   * The limit applies to the sum of the black-list and white-list sizes, not to each list.
   */
  private final static int MAC_LIMIT = 2500;

  public ValidateWidsListCommand() {
  }

  @Override
  void execute(Function function, Response responseOut) throws CyberixException {
    WidsMacList list = (WidsMacList) function.getObject();
    if(list == null) {
      responseOut.setParam(WidsServiceValidCode.UNKNOWN.getCode());
    } else if(list.getBlackListSize() + list.getWhiteListSize() > MAC_LIMIT){
      responseOut.setParam(WidsServiceValidCode.TOO_MANY_MACS.getCode());
    } else {
      try {
        retrofit2.Response<WidsMacList> resp = MacWidsApiImpl
            .getInstance()
            .getMacList(list.getName())
            .execute();
        WidsMacList obj = resp.body();
        if(obj != null) {
          responseOut.setParam(WidsServiceValidCode.ALREADY_EXIST.getCode());
          // The return skips the VALID code below, because the parameter is set only once.
          return;
        }
      } catch(SocketTimeoutException ex) {
        throw new MsgException(SERVICE_TIMEOUT_KEY);
      } catch(ConnectException e){
        throw new MsgException(SERVICE_UNAVAILABLE);
      } catch(IOException e) {
        throw new MessageException(e);
      }
      // This is also reached when the lookup returned an error status, since Retrofit's body is
      // then null.
      responseOut.setParam(WidsServiceValidCode.VALID.getCode());
    }
  }
}
