/*
 * Returns the GUI listener's socket statistics as a Vector of SocketStatisticInfo, after numbering
 * each entry.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.statistic.SocketStatisticInfo;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;

public class GetSocketStatisticsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        Vector<SocketStatisticInfo> result = Server.getInstance().getGuiListener().getStatisticsInfo();
        // Ids run 1, 2, 3 in iteration order, so a three-entry list gets ids 1 to 3. Entries are
        // changed in place before the vector is sent, and an empty vector is returned as is.
        long index = 1;
        for (SocketStatisticInfo info : result) {
            info.setId(index++);
        }

        response.setParam(result);

        logger.debug("Finish");
    }
}
