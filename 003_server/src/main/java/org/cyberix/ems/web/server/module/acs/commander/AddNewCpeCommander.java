/*
 * Inserts the CPE found in the request's newItem into the ACS database and returns that same
 * CpeItem object as the response parameter. CyberixException passes through as it is; any other
 * failure is logged together with the whole command and wrapped as a system error.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.function.CpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Добавление нового CPE в БД. В запросе CpeFunction должен быть заполнен newItem (см. метод CpeFunction.setNewItem(CpeItem)).
 */
public class AddNewCpeCommander extends AcsCommander {
    @Override
    public void handle(Command command, Response response,  Logger logger) throws CyberixException {
        try {
            CpeFunction function = (CpeFunction)command.getFunction();
            // If newItem was never set, this is null and goes straight to addCpe.
            CpeItem cpe = function.getNewItem();
            logger.debug("cpeItem for add = %s", cpe);
            AcsDbManager.addCpe(cpe);
            // The response holds the object that was passed to addCpe, not a copy read back from
            // the database.
            response.setParam(cpe);
        } catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            // The whole command goes into the log, so the failing CPE data can be seen there.
            logger.error(Convert.concatObj("error. command = ", command), e);
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.addcperecorderror"), e);
        }
    }
}
