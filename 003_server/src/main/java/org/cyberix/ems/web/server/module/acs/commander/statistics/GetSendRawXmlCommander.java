/*
 * Fetches the stored result text and the command state of one queued CPE request and adds both to
 * the response, text first and state second. The request id is the first one in the function's id
 * collection.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeScalarFunction;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class GetSendRawXmlCommander
  extends AcsCommander {

  @Override
  public void handle(final Command command, final Response response, final Logger logger)
    throws CyberixException {
    logger.debug("Start");
    try {
      final CpeScalarFunction function = (CpeScalarFunction) (Object) command.getFunction();
      final Collection<Long> reqList = function.getRequestIdList();
      // Without any id there is nothing to look up, so a user-facing message is thrown.
      if (reqList == null || reqList.isEmpty()) {
        throw new MessageException(Msg.getMessage("acs.commander.statistic.notaskid"));
      }
      final List<Long> list = new LinkedList<Long>(reqList);
      // With ids [12, 15] only request 12 is read; the rest are ignored.
      final long requestId = list.get(0);
      logger.debug("requestId = ", requestId);
      String result = CpeCommandsQueueStorage.getResult(requestId, logger);
      // если ответа нет, то ставим текст, сообщающий, что ответ не получен.
      if (result == null) {
        // A missing result becomes the literal text "No response", so the first response parameter
        // is never null.
        result = "No response";
      }
      logger.debug("result = ", result);
      response.addParam(result);
      // The state is looked up separately and added even when no result text exists.
      CommandState state = CpeCommandsQueueStorage.getState(requestId, logger);
      response.addParam(state);
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.database.error.notlongcpeoptions"),
          e);
    }
  }

}
