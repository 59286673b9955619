/*
 * Answers a version request with one line: the localized version heading followed by the version
 * string fetched for the function's ACS host and port on behalf of the requesting user.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Получение версии Acs сервера
 */
public class GetAcsServerVersionCommander extends AcsCommander {

  //----------------------------------------------------------------------------

  @Override
  public void handle(final Command command, final Response response, final Logger l)
      throws CyberixException {
    // Unlike the info report, every exception here is logged and rewrapped as a
    // SystemErrorException, CyberixException included.
    try {
      final CpeListFunction function = (CpeListFunction) command.getFunction();
      String vers = AcsDbManager.GetVersion(function.getAcsHost(), function.getAcsPort(), command.getUser().getName());
      // Line breaks in the heading become spaces so that the heading and the version read as one
      // line.
      vers = Convert.concatObj(Msg.getMessage("acs.tab.panel.hostmonitoring.server.version").replace("\n", " "), vers);
      response.setParam(vers);
    } catch (Exception e) {
      l.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.system.error.serverabout"), e);
    }
  }
}
