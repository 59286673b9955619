/*
 * Saves changed CPE firmware parameters, then reuses the same function as an audit record. The
 * FirmwareInfo is written through FirmwareStorage first. Only if that call returns does the code
 * set a default description, the edited field values and the ACS log mode and EDIT type, and flag
 * the command as needing logs. Failures other than CyberixException are logged together with the
 * firmware item.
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
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.FirmwareStorage;

/**
 * Класс - обработчик команды на сохранение изменение ПО CPE.
 *
 *
 */
public class EditFirmwareCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        // Kept outside the try so the catch can log it; it is null if the cast or getFwItem fails.
        FirmwareInfo fwItem = null;
        try {
            /* Распаковываем функцию */
            AcsFirmwareFunction function =
                    (AcsFirmwareFunction) command.getFunction();
            /* параметры прошивки */
            fwItem = function.getFwItem();
            /* сохраняем в бд */
            FirmwareStorage.getInstance().updateFirmware(fwItem, logger);
            
            // A description supplied by the caller is kept. Otherwise a localized one built from
            // the firmware id is used.
            if (function.getDescription() == null) {
                function.setDescription(Msg.getMessage("acs.commander.editfirmware",
                        fwItem.getId()));
            }
            
            // Each edit is recorded with a null old value and the new value. The boolean schedule
            // flag is stored as 1 or 0, so true gives 1.
            function.addEdit("schedule", null, fwItem.isSchedule() ? 1 : 0);
            function.addEdit("flags", null, fwItem.getFlags());
            function.addEdit("url", null, fwItem.getUrl());
            function.addEdit("filename", null, fwItem.getFileName());
            function.addEdit("filesize", null, fwItem.getFileSize());
            function.addEdit("version", null, fwItem.getVersion());
            
            command.setNeedLogs(true);
            function.setMode(LogsMode.ACS);
            function.setType(LogsFunction.EDIT);
        } catch (CyberixException ee) {
            /* не логируем */
            throw ee;
        } catch (Exception e) {
            logger.error(Convert.concatObj("error. fwItem = ", fwItem), e);
            throw new SystemErrorException(
                    e,
                    Msg.getMessage(
                    "acs.tab.panel.cpemanagement.firmware.list.error.systemupdatefrmware"),
                    e);
        }
    }
}
