/*
 * Answers the long parameters of one CPE, taken from the command's CPE list, by delegating to
 * AcsDbManager.getCpeLongParams.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.acs.function.CpeListFunction;
import org.cyberix.ems.web.common.module.acs.function.GetCpeFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.acs.AcsDbManager;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeHardwareClassStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

/**
 * Long (private) parameters of a CPE (GET_LONG_PARAMS).
 */
@SuppressWarnings("unused")
public class GetCpeLongParamsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The cast assumes the command carries a CpeListFunction; any other function type throws
        // ClassCastException.
        CpeListFunction function = (CpeListFunction) command.getFunction();
        // Only the first CPE is used; an empty list makes next() throw NoSuchElementException.
        CpeItem cpe = function.getCpeList().iterator().next();
        // A new empty list is passed each call, so nothing carries over between requests.
        response.addParam(AcsDbManager.getCpeLongParams(cpe, new ArrayList<>(), logger));
    }
}
