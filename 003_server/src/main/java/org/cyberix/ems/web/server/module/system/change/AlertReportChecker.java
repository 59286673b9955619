/*
 * Registers a GUI alert checker under the handler name AlertReportHandler, passing the given
 * logger to the IGuiAlertChecker base.
 */
package org.cyberix.ems.web.server.module.system.change;

import java.io.Serializable;

import org.cyberix.ems.web.common.change.IGuiAlertChecker;
import org.cyberix.ems.web.common.logger.ILogger;

public class AlertReportChecker extends IGuiAlertChecker implements Serializable{

  public AlertReportChecker(ILogger logger) {
    super("AlertReportHandler", logger);
  }
}
