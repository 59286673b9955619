/*
 * Handles a command that changes a CPE's stored management data. The function's new CpeItem is
 * passed to AcsDbManager.editCpeMng. A CyberixException from that call goes up unchanged and
 * unlogged; any other exception is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Класс обработчика команды изменения учетных данных при подключении по
 * протоколу ACS
 *
 *
 */
public class EditCpeCommander extends AcsCommander {


    @Override
    public void handle(Command command, Response response, Logger logger)
            throws CyberixException {
        try {
            /* распаковываем объект функции */
            CpeFunction function =
                    (CpeFunction) command.getFunction();
            /* CPE */
            CpeItem cpe = function.getNewItem();
            logger.debug("cpeItem = %s", cpe);
            /* изменяем данные */
            AcsDbManager.editCpeMng(cpe);
        } catch (CyberixException se) {
            /* не логируем */
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Unlike the neighbouring commanders, the user text here is a fixed English string
            // rather than a Msg lookup, so it is not localized.
            throw new SystemErrorException(
                    e,
                    "Management edit system error :\n",
                    e);
        }
    }
}
