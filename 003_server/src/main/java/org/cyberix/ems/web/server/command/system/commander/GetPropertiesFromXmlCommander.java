/*
 * Reads property items from the file named in the function's description, using the command's
 * object type, and returns them as one collection parameter.
 */
package org.cyberix.ems.web.server.command.system.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.tools.FileTools;

public class GetPropertiesFromXmlCommander extends Commander {

    public GetPropertiesFromXmlCommander() {
    }

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException
    {
        log.debug("Start");
        Function func = command.getFunction();
        String fileName = func.getDescription();
        FullNameObj objectType = command.getObjectType();

        // FileTools does the reading and receives this command's logger, so its messages appear in
        // the same log; the result is also written to the debug log in full.
        Collection<PropItem> result = FileTools.getProperties(fileName, log, objectType);
        
        response.addParam(result);
        log.debug("Finish. result = %s",result);
    }

}
