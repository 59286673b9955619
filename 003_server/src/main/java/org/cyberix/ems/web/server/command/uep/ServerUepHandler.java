/*
 * Sets up the UEP device module and keeps device temperature current on each sync. The constructor
 * creates one SnmpUep instance and hands it to every commander. The generic SNMP commanders
 * receive it wrapped in a UepSnmpHandler. The version-specific handlers receive it directly, each
 * under its action keys. isHandleAction accepts only a general read, sync and the availability
 * test. syncObject first runs the general SNMP sync for the device. It then calls getDeviceTemp,
 * which reads one sensor over SNMP and filters the value through the per-device measure kept in
 * StockOLTTermoQueue, and stores the result on the UepObj.
 */
package org.cyberix.ems.web.server.command.uep;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.module.msan.Fxs72SipObj;
import org.cyberix.ems.web.common.module.msan.MsanSlotObj;
import org.cyberix.ems.web.common.module.msan.Tmg16Obj;
import org.cyberix.ems.web.common.module.uep.UepObj;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoInfo;
import org.cyberix.ems.web.common.monitor.termo.DeviceTermoKey;
import org.cyberix.ems.web.common.monitor.termo.SensorTermoInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.common.termoOltStat.TermoMeasure;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.command.commander.SnmpGetCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetObjectCommander;
import org.cyberix.ems.web.server.command.commander.SnmpGetWithXmlCommander;
import org.cyberix.ems.web.server.command.commander.SnmpSetCommander;
import org.cyberix.ems.web.server.command.uep.commander.SnmpUep;
import org.cyberix.ems.web.server.command.uep.commander.UepSnmpHandler;
import org.cyberix.ems.web.server.monitor.monitors.termo.StockOLTTermoQueue;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.handlers.IfMibHandler;
import org.cyberix.ems.web.server.snmp.uep.TrapHandlerUep;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;
import org.cyberix.ems.web.server.versionFw.string.CyberixCommonVersionParser;
import org.cyberix.ems.web.server.versionFw.string.VersionParser;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;

/**
 * Основной класс обработчика модуля UEP
 *
 */
public class ServerUepHandler extends ObjectHandler<ServerUepManager, SnmpUep> {
  /**
   * Конструктор
   *
   * @throws CyberixException
   */
  public ServerUepHandler() throws CyberixException {
    super("ServerUep");
    LogWriter.snmp.debug("Start");

    setObjectManager(new ServerUepManager());
    // One SnmpUep instance is shared by every commander registered below, so any state it holds is
    // common to all UEP actions.
    SnmpUep handler = new SnmpUep();
    setSnmpHandler(handler);
    // The generic SNMP commanders get this wrapper, while the version handlers below receive the
    // raw SnmpUep.
    UepSnmpHandler snmpHandler = new UepSnmpHandler(handler);
    SnmpGetCommander snmpGetCommander = new SnmpGetCommander(snmpHandler);
    putCommander(SnmpAction.SNMP_GET.toString(), snmpGetCommander);
    SnmpGetWithXmlCommander snmpGetXmlCommander = new SnmpGetWithXmlCommander(snmpHandler);
    putCommander(SnmpAction.SNMP_GET_WITH_XML.toString(), snmpGetXmlCommander);

    SnmpSetCommander snmpSetCommander = new SnmpSetCommander(snmpHandler);
    putCommander(SnmpAction.SNMP_SET.toString(), snmpSetCommander);
    SnmpGetObjectCommander snmpGetObjCommander = new SnmpGetObjectCommander(snmpHandler);
    putCommander(SnmpAction.SNMP_GET_OBJ.toString(), snmpGetObjCommander);

    UepCommonHandler uepCommonHandler = new UepCommonHandler(handler);
    putCommander("GET_UPLINK_PORT_UEP", uepCommonHandler);

    // Uep2Handler resolves each key with UepAction.valueOf, so every key registered for it must
    // match a UepAction constant exactly. A key that does not match fails at request time, not
    // here.
    Uep2Handler uep2Handler = new Uep2Handler(handler); // для UEP 2.x
    putCommander("GET_EDIT", uep2Handler);
    putCommander("SET_EDIT", uep2Handler);

    putCommander("GET_GENERAL", uep2Handler);

    putCommander("GET_OUTPUT_RESPONSE", uep2Handler);

    // Uep3Handler handles the 3.x reads and writes. It also handles SET_TRAINING, which takes a
    // separate training call instead of the scalar set.
    Uep3Handler uep3Handler = new Uep3Handler(handler); // для UEP 3.x

    putCommander("GET_GENERAL_V3", uep3Handler);
    putCommander("GET_user_cfg", uep3Handler);
    putCommander("SET_user_cfg", uep3Handler);

    putCommander("GET_buttery_training", uep3Handler);
    putCommander("SET_buttery_training", uep3Handler);
    putCommander("SET_TRAINING", uep3Handler);

    putCommander("GET_EDIT_V3", uep3Handler);
    putCommander("SET_EDIT_V3", uep3Handler);

    // Uep4CommonCommander receives the same shared SnmpUep as the 2.x and 3.x handlers.
    Uep4CommonCommander uep4CommonCommander = new Uep4CommonCommander(handler); // для UEP 4

    putCommander("GET_GENERAL_V4", uep4CommonCommander);
    putCommander("GET_MONITORING_V4", uep4CommonCommander);
    putCommander("GET_CONFIGURATION_V4", uep4CommonCommander);
    putCommander("SET_CONFIGURATION_V4", uep4CommonCommander);

    VersionParser versionParser = new CyberixCommonVersionParser();
    // The parser is registered in a process-wide pool under the key "UEP", so later lookups for
    // that key get this instance.
    DeviceParserVersionPool.getInstance().addParser("UEP", versionParser);

    LogWriter.snmp.debug("Finish");
  }

