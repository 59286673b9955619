/*
 * Looks up the full hardware class for a product class. handle reads the new value of the
 * function's PRODUCT_CLASS edit parameter as a String and passes it to
 * AcsDbManager.getHwcByProductClassList. Whatever CpeHwClass comes back is set as the response
 * parameter.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.EditParam;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.info.CpeHwClass;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

/**
 * Получение полного описание HWC по заданному ProductClass  
 */
public class GetHwcByProductClassCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        LogWriter.l.debug("Start");
        try {
            Function function = command.getFunction();
            EditParam cpeProdClass = function.getEditParam("PRODUCT_CLASS");
            logger.debug("PRODUCT_CLASS = ", cpeProdClass);

            CpeHwClass cpeClass = AcsDbManager.getHwcByProductClassList((String) cpeProdClass.getNewValue());
            response.setParam(cpeClass);
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            // Only the exception's message text, not the exception itself, is passed as the
            // message argument here; CyberixException and its subclasses are rethrown unchanged
            // above.
            throw new SystemErrorException(e, Msg.getMessage("acs.commander.gethwcforproductclass"), e.getMessage());
        }
    }
}
