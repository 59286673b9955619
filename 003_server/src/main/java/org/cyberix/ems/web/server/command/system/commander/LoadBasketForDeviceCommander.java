/*
 * Returns the basket that BasketManager holds for the device named by the command's function
 * object. The basket is added to the response as its single parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.basket.Basket;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.server.basket.BasketManager;
import org.cyberix.ems.web.server.command.Commander;

public class LoadBasketForDeviceCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    Function f = command.getFunction();
    // Any function object that is not a FullNameObj, including null, ends in MessageException, and
    // no parameter is added to the response.
    if (f.getObject() != null && f.getObject() instanceof FullNameObj) {
      FullNameObj fullNameObj = (FullNameObj)f.getObject();
      Basket result = BasketManager.getInstance().get(fullNameObj);
      response.addParam(result);
    } else {
      throw new MessageException("No FullNameObj in function");
    }

    logger.debug("Finish");
  }

}
