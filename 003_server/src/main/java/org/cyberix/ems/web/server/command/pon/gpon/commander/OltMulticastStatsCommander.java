/*
 * Answers two multicast statistics requests with SNMP data through a SnmpGPonHandler.
 * GET_OLT_MULTICAST_STATS takes the slot from the function and the channel from an optional
 * CHAN_Oltmulticaststats filter, then reads the OLT statistics table. GET_ONT_MULTICAST_STATS
 * takes the slot, channel and ONT serial from a statistics function and passes them to the per-ONT
 * read. In both cases the channel -1 stands in for "no channel", and the result goes into the
 * response followed by a connect-time refresh.
 */
package org.cyberix.ems.web.server.command.pon.gpon.commander;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.StatusBarInfo;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonChannelSelector;
import org.cyberix.ems.web.common.module.pon.gpon.OltmulticaststatsInfo;
import org.cyberix.ems.web.common.module.pon.gpon.OntAbstractStatisticsFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * Коммандер обрабатывает запросы статистики мультикаста, поступившие от интерфейса olt,
 * делает запросы SNMP и передает ответ назад, в интерфейс.
 */
public class OltMulticastStatsCommander extends Commander {

  /**
   * Supplied by the caller through the constructor rather than created here, so the instance may
   * be shared.
   */
  private SnmpGPonHandler handler;

  public OltMulticastStatsCommander(SnmpGPonHandler handler) {
    LogWriter.snmp.debug("Init");
    this.handler = handler;
  }

  /**
   * Метод обрабатывает полученные запросы и формирует ответ.
   *
   * @param command Пришедшая команда
   * @param response Объект ответа
   * @param logger Логгер
   * @throws CyberixException
   */
  @Override
  public void handle(Command command, Response response, Logger logger) throws CyberixException {
    // Gets info text only when the OLT table read returns null or an empty list.
    StatusBarInfo statusBarInfo = new StatusBarInfo();

    String cmd = command.getAction();

    // Checked first, before the function and the device are looked up.
    if ((cmd == null) || cmd.isEmpty()) {
      throw new CyberixException(Msg.getMessage("ems.monitoring.error.action.null"));
    }

    if (command.hasFunction()) {
      // chan starts at -1 and keeps that value when there is no channel filter or the ONT channel
      // is out of range; slot is set in each case.
      int slot, chan = -1;
      Object objResponse;
      Function function = command.getFunction();
      Integer objId = function.getObjId();
      // An unknown id throws with the localized device-not-found message and the id as its
      // argument.
      SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(objId);
      if (obj == null) {
        throw new CyberixException(null, Msg.getMessage("ems.monitoring.error.device.not_found", new Object[]{objId}));
      }

      SnmpParams snmpPars = obj.getSnmpParams();
      if (snmpPars == null) {
        throw new CyberixException(null, Msg.getMessage("ems.monitoring.error.device.snmpparams.null", new Object[]{obj}));
      }

      logger.debug("cmd = %s", cmd);
      switch (cmd) {
        case "GET_OLT_MULTICAST_STATS":
          // The same function is cast to SlotFunction for the slot and to FieldFilterFunction for
          // the filters, so it must implement both.
          slot = ((SlotFunction) function).getSlotNumber();
          logger.debug("slot = %d", slot);
          FieldFilterManager filterManager = ((FieldFilterFunction) function).getFiltersManager();
          logger.debug("filterManager = %s", filterManager);
          // When there is no channel filter, the selector stays null and chan stays -1.
          FieldFilter fieldFilter = filterManager.getFilter("CHAN_Oltmulticaststats");
          PonChannelSelector selector = null;
          if (fieldFilter != null) {
            logger.debug("fieldFilter = %s", fieldFilter.getValue());
            // The filter value is cast to PonChannelSelector, and its number becomes the channel.
            selector = (PonChannelSelector) fieldFilter.getValue();
            chan = selector.getNumber();
          }
          logger.debug("selector = %s", selector);
          logger.debug("chan = %s", chan);
          // Slot, channel and logger are all passed to the table read.
          List<OltmulticaststatsInfo> resList = handler.get_ONTMulticastStatsTable(snmpPars, slot, chan, logger);
          objResponse = resList;
          // Checks for null as well as empty; either case sets the localized
          // gui.tab.ma4000.multicast.empty text while the result is still returned.
          if (resList == null || resList.isEmpty()) {
            statusBarInfo.setInfo(Msg.getMessage("gui.tab.ma4000.multicast.empty"));
          }

          break;
        case "GET_ONT_MULTICAST_STATS":
          // This action needs an OntAbstractStatisticsFunction, which supplies slot, channel and
          // serial directly.
          OntAbstractStatisticsFunction statisticsFunction = (OntAbstractStatisticsFunction) function;
          slot = statisticsFunction.getSlot();
          logger.debug("slot = %d", slot);
          chan = statisticsFunction.getChannel();
          logger.debug("chan = %d", chan);
          // Only channels 0 to 8 are kept; for example, 9 or -2 becomes -1, while 3 is passed on
          // as is.
          if (chan < 0 || chan > 8) {
            chan = -1; // канал вне допустимого диапазона
          }
          String onuSerial = statisticsFunction.getOntSerial();
          logger.debug("serial = %s", onuSerial);
          // The handler's result goes into the response without an emptiness check, so no status
          // text is set here.
          objResponse = handler.get_OntMulticastStatsBackwards(snmpPars, slot, chan, onuSerial, logger);
          break;
        default:
          // Any other action is rejected before the response is touched.
          throw new MessageException(new Object[]{"Unknown command : ", cmd});
      }
      // Both actions end here: the result is added, and the status bar is attached even when it is
      // empty.
      response.addParam(objResponse);
      response.setStatusBar(statusBarInfo);
      /* Обновим время соединения */
      if (objId > 0) {
        // Only positive ids update the connect time.
        TreeContainer.getInstance().updateConnectTime(objId);
      }
    } else {
      // Reached when the command carries no function.
      throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
    }
  }
}
/* EOF OltMulticastStatsCommander.java */
