/*
 * Builds a plain-text report about the ACS server and places it in the response as its single
 * parameter. The report has three sections, each a localized heading followed by a value: the
 * server version, the server statistics fetched for the function's ACS host and port on behalf of
 * the requesting user, and database row counts. A blank line separates the sections.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.DbInfoStorage;

public class GetAcsServerInfoCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l) throws CyberixException {
    // A CyberixException passes through unchanged. Any other failure is logged and wrapped in a
    // SystemErrorException with a localized message, including a ClassCastException when the
    // command's function is not a CpeListFunction.
    try {
      final StringBuilder result = new StringBuilder(1000);
      final CpeListFunction function = (CpeListFunction) command.getFunction();
      result.append(Msg.getMessage("acs.tab.panel.hostmonitoring.server.version"));
      String vers = AcsDbManager.GetVersion(function.getAcsHost(), function.getAcsPort(), command.getUser().getName());
      result.append(vers);
      result.append("\n\n");
      result.append(Msg.getMessage("acs.tab.panel.hostmonitoring.server.statistic"));
      vers = AcsDbManager.GetServerStatistic(function.getAcsHost(), function.getAcsPort(), command.getUser().getName());
      result.append(vers);
      result.append("\n\n");
      result.append(Msg.getMessage("acs.tab.panel.hostmonitoring.server.systeminfo"));
      vers = DbInfoStorage.getRowCount(l);
      result.append(vers);
      response.setParam(result.toString());
    } catch (CyberixException ee) {
      throw ee;
    } catch (Exception e) {
      l.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.system.error.serverabout"), e);
    }
  }
}
