/*
 * Queues each name/value pair from the request as a separate command for one CPE and puts the list
 * of queue ids into the response. It sends the CPE a connection request only when at least one
 * command was queued. A failing pair does not stop the loop; the last such failure is rethrown
 * after the ids have been set on the response.
 */
package org.cyberix.ems.web.server.module.acs.commander.direct;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeDeviceParamFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class SetDirectCmdCommander extends AcsCommander {

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    logger.debug("Start");
    // Holds the id from the most recent addCommand call, or -1 if that call failed; it is only
    // used in the final debug line.
    long requestId = -1;
    CyberixException ee = null;
    CpeItem cpe = null;
    Collection<ParamPair> methodList = null;
    try {
      CpeDeviceParamFunction function = command.getFunction();
      cpe = function.getCpeItem();
      methodList = function.getMethodList();

      logger.debug("cpeItem = %s", cpe);
      logger.debug("methodList = %s", methodList);

      if (methodList == null || methodList.isEmpty()) {
        throw new MessageException(Msg.getMessage("acs.commander.emptycmdlist"));
      }

      int ic = 0;
      Collection<Long> idList = new LinkedList<Long>();
      for (ParamPair cmdParam: methodList) {
        try {
          requestId = CpeCommandsQueueStorage.addCommand(cpe, cmdParam.getName(), cmdParam.getValue(), command.getUser(), logger);
          idList.add(requestId);
          ic++;
        } catch (CyberixException ex) {
          // Only the last failure is kept, because each later one overwrites it, and the loop goes
          // on with the next pair.
          ee = ex;
          requestId = -1;
        }
      }
      logger.debug("OK cmd size = %d", ic);
      // Example: three pairs with one failing give ic = 2, so the connection request is sent and
      // idList holds two ids.
      if (ic > 0) {
        AcsDbManager.sendConnectionRequest(cpe, function.getAcsHost(), function.getAcsPort(), command.getUser().getName(), logger);
      }

      response.setParam(idList);
      // The error is rethrown after the response is filled, so the ids of the commands that were
      // queued are already set when the outer catch logs the error and passes it on.
      if (ee != null) {
        throw ee;
      }
    } catch (CyberixException se) {
      logger.error(Convert.concatObj("Cyberix error. cpe = ", cpe, "; methodList = ", methodList), se);
      throw se;
    } catch (Exception e) {
      logger.error(Convert.concatObj("System error. cpe = ", cpe, "; methodList = ", methodList), e);
      // Any exception outside the project hierarchy is logged with the CPE and pair list, then
      // wrapped in SystemErrorException with the queue message.
      throw new SystemErrorException(e, Msg.getMessage("acs.commander.putintoqueue"), e);
    }

    logger.debug("Finish. requestId = %d", requestId);
  }
}

// EOF SetDirectCmdCommander.java
