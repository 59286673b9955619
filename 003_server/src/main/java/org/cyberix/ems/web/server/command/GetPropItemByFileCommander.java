/*
 * Answers a command by reading property items from the file in its FileEditFunction and putting
 * them into the response. The function is cast without a check, so any other function type throws
 * ClassCastException. handleCommand turns that into a SystemErrorException.
 */
package org.cyberix.ems.web.server.command;

import java.io.File;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.system.function.FileEditFunction;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

public class GetPropItemByFileCommander extends AcsCommander {
    @Override
    public void handle(Command cmd, Response response, Logger l) throws CyberixException {
        FileEditFunction function = (FileEditFunction) cmd.getFunction();
        File file = function.getFile();
        Collection<PropItem> props = FileTools.getProperties(file.getAbsolutePath(), l, null);
        response.setParam(props);
    }
}
