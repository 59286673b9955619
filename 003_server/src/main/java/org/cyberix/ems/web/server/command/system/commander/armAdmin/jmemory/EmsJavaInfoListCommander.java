/*
 * Answers an admin request for the list of Java statistics entries. It asks the JavaServerManager
 * singleton for its collection of JavaStatInfo records and adds that collection to the response
 * parameters, with debug logs around the call. No argument is read from the command.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin.jmemory;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.armadmin.JavaStatInfo;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.stat.JavaServerManager;

public class EmsJavaInfoListCommander extends Commander {

    @Override
    public void handle(final Command cmd,  final Response ret, final Logger log) throws CyberixException {
        log.debug("EmsJavaInfoSizeCommander: Start");

        Collection<JavaStatInfo> result = JavaServerManager.getInstance().getInfoList();

        ret.addParam(result);

        log.debug("EmsJavaInfoSizeCommander: Finish");
    }
}
