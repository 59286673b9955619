/*
 * Base type for the WIDS list commands. Subclasses implement execute and share the two message
 * keys used for service timeout and unavailability.
 */
package org.cyberix.ems.web.server.module.wireless.common.wids.listCommander;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;

abstract class WidsListCommand {

  protected static final String SERVICE_TIMEOUT_KEY =
      "common.exception.CyberixCode.WIDS_TIMEOUT.message";

  protected static final String SERVICE_UNAVAILABLE =
      "server.MacWidsApi.serviceUnavailable";

  /**
   * This is package-private, so only classes in this package can implement or call it.
   */
  abstract void execute(Function function, Response response)
      throws CyberixException;
}
