/*
 * Serves SNMP get and set requests for ESR devices by turning the method name into an EsrAction
 * and sending it to the matching worker. Most device actions go to the SnmpEsrHandler passed in,
 * interface data goes to the IfMibHandler or SnmpEsrVoIpMib singletons, and factory reset and
 * firmware update are queued as async processes. Both the get and the set path map exceptions the
 * same way. CyberixException passes through unchanged. IllegalArgumentException, including an
 * unknown name from valueOf, is wrapped with a localized message. Any other exception is logged
 * and wrapped in SystemErrorException. Object-valued get requests are not supported.
 */
package org.cyberix.ems.web.server.module.esr;

import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.esr.EsrAction;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoipPortIndex;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.async.process.EsrResetToFactoryConfigProcess;
import org.cyberix.ems.web.server.async.process.firmwareUpdate.EsrFirmwareUpdateProcess;
import org.cyberix.ems.web.server.command.system.commander.SnmpEsrVoIpMib;
import org.cyberix.ems.web.server.snmp.ObjectSnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;

public class EsrObjectSnmpHandler implements ObjectSnmpHandler {

  /**
   * Both interface readers are shared singletons, fetched once per handler instance.
   */
  private IfMibHandler ifMibHandler = IfMibHandler.getInstance();
  private SnmpEsrVoIpMib cyberixVoipMib = SnmpEsrVoIpMib.getInstance();
  /**
   * Set by the constructor. Used for the general and config actions, and handed to the async reset
   * and firmware processes.
   */
  private SnmpEsrHandler handler;

  public EsrObjectSnmpHandler(SnmpEsrHandler handler) {
    this.handler = handler;
  }

  @Override
  public Map<String, ? extends PropItem> handleSnmpGetRequest(FullNameObj type, String methodName,
                                                              SnmpObj snmpObj, SnmpParams snmpPars, Map<String, PropItem> container)
      throws CyberixException {    
    LogWriter.snmp.debug("Start");
    LogWriter.snmp.debug("type = ", type);
    LogWriter.snmp.debug("methodName = ", methodName);
    LogWriter.snmp.debug("snmpPars = ", snmpPars);
    LogWriter.snmp.debug("container = ", container);

    Map<String, ? extends PropItem> result;

    try {
      // valueOf throws IllegalArgumentException for a name that is not an EsrAction, which ends in
      // the wrongsnmpgetname message. A valid name that is not one of the three get actions
      // reaches default instead.
      EsrAction action = EsrAction.valueOf(methodName);
      switch (action) {
        case GET_GENERAL:
          result = handler.getGeneral(snmpPars);
          break;
        case GET_UPLINK_PORT:
          // Both interface readers receive the device type string "ESR" and the caller's
          // container.
          result = ifMibHandler.getInterfaceData(snmpPars, container, "ESR");
          break;
        case GET_UPLINK_ESR_VOIP_PORT:
          result = cyberixVoipMib.getInterfaceData(snmpPars, container, "ESR");
          break;
        default:
          throw new MsgException("system.server.snmphandler.error.nosnmphandlerget", methodName);
      }
    } catch (CyberixException ex) {
      // Rethrown as is so a message built further down is not wrapped a second time.
      throw ex;
    } catch (IllegalArgumentException ei) {
      // This also catches any IllegalArgumentException thrown by the delegates, not only a bad
      // method name.
      throw new CyberixException(ei,
          Msg.getMessage("system.server.snmphandler.error.wrongsnmpgetname", methodName));
    } catch (Exception e) {
      LogWriter.snmp.error("err", e);
      // Any remaining exception is logged with its stack trace and reported with the method name
      // and its message.
      throw new SystemErrorException(e, "System error '", methodName, "' :\n", e.getMessage());
    }

    LogWriter.snmp.debug("Finish");
    return result;
  }

