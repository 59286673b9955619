/*
 * Searches the ACS database for CPEs that match a serial number, manufacturer OUI and product
 * class taken from a GetCpeFunction, and returns the matching list. A null or empty result is
 * reported as an error rather than sent as an empty answer.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.ArrayList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Команда для получения списка CPE.
 */
public class GetCpeCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    l.debug("Start");
    // Declared before the try so that the generic error handler can include it in the log. It
    // stays null if the cast fails.
    GetCpeFunction function = null;
    try {
      function = (GetCpeFunction) command.getFunction();
      l.debug("GetCpeCommander : serialNumber = %s; OUI = %s; productClass = %s.", function.getSerialNumber(), function
          .getManufacturerOUI(), function.getProductClass());
      // The result is cast to ArrayList, so a different collection type ends in the generic error
      // path.
      final ArrayList<CpeItem> result = (ArrayList) AcsDbManager.searchCpe(function.getSerialNumber(), function
          .getManufacturerOUI(), function.getProductClass());
      if ((result != null) && (!result.isEmpty())) {
        l.debug("GetCpeCommander : RESULT LIST = %s", result);
        response.setParam(result);
      } else {
        // Uses error code 5001 with the search criteria appended. The first catch rethrows this
        // CyberixException unchanged rather than wrapping it.
        throw new CyberixException(5001, Msg.getMessage("acs.system.error.nofindcpe") + String.format(" serialNumber = %s; "
            + "OUI = %s; productClass = %s.", function
            .getSerialNumber(), function.getManufacturerOUI(), function.getProductClass()));
      }
    } catch (final CyberixException se) {
      throw se;
    } catch (final Exception e) {
      l.error(Convert.concatObj("error. function = ", function), e);
      throw new CyberixException(e, Msg.getMessage("acs.system.error.failfindcpe"), "\n", e);
    }
  }
}
