/*
 * Handles the client's periodic ping. It stores the alert GUI statistics sent by the client
 * against the client's session, then replies with a Properties object holding the domain manager's
 * change counter under the DOMAINS name.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.ChangeCounters;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertGuiStatistic;
import org.cyberix.ems.web.common.command.PingFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class PingAlertCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    // Casting through Object lets the cast from Function compile; a function of another type
    // throws ClassCastException before anything is stored.
    PingFunction function = (PingFunction)(Object)command.getFunction();

    AlertGuiStatistic alertGuiStatistic = function.getAlertGuiStatistic();
    UserSessionManager.getInstance().addAlertGuiStat(alertGuiStatistic, command.getSessionId());

    Properties properties = new Properties();
    // Properties rejects null values, so a null counter would throw here. The key is the enum name
    // string, which the receiver must use to read the value.
    properties.put(ChangeCounters.DOMAINS.name(), CCons.DOMAIN_MANAGER.getChangeCounter());
    response.addParam(properties);

    logger.debug("Finish");
  }

}
