/*
 * Reads the additional info record for the object whose id is in the command's function and adds
 * it to the response as its single parameter. A CyberixException from storage passes through
 * unlogged. Any other exception, such as one caused by a null function, is logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.command.system.commander.additional;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.AdditionalInfo;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.AdditionalInfoStorage;

public class GetAdditionalInfoCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException {
        log.debug("Start");
        try {
            Function function = command.getFunction();
            Integer objId = function.getObjId();
            AdditionalInfo result = AdditionalInfoStorage.getInfo(objId);
            response.addParam(result);
        } catch (CyberixException ex) {
            throw ex; // не логируем.
        } catch (Exception e) {
            log.error("loaded from database error: %s", e);
            throw new SystemErrorException(e, "System error :\n", e);
        }
        // "Finish" is logged only on success, since both catch blocks rethrow.
        log.debug("Finish");
    }
}
