/*
 * Answers the user options known to CpeStorage as one list in the response.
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
 * User options of the CPE editor (GET_CPE_OPTIONS).
 */
@SuppressWarnings("unused")
public class GetCpeOptionsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The map's values are copied into an ArrayList, so the response carries a list that is
        // separate from the map's live values view.
        response.addParam(new ArrayList<>(CpeStorage.getUserOptions().values()));
    }
}
