/*
 * Stores one extra parameter for a CPE and records the change for the audit log. The CPE id and
 * the parameter come from the command's CpeParamsFunction. A parameter flagged as a device option
 * is skipped. Otherwise the name is checked, the parameter is written through CpeParameterStorage,
 * and the function is filled with log data: one edit entry, mode PARAMS and type ADD.
 * CyberixException passes through unchanged, and any other exception is logged and wrapped in a
 * SystemErrorException with a localized database message.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.PropItemFlag;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Сетевой микро-коммандер для добавления долгой опции
 * 
 */
public class AddLongParamCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            CpeParamsFunction function = (CpeParamsFunction) command.getFunction();
            PropItem param = function.getParam();
            int cpeId = function.getCpeId();
            logger.debug("props: cpeId = %s", cpeId);
            // опции устройства не добавляются
            if (param.hasFlag(PropItemFlag.cpeOption)) {
                // Returning here stores nothing and leaves needLogs unset, so a cpeOption
                // parameter produces no log entry.
                return;
            }
            // проверка атрибута Название
            AcsTools.checkParamName(param);
            // The write runs after the name check, so any exception from that check stops it
            // before the database is touched.
            CpeParameterStorage.addParameter(cpeId, param);
            command.setNeedLogs(true);
            createLogsSubName(function);
            // The edit entry carries the parameter name with its old and new value exactly as held
            // in the PropItem.
            function.addEdit(param.getName(), param.getOldValue(), param.getValue());
            function.setMode(LogsMode.PARAMS);
            function.setType(LogsFunction.ADD);
        } catch (CyberixException se) {
            // Rethrown as is so the specific message reaches the caller instead of the generic
            // database error below.
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.addlongcpeoption"), e);
        }
    }
}
