/*
 * Serves OUI lists in two shapes, depending on the function. With no function, the response holds
 * every OUI as a list of strings. With an AcsFunction that carries a hardware class, it holds the
 * OuiItem collection for that class. An AcsFunction without a class, or any other function type,
 * ends in a message exception, and other failures are wrapped in a CyberixException.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.UserSessionLanguageLabel;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.items.OuiItem;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;

public class GetOuiListCommander extends AcsCommander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        LogWriter.l.debug("GetOuiListCommander.handle");
        
        try {
            if (command.getFunction() == null) {
                List<String> ouiList = AcsDbManager.GetOuiList();
                // Callers get a different parameter type here than in the per-class branch: plain
                // strings rather than OuiItem objects.
                response.setParam(ouiList);
            } else {
                if (command.getFunction() instanceof AcsFunction) {
                    AcsFunction function = (AcsFunction) command.getFunction();
                    if (function.getCpeClass() == null) {
                        throw new MessageException("Не задан HWC!");
                    }
                    Collection<OuiItem> dbList = AcsDbManager.getOuiListForClass(function.getCpeClass(), logger);
                    response.setParam(dbList);
                } else {
                    // The message text comes from the label's name rather than from Msg.
                    throw new MessageException(UserSessionLanguageLabel.label_error_function_none_found.getName());
                }
            }
        }
        // для "чистых" исключений не посылать свои тексты, а просто переслать исключение выше до обработки на клиенте
        catch (CyberixException se) {
            throw se;
        } catch (Exception e) {
            logger.error("err", e);
            throw new CyberixException(e, Msg.getMessage("acs.commander.getouilist"), e);
        }
    }
}
