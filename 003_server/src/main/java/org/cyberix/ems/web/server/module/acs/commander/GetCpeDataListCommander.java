/*
 * Resolves values for a requested list of CPE parameters. The CPE item and the parameter pairs
 * come from a CpeGetDataFunction, AcsDbManager.getCpeLongParams produces the resulting list, and
 * that list becomes the response parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeGetDataFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

public class GetCpeDataListCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    l.debug("Start");
    try {
      final CpeGetDataFunction cpeFunction = (CpeGetDataFunction) command.getFunction();
      final CpeItem cpe = cpeFunction.getItem();
      List<ParamPair> params = cpeFunction.getParamList();
      l.debug("props: cpeItem = ", cpe);
      l.debug("props: paramPair = ", params);
      // The variable is reassigned to the list the manager returns, and that returned list is what
      // the response carries.
      params = AcsDbManager.getCpeLongParams(cpe, params, l);
      l.debug("private long params = ", params);
      response.setParam(params);
    } catch (final CyberixException se) {
      // A CyberixException passes through. Any other failure is logged and wrapped as a
      // SystemErrorException with the getcpedata message.
      throw se;
    } catch (final Exception e) {
      l.error("err", e);
      throw new SystemErrorException(e, Msg.getDefMessage("acs.system.error.getcpedata"), e);
    }
  }
}
