/*
 * Stores a piece of additional info text for an object. The object id, a record id and the text
 * are taken as the first three positional command parameters. The response gets the command's
 * action copied into it before the write and carries no other data. Logging goes through the
 * shared LogWriter.l rather than the logger argument.
 */
package org.cyberix.ems.web.server.command.system.commander.additional;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.AdditionalInfoStorage;

public class SetAdditionalInfoCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger _log) throws CyberixException {
        LogWriter.l.info("Start");
        try {
            response.setAction(command.getAction());
            // The casts expect parameters 0 and 1 to be Integer and parameter 2 a String; any
            // other type raises ClassCastException, which is logged and wrapped as
            // SystemErrorException below.
            Integer objId = (Integer) command.getParam(0);
            Integer id = (Integer) command.getParam(1);
            String info = (String) command.getParam(2);
            AdditionalInfoStorage.setInfo(objId, id, info);
        } catch (CyberixException ex) {
            throw ex; // не логируем.
        } catch (Exception e) {
            LogWriter.l.error("set to database error: ", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        LogWriter.l.info("Finish");
    }
}
