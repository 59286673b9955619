/*
 * Serves UEP 3.x commands with the same checks as the 2.x handler. Four read actions each load
 * their own XML property description, turn it into a map and fill it over SNMP using slot 0. Three
 * set actions write the client's map for the slot given by the function. SET_TRAINING passes the
 * map to a separate training call. Only the read actions put a non-null parameter into the
 * response, and the connect time is updated after any successful action.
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
 * Основной класс обработчика модуля UEP v 3.x
 *
 */
public class Uep3Handler extends Commander {

  /**
   * This is the SnmpUep instance shared through ServerUepHandler and the other UEP handlers.
   */
  private SnmpUep handler;

  /**
   * Констрктор
   *
   * @param handler обработчик команды
   */
  public Uep3Handler(SnmpUep handler) {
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

    String actionName = command.getAction();
    FullNameObj type = command.getObjectType();

    // A null or empty action fails before the device is looked up. An unknown name is wrapped into
    // an CyberixException.
    if (actionName == null || actionName.isEmpty()) {
      throw new MsgException("ems.monitoring.error.action.null");
    }

    UepAction action;
    try {
      // The enum lookup is case-sensitive, so "GET_user_cfg" resolves but "GET_USER_CFG" is
      // rejected.
      action = UepAction.valueOf(actionName);
    } catch (IllegalArgumentException e) {
      throw new CyberixException(e,
          new Object[]{Msg.getMessage("ems.monitoring.error.action.wrong", new Object[]{actionName})});
    }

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

      Map<String, PropItem> mapContainer = null;

      switch (action) {
        case GET_EDIT_V3:
        case GET_GENERAL_V3:
        case GET_user_cfg:
        case GET_buttery_training:

          // The file is chosen by getXmlFileName. The switch and that method must list the same
          // read actions, or a listed action fails when its file is looked up.
          Collection<PropItem> snmpContainer = FileTools.getProperties(
              getXmlFileName(action),
              logger,
              type
          );
          logger.debug("snmpContainer from file = \n\n%s", snmpContainer);

          mapContainer = PropItemTools.convert(snmpContainer);
          logger.debug("convert file to map = \n\n%s", mapContainer);

          // Reads always query slot 0, whatever slot the function names.
          handler.getScalarsXmlParamsByOne(snmpPars, mapContainer, logger, 0);
          objResponse = mapContainer;
          break;

        case SET_user_cfg:
        case SET_buttery_training:
        case SET_EDIT_V3:
          // All three set actions require a ContainerFunction. The map's values are written for
          // the slot number it carries.
          ContainerFunction containerFunction = (ContainerFunction) function;
          mapContainer = containerFunction.getContainer();
          handler.setScalarsXmlParamsByOne(snmpPars, mapContainer, logger, containerFunction.getSlotNumber());
          break;

        case SET_TRAINING:
          // Training passes only the parameters and the map, with no slot number.
          containerFunction = (ContainerFunction) function;
          mapContainer = containerFunction.getContainer();
          handler.setTraining(snmpPars, mapContainer);
          break;

        default:
          // This branch is reached by valid UepAction names routed here that have no case above.
          throw new CyberixException(301,
              Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", new Object[]{action}));
      }
      // Every set action leaves objResponse null, so the response carries a null parameter.
      response.addParam(objResponse);
      // The connect time is refreshed only for positive ids and only after the action completed
      // without an exception.
      if (objId > 0) {
        TreeContainer.getInstance().updateConnectTime(objId);
      }
      logger.debug("Finish. UEP3 objResponse = %s", objResponse);
    } else {
      throw new MsgException("ems.monitoring.error.function.null");
    }

  }

  /**
   * Конфигурационные файлы для классификаций GET_EDIT_V3, GET_GENERAL_V3, GET_user_cfg,
   * GET_buttery_training
   *
   * @param action классификация
   * @return имя файла
   * @throws CyberixException
   */
  public String getXmlFileName(UepAction action) throws CyberixException {
    // The file names carry a "3" marker that keeps them apart from the 2.x files. Any action
    // without an entry here is rejected with error code 301.
    switch (action) {
      case GET_EDIT_V3:
        return "conf/module/uep/uep-3-edit.xml";
      case GET_GENERAL_V3:
        return "conf/module/uep/uep-3-general.xml";
      case GET_user_cfg:
        return "conf/module/uep/uep-3-user_cfg.xml";
      case GET_buttery_training:
        return "conf/module/uep/uep-3-buttery_training.xml";
      default:
        throw new CyberixException(301,
            Msg.getMessage("system.server.keepalivedhandler.xmlnotfound", new Object[]{action}));
    }
  }

}
