/*
 * Asks a CPE to report its parameter names below the data-model root for its hardware class, waits
 * for the answer, and returns the names kept in the CPE's parameter cache. The root element is
 * looked up by hardware class, and a GPN command for that root is queued and the device kicked.
 * The command state is then polled once per second until done, error or about one hour. After
 * that, the cache table is resolved and its names are read. The response receives three params in
 * this order: the name list, the cache table name and the final CommandInfo.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.info.command.CommandInfo;
import org.cyberix.ems.web.common.module.acs.info.command.CommandState;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.module.acs.items.DataModelFullParamInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.AcsDatamodelStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Комманда возвращает список параметров устройства для ACS
 */
public class GetCpeParamsAsTreeCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // Holds the serial number for the wrapping error message; it stays "unknown" if the
        // failure happens before the CPE item is read.
        String cpeError = "unknown";
        logger.debug("Start");
        CommandInfo cmd = null;
        // Always false here; it is passed to both the GPN command builder and its description
        // builder.
        boolean nextLevel = false;
        try {
            AcsFunction function = (AcsFunction) command.getFunction();
            CpeItem cpeItem = function.getCpeItem();
            logger.debug("cpeItem = %s", cpeItem);
            if (cpeItem == null) {
                throw new MessageException(Msg.getMessage("acs.database.error.getcpelistcpenotset"));
            }
            cpeError = cpeItem.getSerialNo();
            // hardware class
            CpeHwClass hwClass = function.getCpeClass();
            if (hwClass == null) {
                throw new MessageException("Не задан HWC!");
            }
            // текущий рутовский элемент GPN
            DataModelFullParamInfo rootElement = AcsDatamodelStorage.getInstance().getRootDatamodelParamsByHwc(hwClass.getId(),
                    logger);
            if (rootElement == null) {
                logger.error("GetCpeParamsAsTreeCommander: Not found CPE params root element for hwClass.id = %d",
                        hwClass.getId());
                throw new MessageException(Msg.getMessage("acs.database.error.optionstreenotfound"));
            }
            String rootName = rootElement.getname();
            // add GPN command to queue
            String method = AcsCommandTools.createGPNcmd(rootName, nextLevel);
            String cmdDescr = AcsCommandTools.createGPNdesc(rootName, nextLevel);
            // The returned requestId links the queue entry, the kick and the polling below.
            long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), logger);
            logger.debug("Root GPN requestId = %d", requestId);
            // kick
            CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command
                    .getUser().getName(), logger);
            // ждем 1 час, проверяя состояние запроса раз в 1 сек.
            CommandState state = null;
            // Polls up to 3600 times with a 1 s sleep, about one hour, and the handler thread
            // blocks for all of it. ACSCMD_DONE ends the wait, ACSCMD_ERROR throws with the device
            // result, and any other state keeps waiting.
            for (int i = 0; i < 3600; ++i) {
                // InterruptedException from the sleep is not a CyberixException, so it lands in
                // the generic catch and is wrapped.
                Thread.sleep(1000);
                // The last CommandInfo read here is kept in cmd and returned to the client as the
                // third response param.
                cmd = CpeCommandsQueueStorage.getCommandInfo(requestId, logger);
                state = cmd.getState();
                if (state == CommandState.ACSCMD_DONE) {
                    break;
                }
                if (state == CommandState.ACSCMD_ERROR) {
                    throw new MessageException(Msg.getMessage("acs.database.error.getgpnlistfromdevice"), cmd.getResult());
                }
            }
            // A state other than done after the loop means all 3600 checks passed without
            // completion.
            if (state != CommandState.ACSCMD_DONE) {
                throw new MessageException(Msg.getMessage("acs.database.error.problemswithcpelinks"));
            }
            // cpe cache params table
            int cacheNumber = CpeParamsCacheStorage.getCacheNumber(cpeItem.getId(), logger);
            // The table name is built from the CPE's cache number and is also returned, so a later
            // value request can pass the same table back.
            String cacheTable = AcsTools.getChacheStrWithInt(cacheNumber);
            Collection<String> pList = CpeParamsCacheStorage.getParamNames(cpeItem.getId(), cacheTable, logger);
            response.addParam(pList);
            response.addParam(cacheTable);
            response.addParam(cmd);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // The wrapped message includes the serial number, or "unknown" if the CPE was never
            // resolved.
            throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpelistnames", cpeError), e);
        }
    }

}