  @Override
  public Object handleSnmpGetObjRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
                                        SnmpParams snmpPars, Map<String, PropItem> container) throws CyberixException {
    // Always throws, whatever the arguments, for ESR objects.
    throw new UnsupportedOperationException("Not supported yet. handleSnmpGetObjRequest");
  }

  @Override
  public void handleSnmpSetRequest(FullNameObj type, String methodName, SnmpObj snmpObj,
                                   Map<String, PropItem> container, Command command) throws CyberixException {

    // Unlike the get path, the parameters come from the object itself, and this call sits outside
    // the try, so a null object is not wrapped.
    SnmpParams snmpPars = snmpObj.getSnmpParams();

    LogWriter.snmp.debug("Start");
    LogWriter.snmp.debug("type = ", type);
    LogWriter.snmp.debug("methodName = ", methodName);
    LogWriter.snmp.debug("snmpPars = ", snmpPars);
    LogWriter.snmp.debug("container = ", container);

    try {
      // Same name mapping as the get path. An unknown name ends in the wrongsnmpsetname message.
      EsrAction action = EsrAction.valueOf(methodName);

      switch (action) {
        case SET_UPLOAD_CONFIG:
          handler.setUploadConfig(snmpPars, container);
          break;
        case SET_DOWNLOAD_CONFIG:
          handler.setDownloadConfig(snmpPars, container);
          break;
        case SET_TEST_OMS_TRAP:
          handler.setTestTraps(snmpPars);
          break;
        case SAVE_TO_FLASH:
          handler.setSaveConfigToFlash(snmpPars);
          break;
        // Commit, confirm and the combined commit-and-confirm are separate handler calls, so the
        // caller chooses the sequence.
        case SET_APPLY_CONFIG:
          handler.setCommitConfig(snmpPars);
          break;
        case SET_CONFIRM_CONFIG:
          handler.setConfirmConfig(snmpPars);
          break;
        case SET_COMMIT_AND_CONFIRM_CONFIG:
          handler.setCommitAndConfirmConfig(snmpPars);
          break;
        case SET_UPLINK_PORT:
          ifMibHandler.setInterfaceData(snmpPars, container);
          break;
        case SET_UPLINK_ESR_VOIP_PORT: {
          final Function function = command.getFunction();
          // Without an object on the function, port FXS1 is assumed; a non-null object must be an
          // CyberixEsrVoipPortIndex, or the cast fails and is reported as a system error.
          final CyberixEsrVoipPortIndex index = function.getObject() != null ? (CyberixEsrVoipPortIndex) function.getObject() : CyberixEsrVoipPortIndex.FXS1;
          // The port numbered 22004 goes through the FXO setter. Every other index, including the
          // FXS1 default, goes through the FXS setter. Both get the port number.
          if (index.getNumber() == 22004) {
            cyberixVoipMib.setInterfaceDataFxoPort(snmpPars, container, index.getNumber());
          } else {
            cyberixVoipMib.setInterfaceDataFxsPort(snmpPars, container, index.getNumber());
          }
          break;
        }
        case RESTART_DEVICE:
          handler.setRebootDevice(snmpPars);
          break;
        case RESET_TO_FACTORY_DEFAULTS_ESR:
          //Сброс к заводским настройкам ESR
          final Function func = command.getFunction();
          EsrResetToFactoryConfigProcess resetConfigProcess = new EsrResetToFactoryConfigProcess(
              command.getUser(), command.getSessionId(), func, handler, snmpPars);
          AsyncProcessManager.getInstance().addProcess(resetConfigProcess, 4);
          break;
        case UPDATE_MAIN_FW:
          // An "FwType" entry holding the firmware file type name is put into the container,
          // replacing any entry under that key.
          String fwFileType = FwFileType.firmware.toString();
          PropItem item = new PropItem();
          item.setName("FwType");
          item.setValue(fwFileType);
          container.put("FwType", item);
          Function function = command.getFunction();
          // The function must be a ContainerFunction. Any other type throws ClassCastException,
          // which ends as a SystemErrorException.
          ContainerFunction containerFunction = (ContainerFunction) function;
          // The manual update passes false for both trailing flags.
          EsrFirmwareUpdateProcess process = new EsrFirmwareUpdateProcess(
                  command.getUser(),
                  command.getSessionId(),
                  containerFunction,
                  handler,
                  snmpPars,
                  false,
                  false
          );
          AsyncProcessManager.getInstance().addProcess(process, 4);
          break;
        // Identical to UPDATE_MAIN_FW except that the first trailing flag given to the process is
        // true.
        case UPDATE_MAIN_FW_AUTO:
          String fwFileTypeAuto = FwFileType.firmware.toString();
          PropItem itemAutoUpdate = new PropItem();
          itemAutoUpdate.setName("FwType");
          itemAutoUpdate.setValue(fwFileTypeAuto);
          container.put("FwType", itemAutoUpdate);
          Function functionAuto = command.getFunction();
          ContainerFunction containerFunctionAuto = (ContainerFunction) functionAuto;
          EsrFirmwareUpdateProcess processAutoUpdate = new EsrFirmwareUpdateProcess(
                  command.getUser(),
                  command.getSessionId(),
                  containerFunctionAuto,
                  handler,
                  snmpPars,
                  true,
                  false
          );
          AsyncProcessManager.getInstance().addProcess(processAutoUpdate, 4);
          break;
        default:
          // UnsupportedOperationException is not an IllegalArgumentException, so a get-only action
          // such as GET_GENERAL sent here is logged and wrapped as a system error.
          throw new UnsupportedOperationException("Not supported yet.");
      }
    } catch (CyberixException ex) {
      throw ex;
    } catch (IllegalArgumentException ei) {
      throw new CyberixException(ei, Msg.getMessage("system.server.snmphandler.error.wrongsnmpsetname", methodName));
    } catch (Exception p) {
      LogWriter.snmp.error("err", p);
      throw new SystemErrorException(p, "System error '", methodName, "' :\n", p.getMessage());
    }

    // Logged only when the action finished without an exception.
    LogWriter.snmp.debug("Finish");
  }

}
