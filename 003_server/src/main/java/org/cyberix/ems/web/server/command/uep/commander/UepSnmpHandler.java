/*
 * Serves SNMP get, get-object and set requests by turning the request's method name into an action
 * enum and dispatching on it. Reads go to the SnmpUep given to the constructor. Active-alarm sync
 * goes to the shared SnmpOMShandler. A main firmware update is queued on AsyncProcessManager as a
 * UepAutoUpdateFirmwareProcess, so the set call returns before the update runs. Each method turns
 * a name that is not an enum constant into a CyberixException, and logs any other unexpected
 * failure as a SystemErrorException.
 */
package org.cyberix.ems.web.server.command.uep.commander;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.module.uep.UepAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.system.SnmpOMShandler;
import org.cyberix.ems.web.server.module.uep.process.UepAutoUpdateFirmwareProcess;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;

/**
 * Обработчик функций SNMP
 */
@Deprecated
public class UepSnmpHandler implements ObjectSnmpHandler {

  /**
   * Source of device data for GET_GENERAL and also the handler passed to the firmware update
   * process; it is stored as given, with no null check.
   */
  private SnmpUep handler;
  private SnmpWireless snmpWireless;

  /**
   * Конструктор
   * @param handler Обработчик SNMP
   */
  public UepSnmpHandler(SnmpUep handler) {
    this.handler = handler;
    snmpWireless = new SnmpWireless();
  }

  @Override
  public Map<String, ? extends PropItem> handleSnmpGetRequest(
      FullNameObj type,
      String methodName,
      SnmpObj snmpObj,
      SnmpParams snmpPars,
      Map<String, PropItem> container)
  throws CyberixException {

    LogWriter.snmp.debug(() -> "Start");

    LogWriter.snmp.debug(() -> "type = " + type);
    LogWriter.snmp.debug(() -> "methodName = " + methodName);
    LogWriter.snmp.debug(() -> "snmpPars = " + snmpPars);
    LogWriter.snmp.debug(() -> "container = " + container);
    
    Map<String, ? extends PropItem> result;
    try {
      // The GET name is matched against EsrAction, not UepAction. valueOf is case-sensitive and
      // throws IllegalArgumentException for any other string, which becomes the wrong-get-name
      // error. A null name throws NullPointerException and ends as a SystemErrorException.
      EsrAction action = EsrAction.valueOf(methodName);
      switch (action) {
        case GET_GENERAL:
          result = handler.getGeneral(snmpObj);
          break;
        default:
          // A name that is an EsrAction constant but not GET_GENERAL is reported as an unknown GET
          // command.
          throw new MsgException("system.error.unknowncommand", methodName, "GET");
      }
    } catch (CyberixException ex) {
      // Placed before the generic catch so that errors already carrying a message pass through
      // unwrapped instead of becoming system errors.
      throw ex;
    } catch (IllegalArgumentException ei) {
      throw new CyberixException(ei, Msg.getMessage("system.server.UepSnmpHandler.error.wrongsnmpgetname", methodName));
    } catch (Exception e) {
      LogWriter.snmp.error("err", e);
      throw new SystemErrorException(e, "System error '", methodName, "' :\n", e.getMessage());
    }
    LogWriter.snmp.debug("Finish");
    return result;
  }

  @Override
  public Object handleSnmpGetObjRequest(
      FullNameObj type,
      String methodName,
      SnmpObj snmpObj,
      SnmpParams snmpPars,
      Map<String, PropItem> container)
  throws CyberixException {
    LogWriter.snmp.debug("Start");
    LogWriter.snmp.debug("type = ", type);
    LogWriter.snmp.debug("methodName = ", methodName);
    LogWriter.snmp.debug("snmpPars = ", snmpPars);
    if (container != null) {
      LogWriter.snmp.debug("container class name= ", container.getClass().getName());
      LogWriter.snmp.debug("container = ", container);
    }
    Object result;
    try {
      // The name is only checked against UepAction. Every valid name reaches the empty default and
      // returns a fresh placeholder Object, while an invalid one becomes a CyberixException in the
      // catch below.
      UepAction action = UepAction.valueOf(methodName);
      result = new Object();
      switch (action) {
        default:
          break;
      }
    } catch (IllegalArgumentException ei) {
      throw new CyberixException(ei, Msg.getMessage("system.uep.error.snmpgetobj", "get_obj", methodName),
          ei.getMessage());
    } catch (Exception e) {
      LogWriter.snmp.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "get_obj", methodName),
          e.getMessage());
    }
    LogWriter.snmp.debug("Finish");
    return result;
  }

  @Override
  public void handleSnmpSetRequest(
      FullNameObj type,
      String methodName,
      SnmpObj snmpObj,
      Map<String, PropItem> container,
      Command command)
  throws CyberixException {
    // Read before the try, so a null snmpObj fails with a NullPointerException that is not wrapped
    // like the errors below.
    SnmpParams snmpPars = snmpObj.getSnmpParams();
    LogWriter.snmp.debug("Start");
    LogWriter.snmp.debug("type = ", type);
    LogWriter.snmp.debug("methodName = ", methodName);
    LogWriter.snmp.debug("snmpPars = ", snmpPars);
    LogWriter.snmp.debug("container = ", container);
    try {
      UepAction action = UepAction.valueOf(methodName);
      switch (action) {
        case SYNC_ACTIVE_ALARMS:
          SnmpOMShandler.getInstance().setStartAlarmSending(snmpPars);
          break;
        case UPDATE_MAIN_FW:
          // The command's function must be an SnmpFunction; any other type throws
          // ClassCastException, caught below as a system error. It is filled with this request's
          // parameters and container before the process takes it.
          SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();
          snmpFunction.setSnmpParams(snmpPars);
          snmpFunction.setContainer(container);
          UepAutoUpdateFirmwareProcess process
                  = new UepAutoUpdateFirmwareProcess(command.getUser(), command.getSessionId(), snmpFunction, handler);
          // The process runs asynchronously, so a normal return here means only that addProcess
          // accepted it, not that the firmware was updated.
          AsyncProcessManager.getInstance().addProcess(process, 4);
          break;
        default:
          // Valid UepAction names other than the two above are rejected as having no set handler.
          throw new MsgException("system.server.snmphandler.error.nosnmphandlerset", methodName);
      }
    } catch (CyberixException ex) {
      throw ex;
    } catch (IllegalArgumentException ei) {
      throw new CyberixException(ei, Msg.getMessage("system.server.snmphandler.error.wrongsnmpsetname", methodName));
    } catch (Exception e) {
      LogWriter.snmp.error("err", e);
      throw new SystemErrorException(e, Msg.getMessage("system.error.snmpgetobjsystem", "set", methodName),
          e.getMessage());
    }
  }
}
