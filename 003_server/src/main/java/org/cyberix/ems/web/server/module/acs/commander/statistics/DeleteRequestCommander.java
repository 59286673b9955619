/*
 * Deletes the queued CPE requests whose ids come with the command's function, passing the whole id
 * collection to CpeCommandsQueueStorage in one call; nothing is put into the response.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeScalarFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class DeleteRequestCommander
  extends AcsCommander {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(Command command, Response response, Logger logger)
    throws CyberixException {
    logger.debug("Start");
    CpeScalarFunction function = null;
    try {
      // The double cast through Object lets a function of any declared type reach
      // CpeScalarFunction; if the cast fails, function is still null when the catch block logs it.
      function = (CpeScalarFunction) (Object) command.getFunction();
      final Collection<Long> requestId = function.getRequestIdList();
      logger.debug("requestId = ", requestId);
      CpeCommandsQueueStorage.deleteRequestById(requestId, logger);
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error(Convert.concatObj("error. function = ", function), e);
      // Any failure other than CyberixException is logged and wrapped in SystemErrorException with
      // the removal error message.
      throw new SystemErrorException(e, Msg.getMessage("acs.commander.statistic.removecpe"), e);
    }
  }

}
