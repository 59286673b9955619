/*
 * Queues a request for a CPE to upload its vendor configuration file. The upload URL is built from
 * the hardware class name, the serial number and the function's current date. It then kicks the
 * device with the returned request id so it connects; errors from that last step are ignored.
 */
package org.cyberix.ems.web.server.module.acs.commander.config;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

public class UploadCpeConfigCommander extends AcsCommander {

    /**
     * Written into each upload command and raised by one after each upload is queued, so its value
     * depends on how many uploads this instance has handled.
     */
    private int commandKey = 0;

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        long requestId;
        AcsFunction function;
        CpeItem cpe;

        try {
            function = (AcsFunction) command.getFunction();
            cpe = function.getCpeItem();
            logger.debug("cpeItem = ", cpe);

            CpeHwClass cpeHwClass = function.getCpeClass();
            // The URL cannot be built without a hardware class, so the request fails here before
            // anything is queued.
            if (cpeHwClass == null){
                throw new MessageException("Не задан HWC!");
            }

            String dateStr = Convert.getDateAsStr(function.getCurrentDate(), "yyyy-MM-dd_HH-mm-ss");

            // For example, class "X", serial "123" and the formatted date give
            // "config/X/123/<yyyy-MM-dd_HH-mm-ss>.cfg".
            String url = Convert.concatObj("config",'/',cpeHwClass.getName(),'/',cpe.getSerialNo(),'/',dateStr,".cfg");
            String cmdDescr = Convert.concatObj("upload config ",url);
            // The key is read before the increment, so the first upload uses 0 and the next one
            // uses 1.
            String method = AcsCommandTools.createUPLcmd("1 Vendor Configuration File", commandKey, url, 0);
            commandKey++;

            requestId = CpeCommandsQueueStorage.addCommand(cpe, method, cmdDescr, command.getUser(), logger);

        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.putintoqueue"), e);
        }

        // пробуждаем устройство
        try {
            // Runs only after the command is queued; a CyberixException here is swallowed, so the
            // queued command stays and the method returns normally.
            CpeCommandsQueueStorage.kickDevice(cpe, function.getAcsHost(), function.getAcsPort(), requestId,
                    command.getUser().getName(), logger);
        } catch (CyberixException iex) { /* не существенная ошибка */  }
    }
}
