/*
 * Handles terminal VLAN commands for an MA4000 device. Each call first resolves the target device
 * by the function's object id and checks that it has SNMP parameters. It then dispatches on the
 * action string to list, read, edit, add or delete a VLAN through the SNMP handler. The resulting
 * object is added to the response. Write actions are followed by a commit of the whole
 * configuration. Listing also caches an index-to-name map on the device object.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.command;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.terminalVlans.Ma4000TerminalVLANsInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * @brief Function handler for MA4000 device
 */
public class Ma4000TerminalVLANsCommander extends Commander {

  /**
   * SNMP operations for the device. Every action in handle reads or writes VLANs only through it,
   * and write actions also use it to commit the configuration.
   */
  private SnmpPP4X handler;

  public Ma4000TerminalVLANsCommander(SnmpPP4X handler) {
    this.handler = handler;
  }

  @Override
  public void handle(Command command, Response response, Logger log) throws CyberixException {
    // The action string chooses a branch below. It must be non-empty, or handle fails before any
    // device lookup.
    String action = command.getAction();
    FullNameObj type = command.getObjectType();

    // Если не задан action.
    if ((action == null) || action.isEmpty()) {
      throw new CyberixException("No action specified.");
    }

    // Если нет функции.
    if (!command.hasFunction()) {
      throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
    }

    /*
     * Общий для всех функций блок. Получение данных об объекте.
     */
    Function function = command.getFunction();

    // The target device is found by the function's object id in the shared tree container. A
    // missing device, or one without SNMP parameters, stops the command before any SNMP traffic.
    Integer id = function.getObjId();
    SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);

    if (snmpObj == null) {
      throw new MsgException("system.server.error.none_device", new Object[]{id});
    }

    SnmpParams snmpPars = snmpObj.getSnmpParams();

    if (snmpPars == null) {
      throw new CyberixException(null, new Object[]{"Object '", snmpObj, "' doesn't have SNMP parameters."});
    }

    // Ответ обычно одной строкой.
    Object objResponse = null;

    // Список VLAN
    if (action.equals("GET_TERMINAL_VLANS")) {
      Collection<Ma4000TerminalVLANsInfo> terminalVlansList = handler.getTerminalVLANs(snmpPars, log);
      objResponse = terminalVlansList;

      // The object found by id is assumed to be an MA4000Obj. The index-to-name map built from the
      // fetched list is stored on it, so it keeps the names from the latest full read.
      MA4000Obj ma4000Obj = (MA4000Obj) snmpObj;
      ma4000Obj.setTerminalVlans(generateTerminalVlansList(terminalVlansList));
    } // Конкретный VLAN
    else if (action.equals("GET_TERMINAL_VLAN")) {
      Collection<PropItem> propFile;
      // The property template for the command's object type is read from this XML file. The values
      // read from the device for the VLAN index in function.getObject() are then merged into it,
      // and the merged result is returned.
      propFile = FileTools.getProperties("conf/module/pon/ma4000/pp4x/pp4x-terminal-vlan.xml", log, type);
      Map<String, PropItem> container = handler.getTerminalVLAN(snmpPars, (Integer) function.getObject(), log);
      // Актуализация содержимого пропертей полученными данными.
      objResponse = PropItemTools.mergeProps(container, propFile);
    } // Редактирование VLAN
    else if (action.equals("EDIT_TERMINAL_VLAN")) {
      ContainerFunction conFunction = (ContainerFunction) function;
      Map<String, PropItem> container = conFunction.getContainer();

      // Edit and delete leave objResponse null. The write is followed by a commit of the whole
      // configuration.
      handler.editTerminalVLAN(snmpPars, (Integer) function.getObject(), container.values(), log);

      handler.autoCommitConfigAll(snmpPars);
    } // Добавление VLAN
    else if (action.equals("ADD_TERMINAL_VLAN")) {
      objResponse = handler.addTerminalVLAN(snmpPars, log);
      // The value returned for the new VLAN is also written back into the function, so it is
      // visible through the command as well as the response.
      function.setObject(objResponse);

      handler.autoCommitConfigAll(snmpPars);
    } // Удаление VLAN
    else if (action.equals("DEL_TERMINAL_VLAN")) {
      handler.deleteTerminalVLAN(snmpPars, (Integer) function.getObject(), log);

      handler.autoCommitConfigAll(snmpPars);
    } else {
      throw new CyberixException(null, new Object[]{"There is no processing method for action '", action, "'."});
    }

    // Reached only for a handled action. For edit and delete the parameter added is null.
    response.addParam(objResponse);
  }

  /**
   * Builds a map of VLANs with a non-empty name, sorted by index. For example, (3,"voice"),
   * (1,""), (2,"data") give {2=data, 3=voice}. A repeated index keeps the later name.
   */
  private Map<Integer, String> generateTerminalVlansList(Collection<Ma4000TerminalVLANsInfo> terminalVlansList) {
    Map<Integer, String> map = new TreeMap<Integer, String>();
    for (Ma4000TerminalVLANsInfo info : terminalVlansList) {
      if (info.getVlanName().length() > 0) {
        map.put(info.getIndex(), info.getVlanName());
      }
    }
    return map;
  }

}