  /**
   * Проверка на классификацию для обработчика
   *
   * @param actionName имя классификации
   */
  @Override
  public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
    // A null action or null object is never handled. Apart from that, only the three actions
    // checked below return true.
    if (actionName == null || snmpObj == null) {
      return false;
    }
    if (actionName.equals("GET_GENERAL")) {
      return true;
    }

    if (actionName.equals(SystemAction.SYNC.toString())) {
      return true;
    }
    if (actionName.equals(SystemAction.TEST_DEVICE_AVAILABLE.toString())) {
      return true;
    }

    return false;
  }

  @Override
  public TreeObj createNewObject() throws CyberixException {
    return new UepObj();
  }

  private void test() {
    TrapHandlerUep.test();
  }

  public int parseTermo(String value) throws CyberixException {
    try {
      // The value is parsed as a double and then truncated toward zero, so "36.7" gives 36 and
      // "-2.5" gives -2. Null or non-numeric text becomes a MsgException.
      return (int) Double.parseDouble(value);
    } catch (RuntimeException nfe) {
      throw new MsgException("system.server.termomonitorparser.failedtoobtain");
    } catch (Exception e) {
      throw new MsgException("system.server.termomonitorparser.failedtoobtain");
    }
  }

  /**
   * Returns 0 when the device needs a real subtype that is not yet defined, when no sensor
   * configuration exists for its type, or when no sensor's measure can be obtained. Otherwise it
   * returns the filtered reading of the first sensor whose measure is available.
   */
  public int getDeviceTemp(SnmpObj obj) {
    SnmpParams snmpParams = obj.getSnmpParams();
    FullNameObj fullNameObj = obj.getFullObjType();
    if (obj.useRealSubtype()) {
      if (!obj.isRealSubtypeDefined()) {
        return 0;
      }
      // The real subtype is put into the type name before the lookup, so the sensor configuration
      // is looked up by that subtype.
      fullNameObj.setSubtype(obj.getRealSubtype());
    }

    DeviceTermoInfo deviceTermoInfo = StockOLTTermoQueue.getDevType(fullNameObj.getFullName());
    if (deviceTermoInfo == null || deviceTermoInfo.getSensors() == null || deviceTermoInfo.getSensors().isEmpty()) {
      return 0;
    }
    // The same key is used in both loops, so both passes address the same per-device measures.
    final DeviceTermoKey termoKey = new DeviceTermoKey(obj);

    // first call for empty termoMonitor initialization
    for (SensorTermoInfo sensor : deviceTermoInfo.getSensors()) {
      // Failures in this pass are ignored, and the second loop tries the same sensor again.
      try {
        StockOLTTermoQueue.getTermo(termoKey, deviceTermoInfo, sensor);
      } catch (Exception e) {
      }
    }
    // This loop returns at the first sensor whose measure is obtained, so any later sensors are
    // not queried. If every getTermo call throws, the method falls through to 0.
    for (SensorTermoInfo sensor : deviceTermoInfo.getSensors()) {
      TermoMeasure termoMeasure;
      try {
        termoMeasure = StockOLTTermoQueue.getTermo(termoKey, deviceTermoInfo, sensor);
      } catch (Exception e) {
        continue;
      }
      OID fullOid = new OID(sensor.getOid());
      int termo;
      try {
        // For slot-based objects the slot index plus one is appended to the sensor OID. For
        // example, slot index 0 queries the sensor OID followed by ".1".
        if (obj instanceof SlotObj) {
          fullOid.append(((SlotObj) obj).getSlotIndex() + 1);
        } else if ((Object) obj instanceof Tmg16Obj || (Object) obj instanceof Fxs72SipObj) {
          fullOid.append(((MsanSlotObj) (Object) obj).getSlotIndex() + 1);
        }
        PDU pdu = IfMibHandler.getInstance().getVB(snmpParams, fullOid);
        // An empty response is turned into the same exception as a parse failure. Both are caught
        // below, and the reading becomes 0.
        if (pdu.size() < 1) {
          throw new MsgException("system.server.termomonitorparser.failedtoobtain");
        }
        termo = parseTermo(pdu.get(0).getVariable().toString());
      } catch (CyberixException iexl) {
        termo = 0;
      }

      int oldTermo = termoMeasure.getLastValue();
      // A reading at or above the error threshold is replaced by the measure's previous last
      // value, so an implausible spike repeats the old value.
      if (termo >= StockOLTTermoQueue.termErrorThreshould) {
        termo = oldTermo;
      }
      termoMeasure.add(termo);
      // The measure's last value is returned after the add, not the local termo.
      int currentTermo = termoMeasure.getLastValue();
      return currentTermo;
    }
    return 0;
  }

  /**
   * Синхронизация объекта устройства с оборудованием
   *
   * @param treeObj  устройство
   * @param user     пользователь
   * @param logger   логгер
   * @param context  контекст обработки данных
   * @return устройство
   * @throws CyberixException
   */
  @Override
  public TreeObj syncObject(TreeObj treeObj, User user, Logger logger, ProcessContext context) throws CyberixException {
    // Only SNMP objects can be synced. Anything else is rejected with a message naming the device
    // and its type.
    if (!(treeObj instanceof SnmpObj)) {
      throw new MessageException(new Object[]{"Device '", treeObj.getName(), "' (", treeObj.getFullObjType(),
          ") is not SNMP object"});
    }
    SnmpObj snmpObj = (SnmpObj) treeObj;
    // Earlier sync data is cleared before the device is queried again.
    clearSyncData(snmpObj);
    final SnmpHandler handler = (SnmpHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
    if (handler == null) {
      throw new MessageException(new Object[]{
          "Can't get SnmpHandler for device '", treeObj.getName(), "' (", treeObj.getFullObjType(), ")."
      });
    }
    // The sync flag and sync date are set only after syncGeneral returns without throwing.
    handler.syncGeneral(snmpObj, logger, context);
    snmpObj.setSync(true);
    snmpObj.setSyncDate(new Date());

    // The cast assumes every object synced here is a UepObj. The stored temperature is 0 whenever
    // getDeviceTemp could not obtain a reading.
    UepObj uep = (UepObj)treeObj;
    uep.setUepDV(getDeviceTemp((SnmpObj) treeObj));

    return treeObj;
  }
}
