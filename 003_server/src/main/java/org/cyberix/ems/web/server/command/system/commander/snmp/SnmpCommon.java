/*
 * Holds SNMP operations that do not depend on the device type. discoveryAct builds a new SnmpObj
 * from one GET of SYS_NAME and SYS_OBJECT_ID. getType resolves only the device type from
 * SYS_OBJECT_ID. Both send through the engine inherited from SnmpHandler and map the returned OID
 * to a registered object through the server's object handler manager. Discovery also copies the
 * given params into the result, reads a MAC through the object's configuration adapter and raises
 * the timeout to the system module's minimum. Reading the firmware revision is unsupported and
 * always throws.
 */
package org.cyberix.ems.web.server.command.system.commander.snmp;

import java.util.Optional;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.action.Result;
import org.cyberix.ems.web.common.adapter.IConfigurationAdapter;
import org.cyberix.ems.web.common.data.CauseEnum;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.module.wireless.common.WpDevTypeInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.SystemServerModule;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

/**
 * класс для реализации общих для любого типа объекта SNMP-функций. Например, авто-дискавери
 *
 */
public class SnmpCommon extends SnmpHandler {
  /**
   * Queried with SYS_NAME during discovery and alone in getType; the agent is expected to answer
   * with an OID value.
   */
  public static final OID SYS_OBJECT_ID = new OID("1.3.6.1.2.1.1.2.0");
  /**
   * Its returned value becomes the discovered object's name.
   */
  public static final OID SYS_NAME = new OID("1.3.6.1.2.1.1.5.0");

  private static final long serialVersionUID = 440196646061892525L;

  /**
   * автоопределение устройств
   */
  public SnmpObj discoveryAct(final SnmpParams snmpParams) throws CyberixException {

    // The supplier lambda builds the message only when debug logging is enabled.
    LogWriter.snmp.debug(() -> "Start. snmpParams = " + snmpParams);

    // 1 шаг. определяем есть ли такое оборудование
    PDU pdu = new PDU();
    pdu.setType(PDU.GET);
    // Binding order matters: index 0 is SYS_NAME and index 1 is SYS_OBJECT_ID, which the reads
    // after the response rely on.
    pdu.add(new VariableBinding(SYS_NAME));
    pdu.add(new VariableBinding(SYS_OBJECT_ID));

    LogWriter.snmp.debug(
        () -> "Discovering IP " + snmpParams.getAddress() + "/" + snmpParams.getSnmpVersion().name());
    SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
    
    // A timeout means no device answered, so discovery returns null instead of failing; other
    // return codes go to checkSnmpResponse.
    if (sret.getRetCode() == EmsConst.RetCodes.TIMEOUT) {
      return null;
    }

    LogWriter.snmp.debug(() -> "sret " + sret);
    checkSnmpResponse(sret);

    String descr;
    OID sysOID;

    PDU respPdu = sret.getPdu();
    descr = respPdu.get(0).getVariable().toString();
    // This cast assumes the second binding holds an OID; any other variable type throws
    // ClassCastException.
    sysOID = (OID) respPdu.get(1).getVariable();

    // This is null when no registered handler supports this OID, and discovery then returns null
    // just as on a timeout.
    SnmpObj result = Server.getInstance().getObjectHandlerManager().getObjectWithSupportedStateByOID(sysOID);

    if(result == null){
      return null;
    }

    // This writes into the caller's params before cloning, so the caller's object also ends up
    // with the privacy passphrase as its password.
    snmpParams.setPassword(snmpParams.getPrivPass());
    result.setSnmpParams(snmpParams.clone());
    
    result.setIpAddress(snmpParams.getAddress());
    String mac = "-";

    IConfigurationAdapter adapter = result.getConfigurationAdapter();
    if (adapter != null) {
      if (WpDevTypeInfo.isNetconf(WpDevTypeInfo.getByTypes(result.getType(), result.getSubtype()))) {
        // The flag is added to the result's clone, so the caller's params stay unchanged.
        result.getSnmpParams().addAdditional("isShortSessionForAutoDiscovery", "true");
      }

      
      // Without a configuration adapter no MAC is read and "-" is kept.
      mac = adapter.getMacAddress(new ProcessContext(EmsSessionType.GUI_USERS, CauseEnum.DiscoveryAct));
    }
    result.setMacAddress(mac);
    
    if (result.getType().equals("UNKNOWN")) {
      result.setType("-");
    }

    // The object name comes from the SYS_NAME value, passed through replaceTreeObjName.
    result.setName(CommonTreeObjTools.replaceTreeObjName(descr));

    // 5. Перезапишем получившийся таймаут
    int timeout = result.getSnmpParams().getTimeOut();
    // The module is checked only after the device has answered, so a missing system module fails
    // discovery late, with a MessageException.
    ServerModule module = Server.getInstance().getModule("system");
    if (!(module instanceof SystemServerModule)) {
      LogWriter.db.error("Не удается получить доступ к модулю SystemServerModule");
      throw new MessageException(Convert.moduleAccessError("system"));
    }
    SystemConfig config = (SystemConfig) module.getConfig();
    // For example, a minimum of 3000 ms and a timeout of 1000 ms give 3000, while a 5000 ms
    // timeout stays at 5000.
    result.getSnmpParams().setTimeOut(Math.max(config.getSnmpMinTimeoutMsec(), timeout));
    LogWriter.snmp.debug("Finish. result = {}", result);
    return result;
  }
  
  /**
   * получение типа объекта по sysObjectID, запрошенному у устройства
   * @param snmpObj - объект, к которому выполняется SNMP-запрос
   * @return - тип объекта либо ошибка
   */
  public Result<FullNameObj, CyberixException> getType(SnmpObj snmpObj) {
    // The PDU type is not set here; SNMP4J's default is GET.
    PDU requestPdu = new PDU();
    requestPdu.add(new VariableBinding(SYS_OBJECT_ID));
    
    SnmpEngine.SnmpReturn snmpReturn = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), requestPdu);
  
    // Every non-OK code, including a timeout, becomes an Err carrying the engine's comment. This
    // differs from discoveryAct, which returns null on a timeout.
    if (!EmsConst.RetCodes.OK.equals(snmpReturn.getRetCode())) {
      return new Result.Err<>(new CyberixException(snmpReturn.getComment()));
    }

    PDU responsePdu = snmpReturn.getPdu();
    if(responsePdu != null && responsePdu.get(0).getVariable() instanceof OID){
      OID deviceOid = (OID) responsePdu.get(0).getVariable();
      SnmpObj resultObj = Server.getInstance().getObjectHandlerManager().getObjectByDiscoveryOid(deviceOid);
      // When no object matches the OID, this returns Ok holding null, so callers must tell it
      // apart from Err.
      return new Result.Ok<>(Optional.ofNullable(resultObj).map(TreeObj::getFullObjType).orElse(null));
    }else{
      // Reached when there is no response PDU or its first value is not an OID.
      return new Result.Err<>(new CyberixException(4031, new Object[0]));
    }
  }
  
  @Override
  public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session)
      throws CyberixException {
    // This always throws, because firmware revision is not available for the common handler.
    throw new CyberixException(Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
  }  
}
