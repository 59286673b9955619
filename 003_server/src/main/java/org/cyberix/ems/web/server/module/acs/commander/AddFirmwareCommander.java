/*
 * Adds a new firmware record and prepares the request for audit logging. The id assigned by the
 * firmware storage goes back in the response. The function is then marked as an ACS "add" action
 * with a description and an edit entry, and the command is flagged so it gets logged.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.logs.LogsFunction;
import org.cyberix.ems.web.common.logs.LogsMode;
import org.cyberix.ems.web.common.module.acs.function.AcsFirmwareFunction;
import org.cyberix.ems.web.common.module.acs.info.FirmwareInfo;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;

/**
 * Клас команды для добавления нового ПО.
 */
public class AddFirmwareCommander extends AcsCommander {

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
        try {
            AcsFirmwareFunction function = (AcsFirmwareFunction)command.getFunction();
            FirmwareInfo fwItem = function.getFwItem();
            // The storage call returns the new firmware id, which is added as a response parameter
            // for the caller.
            int id = FirmwareStorage.getInstance().addFirmware(fwItem, logger);
            response.addParam(id);
            // A description supplied by the client is kept; the default message is used only when
            // none was given.
            if (function.getDescription() == null)
                function.setDescription(Msg.getMessage("acs.commander.addnewfw"));
            // Recorded as an edit from no previous value to the firmware name, labelled with the
            // id held in fwItem itself.
            function.addEdit("Firmware. ID:" + fwItem.getId(), null, fwItem.getName());
            // The log flag, mode and type are set after the insert has succeeded, so a failed
            // insert leaves the command unflagged.
            command.setNeedLogs(true);
            function.setMode(LogsMode.ACS);
            function.setType(LogsFunction.ADD);
        } catch (CyberixException ee) {
            throw ee;
        } catch (Exception e) {
            logger.error("err", e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.addfirmware"), e);
        }
    }
}
