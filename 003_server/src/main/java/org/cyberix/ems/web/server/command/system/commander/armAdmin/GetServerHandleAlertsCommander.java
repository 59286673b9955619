/*
 * Builds a text report of alerts held in the handle stage. It holds the shared header with the
 * server start date and uptime, followed by UserSessionManager.getHandleAlertsInfo(). The report
 * is returned as one response parameter, and nothing from the incoming command is used.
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
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Выдаем Alert-ы, находящиеся в handle-стадии
 */
public class GetServerHandleAlertsCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        StringBuilder stringBuilder = new StringBuilder();
        logger.debug("Start");

        // The header is the start label, two tabs and the formatted start date, then the uptime
        // label, one tab and the elapsed time, then an empty line. Elapsed time is
        // System.currentTimeMillis() minus the start time, so 3,600,000 ms shows as one hour.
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
            .append("\n")
            .append(UserSessionManager.getInstance().getHandleAlertsInfo())
            .append('\n');

        response.setParam(stringBuilder.toString());

        logger.debug("Finish");
    }
}
