/*
 * Makes sure the RRD statistics file exists for an object and creates it if it is missing. The
 * file path is built from the RRD type, the subtype and the object id. Only the PING type can
 * create a missing file, ACTIVE_USERS throws, and an existing file is left as it is. The response
 * is never filled in.
 */
package org.cyberix.ems.web.server.command.system.commander.rrd;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.RrdFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.obj.RrdType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.RrdServerTools;

/**
 * Команда проверки наличия RRD-файла статистики и его создания при отсутствии
 */
public class CheckRrdFileCommander extends Commander {

    /**
     * Обработка данной команды
     * @param command команда
     * @param response ответ на запрос
     * @param logger логгер
     */
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        RrdFunction function = command.getFunction();
        RrdType rrdType = function.getRrdType();
        String subtype = function.getSubtype();
        // The same type, subtype and object id always give the same path, so this check and later
        // writers use one file.
        String filePath = RrdServerTools.createRrdFileName(rrdType, subtype, function.getObjId());

        logger.debug("RRD_ping: rrdType = %s; subtype = %s; filePath = %s", rrdType, subtype, filePath);

        // проверить наличие файла для статистики
        if (!FileTools.checkFileExisting(filePath)) {
            // A missing file is handled according to its type.
            switch (rrdType) {
                case ACTIVE_USERS:
                    // A missing ACTIVE_USERS file stops the command with an error message naming
                    // the type.
                    throw new MessageException("Not impl for rrdType:" + rrdType);
                case PING:
                    RrdServerTools.createPingFile(filePath, logger);
                    break;
                // Any other type with a missing file is left alone, without an error.
                default:
                    break;
            }
        }
    }

}
