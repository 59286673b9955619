/*
 * Reports the state of the device ping process. The report is the usual start-date and uptime
 * header, then whatever AvailableDevicePing.getProcessInfo() returns. It is set as a single
 * response parameter, and incoming command data is not read.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.UserSessionLanguageLabel;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.TimeTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.module.ping.AvailableDevicePing;

/**
 * Get some info about ping
 */
public class GetServerPingCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        StringBuilder stringBuilder = new StringBuilder();
        logger.debug("Start");

        // The header ends with a blank line, so the ping text, when present, starts its own
        // paragraph. Elapsed milliseconds are formatted as days, hours, minutes and seconds.
        stringBuilder
            .append(UserSessionLanguageLabel.info_date_start_server.getName())
            .append("\t\t")
            .append(Convert.getEuroDateTime(CPar.SERVER_START_DATE))
            .append("\n")
            .append(UserSessionLanguageLabel.info_time_at_work.getName())
            .append("\t")
            .append(
                TimeTools.msec2str(
                    System.currentTimeMillis() - CPar.SERVER_START_DATE.getTime(), TimeTools.Format.DD_HH_MM_SS))
            .append('\n')
            .append("\n");

        String text = AvailableDevicePing.getInstance().getProcessInfo();
        // A null from getProcessInfo leaves only the header in the reply, rather than appending
        // the text "null".
        if (text != null) {
            stringBuilder.append(text).append('\n');
        }

        response.setParam(stringBuilder.toString());

        logger.debug("Finish");
    }
}
