/*
 * Routes a raw SNMP command to one of five operations of the shared RawSnmpRequestHandler, picked
 * by the command's action string, and returns the handler's string result as the response
 * parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.snmp.system.RawSnmpRequestHandler;

/**
 * Класс для выполнения Raw SNMP запросов
 * 
 */
public class RawSnmpRequestCommander extends Commander {

  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {

    String result = null;

    RawSnmpRequestHandler handler = RawSnmpRequestHandler.getInstance();

    String action = command.getAction();
    // A function of any other type makes this cast throw ClassCastException. The SNMP parameters
    // and container from it go unchanged to whichever operation is chosen.
    SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();

    if (action.equals(SystemAction.RAW_SNMP_GET.toString())) {
      result = handler.performGetRequest(snmpFunction.getSnmpParams(), snmpFunction.getContainer(), logger);
    } else if (action.equals(SystemAction.RAW_SNMP_GETNEXT.toString())) {
      result = handler.performGetNextRequest(snmpFunction.getSnmpParams(), snmpFunction.getContainer(), logger);
    } else if (action.equals(SystemAction.RAW_SNMP_WALK_GETNEXT.toString())) {
      result = handler.performGetNextWalk(snmpFunction.getSnmpParams(), snmpFunction.getContainer(), logger);
    }else if (action.equals(SystemAction.RAW_SNMP_WALK_GETBULK.toString())) {
      result = handler.performBulkWalk(snmpFunction.getSnmpParams(), snmpFunction.getContainer(), logger);
    } else if (action.equals(SystemAction.RAW_SNMP_SET.toString())) {
      result = handler.performSetRequest(snmpFunction.getSnmpParams(), snmpFunction.getContainer(), logger);
    }

    // An action that matches none of the five branches leaves result null, so null is set as the
    // parameter.
    response.setParam(result);
  }

}
