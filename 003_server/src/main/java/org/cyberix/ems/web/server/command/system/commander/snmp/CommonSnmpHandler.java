/*
 * Serves device-independent SNMP requests for any device by delegating to a wrapped SnmpCommon.
 * Only the get-object request does work: it maps the method name to a SystemAction, and only
 * AUTO_DISCOVERY runs discovery. The get request returns null and the set request does nothing.
 * Failures reach the caller as CyberixException, or as SystemErrorException for unexpected errors.
 */
package org.cyberix.ems.web.server.command.system.commander.snmp;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * обработчик стандартных МИБ для любых устройств.
 */
@Deprecated
public class CommonSnmpHandler implements ObjectSnmpHandler {
  /**
   * Performs discovery. It is not null-checked here, so a null handler fails only when
   * AUTO_DISCOVERY runs: the NullPointerException lands in the generic catch and becomes a
   * SystemErrorException.
   */
  private SnmpCommon handler;

  public CommonSnmpHandler(SnmpCommon handler) {
    this.handler = handler;
  }

  @Override
  public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
      SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
    LogWriter.snmp.debug("Start");
    LogWriter.snmp.debug("type = {}", type);
    LogWriter.snmp.debug("methodName = {}", methodName);
    LogWriter.snmp.debug("snmpPars = {}", snmpPars);
    LogWriter.snmp.debug("container = {}", container);

    Object result;
    try {
      // An unknown name makes valueOf throw IllegalArgumentException, caught below. A null name
      // throws NullPointerException, which ends up in the generic catch instead.
      SystemAction action = SystemAction.valueOf(methodName);

      switch (action) {
        case AUTO_DISCOVERY :
          // This can be null: discovery returns null on a timeout or on an unsupported device OID.
          result = handler.discoveryAct(snmpPars);
          break;
        default :
          throw new CyberixException(null, Msg.getMessage(
              "system.server.snmphandler.error.nosnmphandler", methodName));
      }
    } catch (CyberixException ex) {
      // This rethrows as is, including the default-case error above, so the generic Exception
      // catch below does not wrap it a second time.
      throw ex;
    } catch (IllegalArgumentException ei) {
      throw new CyberixException(ei, "Ошибочное имя SNMP (get obj) команды '", methodName, "'");
    } catch (Exception e) {
      LogWriter.snmp.error("err", e);
      throw new SystemErrorException(e, "System error. '", methodName, "' :\n", e);
    }

    LogWriter.snmp.debug("Finish");

    return result;
  }

  @Override
  public Map<String, PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
      SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container) {
    // This always returns null and produces no property values.
    return null;
  }

  @Override
  public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
      Map<String, PropItem> container, Command command) throws CyberixException {
  }
}
