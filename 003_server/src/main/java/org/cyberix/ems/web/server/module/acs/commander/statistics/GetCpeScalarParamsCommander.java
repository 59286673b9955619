/*
 * Returns the scalar parameter values stored for one queued CPE request, read from
 * CpeCommandsQueueStorage by the request id carried in the command's function and placed in the
 * response as a collection of ParamPair.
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
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Получить список скалярных параметров указанного запроса.
 */
public class GetCpeScalarParamsCommander
  extends AcsCommander {

  /**
   * {@inheritDoc}
   */
  @Override
  public void handle(Command command, Response response, Logger logger)
    throws CyberixException {
    logger.debug("Start");
    try {
      final CpeScalarFunction function = (CpeScalarFunction) (Object) command.getFunction();
      final Collection<Long> reqList = function.getRequestIdList();
      // A null or empty id collection is reported to the user instead of failing on the lookup
      // below.
      if (reqList == null || reqList.isEmpty()) {
        throw new MessageException(Msg.getMessage("acs.commander.statistic.notaskid"));
      }
      // Copying into a list allows positional access; only the first id in the collection's
      // iteration order is used, so with ids [7, 9] only request 7 is read.
      final List<Long> list = new LinkedList<Long>(reqList);
      final long requestId = list.get(0);
      logger.debug("requestId = ", requestId);
      final Collection<ParamPair> params = CpeCommandsQueueStorage.getParameterValues(requestId);
      logger.debug("params = ", params);
      response.setParam(params);
    } catch (CyberixException se) {
      throw se;
    } catch (Exception e) {
      logger.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("acs.database.error.notlongcpeoptions"),
          e);
    }
  }

}
