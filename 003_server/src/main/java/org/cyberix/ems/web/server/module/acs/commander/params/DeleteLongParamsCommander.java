/*
 * Deletes a set of extra parameters from a CPE and records the removal for the audit log. The CPE
 * id and parameters come from the command's CpeParamsFunction. After the storage call the function
 * gets a default description if it has none, one localized edit entry per removed parameter, mode
 * PARAMS and type DELETE, and the command is marked as needing logs. Non-framework exceptions are
 * logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.CpeParamsFunction;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParameterStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Сетевой микро-коммандер для удаления долгих опций
 * 
 */
public class DeleteLongParamsCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        try {
            CpeParamsFunction function = (CpeParamsFunction) command.getFunction();
            Collection<PropItem> params = function.getCpeParams();
            int cpeId = function.getCpeId();
            logger.debug("props: cpeId = %d", cpeId);
            // Deletion comes before any log data is built, so a storage failure leaves the
            // function without log fields and needLogs unset.
            CpeParameterStorage.deleteParameters(cpeId, params);
            // A default is set only when the caller gave no description; it names the device by
            // serial number, so getCpeItem() must not be null on this path.
            if (function.getDescription() == null) {
                function.setDescription(("CPE id:" + function.getCpeItem().getSerialNo()));
            }
            // Each removed parameter gets its own entry whose text includes the name, with null
            // old and new values; an empty collection adds no entries but still logs the delete.
            for (PropItem param : params) {
                function.addEdit(Msg.getMessage("acs.commander.params.removelong", new Object[] { param.getName() }), null,
                        null);
            }
            command.setNeedLogs(true);
            createLogsSubName(function);
            function.setMode(LogsMode.PARAMS);
            function.setType(LogsFunction.DELETE);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.database.error.removelongcpeoption"), e);
        }
    }
}
