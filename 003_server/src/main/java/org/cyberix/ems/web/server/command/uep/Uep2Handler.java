/*
 * Serves UEP 2.x commands. The action name is first checked against UepAction, and the device is
 * then found by the function's object id. For a read action, the property list from the matching
 * XML file is turned into a map, filled with SNMP values through the shared SnmpUep, and returned
 * in the response. SET_EDIT instead writes the client's map to the device and returns a null
 * parameter. The device's connect time is updated only after success.
 */
package org.cyberix.ems.web.server.command.uep;

import java.util.Collection;
import java.util.Map;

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
import org.cyberix.ems.web.common.module.uep.UepAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.uep.commander.SnmpUep;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Основной класс обработчика модуля UEP v 2.x
 *
 */
public class Uep2Handler extends Commander {

  /**
   * This is the SnmpUep instance shared through ServerUepHandler.
   */
  private SnmpUep handler;

  /**
   * Констрктор
   *
   * @param handler обработчик команды
   */
  public Uep2Handler(SnmpUep handler) {
    this.handler = handler;
  }

  /**
   * Обработка команды, результат передаётся через response
   *
   * @throws CyberixException
   */
  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    Object objResponse = null;
    Map<String, PropItem> mapContainer = null;

    String actionName = command.getAction();
    FullNameObj type = command.getObjectType();

    // A null or empty action fails before the device is looked up. A name that is not in UepAction
    // is wrapped into an CyberixException.
    if (actionName == null || actionName.isEmpty()) {
      throw new MsgException("ems.monitoring.error.action.null");
    }

    UepAction action;
    try {
      // valueOf is case-sensitive, so a name that differs only in letter case is rejected as
      // wrong.
      action = UepAction.valueOf(actionName);
    } catch (IllegalArgumentException e) {
      throw new CyberixException(e,
          new Object[]{Msg.getMessage("ems.monitoring.error.action.wrong", new Object[]{actionName})});
    }

    // A command without a function is rejected after its action has been validated.
    if (command.hasFunction()) {
      Function function = command.getFunction();
      Integer objId = function.getObjId();
      SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
      if (snmpObj == null) {
        throw new MsgException("system.server.error.none_device", new Object[]{objId});
      }
      SnmpParams snmpPars = snmpObj.getSnmpParams();
      if (snmpPars == null) {
        throw new MsgException("ems.monitoring.error.device.snmpparams.null", new Object[]{snmpObj});
      }

      switch (action) {
        case GET_EDIT:
        case GET_GENERAL:
        case GET_OUTPUT_RESPONSE:

          // The property file path comes from getXmlFileName, and the command's object type is
          // passed through to FileTools.
          Collection<PropItem> snmpContainer = FileTools.getProperties(
              getXmlFileName(action),
              logger,
              type
          );
          logger.debug("snmpContainer from file = \n\n%s", snmpContainer);

          mapContainer = PropItemTools.convert(snmpContainer);
          logger.debug("convert file to map = \n\n%s", mapContainer);

          // Reads always use slot 0.
          handler.getScalarsXmlParamsByOne(snmpPars, mapContainer, logger, 0);
          objResponse = mapContainer;

          logger.debug("UEP GET_GENERAL = %s", mapContainer);

          break;

        case SET_EDIT:
          // The SET path requires the function to be a ContainerFunction. Its container supplies
          // both the values and the slot number.
          ContainerFunction containerFunction = (ContainerFunction) function;
          mapContainer = containerFunction.getContainer();
          handler.setScalarsXmlParamsByOne(snmpPars, mapContainer, logger, containerFunction.getSlotNumber());
          break;

        default:
          // This branch is reached by valid UepAction names that this handler does not serve, for
          // example GET_GENERAL_V3.
          throw new CyberixException(301,
              Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", new Object[]{action}));
      }
      logger.debug("UEP objResponse = %s", objResponse);
      // objResponse stays null for SET_EDIT, so the response then carries a null parameter.
      response.addParam(objResponse);
      // The connect time is refreshed only for positive ids, and only when no exception was thrown
      // above.
      if (objId > 0) {
        TreeContainer.getInstance().updateConnectTime(objId);
      }
    } else {
      throw new MsgException("ems.monitoring.error.function.null");
    }

  }

  /**
   * Конфигурационные файлы для классификаций GET_OUTPUT_RESPONSE, GET_EDIT, GET_GENERAL
   *
   * @param action классификация
   * @return имя файла
   * @throws CyberixException
   */
  public String getXmlFileName(UepAction action) throws CyberixException {
    // The paths are relative. Each read action served by handle has its own file, and any other
    // action is rejected.
    switch (action) {
      case GET_OUTPUT_RESPONSE:
        return "conf/module/uep/uep-output-response.xml";
      case GET_EDIT:
        return "conf/module/uep/uep-edit.xml";
      case GET_GENERAL:
        return "conf/module/uep/uep-general.xml";
      default:
        throw new CyberixException(301,
            Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", new Object[]{action}));
    }
  }

}
