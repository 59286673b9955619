/*
 * Turns a user's notification text into a system alert that is published already finished, and
 * returns the publish time formatted for tables. handle takes the text and alert code from the
 * NotificationFunction and passes them, with the session id and login name, to processAlert.
 * processAlert builds and fills an OidAlert and hands it to AlertDispatcher. The formatted time is
 * the only response parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.command.NotificationFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;

public class NotificationCommander extends Commander {

  // Commander

  public void handle(final Command command,
                     final Response response,
                     final Logger logger) throws CyberixException {
    logger.debug("Start");

    // Casting through Object lets the cast from Function compile. A function of another type
    // throws ClassCastException here, before any alert is built.
    NotificationFunction function = (NotificationFunction)(Object)command.getFunction();

    String msg = function.getNotificationText();
    String code = function.getAlertCode();

    String dateStr = processAlert(msg, command.getSessionId(), command.getUser().getName(), code);

    response.setParam(dateStr);
    logger.debug("Finish.");
  }

  // protected

  protected String processAlert(String msg, String userSession, String userLogin, String code) {
    // One Date is used for both the finished date and the returned string, so the client sees
    // exactly the time stored on the alert.
    final Date date = new Date();

    OidAlert alert = new OidAlert(msg);
    // The source fields do not hold a device: the IP is the fixed text "Notification", the name is
    // the caller's session id and the type is "admin".
    alert.setSourceIp("Notification");
    alert.setSourceName(userSession);
    alert.setSourceType("admin");
    alert.setSubcode("USER_NOTIFICATION");
    alert.setAlertType(AlertType.SYSTEM);
    alert.setCode(code);
    alert.setPriority(EventPriority.INFO);
    alert.setAlarmFlag(1);
    // The alert is created already FINISHED with AUTO mode, and the sender's login is recorded as
    // the finished source.
    alert.setStatus(AlertState.FINISHED);
    alert.setFinishedDate(date);
    alert.setFinishedMode(EventFinishedMode.AUTO);
    alert.setFinishedSource(userLogin);
    alert.setMeanParamText(true);
    // The param text is read from the clock separately from date, so it can differ from the
    // finished date by a few milliseconds.
    alert.setParamText(String.valueOf(System.currentTimeMillis()));

    AlertDispatcher.getInstance().publish(alert);

    return Convert.getTableDateTime(date);
  }
}
