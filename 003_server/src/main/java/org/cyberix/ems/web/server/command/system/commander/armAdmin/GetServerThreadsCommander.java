/*
 * Gathers a server status snapshot into one text report. It starts with the start time and uptime,
 * then adds one info block from each server-wide singleton service in a fixed order: sessions,
 * licences, alerts, SNMP senders, logs, ping storage, async processes and DB connections. Last
 * comes a titled section for each server module. A failure inside one module's getProcessInfo is
 * caught and shown in that module's section, so later modules still report. Failures in the
 * singleton getInfo calls are not caught and end the request.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.CPar;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.UserSessionLanguageLabel;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.TimeTools;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.AlertDispatcher;
import org.cyberix.ems.web.server.alert.AlertStoreHandler;
import org.cyberix.ems.web.server.alert.EmailAlertSender;
import org.cyberix.ems.web.server.alert.reporter.AlertReporter;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.licence.WipsWidsLicenceManager;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.ping.PingStorage;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.CyberixTrapSender;
import org.cyberix.ems.web.server.snmp.OntActivationSender;

/**
 * Выдаем состояние потоков сервера
 */
public class GetServerThreadsCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");

        String text;
        // The builder starts at 4096 characters because the report joins many blocks, and it grows
        // beyond that as needed.
        StringBuilder result = new StringBuilder(4096);

        // Labels here are passed through Msg.getMessage before appending, and no tab follows them.
        result.append(Msg.getMessage(UserSessionLanguageLabel.info_date_start_server.getName()));
        result.append(Convert.getEuroDateTime(CPar.SERVER_START_DATE));

        result.append(Msg.getMessage(UserSessionLanguageLabel.info_time_at_work.getName()));
        result.append(
            TimeTools.msec2str(
                System.currentTimeMillis() - CPar.SERVER_START_DATE.getTime(), TimeTools.Format.DD_HH_MM_SS));
        result.append('\n');

        // Each service block is followed by a newline. The order of these calls sets the order of
        // sections in the report.
        result.append(UserSessionManager.getInstance().getInfo());
        result.append('\n');

        result.append(WipsWidsLicenceManager.getInstance().getInfo());
        result.append('\n');

        result.append(AlertDispatcher.getInstance().getInfo());
        result.append('\n');

        result.append(AlertStoreHandler.getInstance().getInfo());
        result.append('\n');

        result.append(CyberixTrapSender.getInstance().getInfo());
        result.append('\n');

        result.append(OntActivationSender.getInstance().getInfo());
        result.append('\n');

        result.append(AlertReporter.getInstance().getInfo());
        result.append('\n');

        result.append(EmailAlertSender.getInstance().getInfo());
        result.append('\n');

        result.append(LogsDispatcher.getInstance().getInfo());
        result.append('\n');

        result.append(PingStorage.getInstance().getInfo());
        result.append('\n');

        result.append(AsyncProcessManager.getInstance().getInfo());
        result.append('\n');

        result.append(ConnectionsDB.getInstance().getInfo());
        result.append('\n');

        result.append("\nModules information:\n");
        result.append("= = = = = = = = = = = = = = = = =\n");
        for (ServerModule module : Server.getInstance().getModules()) {
            try {
                // text is reassigned in both the try and the catch on every pass, so a value from
                // the previous module never carries over to this one.
                text = module.getProcessInfo();
            } catch (Exception e) {
                text = "Get Info ERROR: " + e.getMessage();
                // The cast selects log4j's Supplier overload, so the module description string is
                // built only when error logging is enabled.
                logger.error((Supplier<?>) () -> "module = " + module, e);
            }

            // A module that returns null is left out entirely, with no title. An empty string
            // still gets a title and a separator line.
            if (text != null) {
                String title = Convert.concatObj('\n', module.getName(), " - ", module.getDescr(), '\n');
                result.append(title);
                result.append("- - - - - - - - - - - - - - - - - - - - - - - - - - - - - -\n");
                result.append(text);
                result.append('\n');
            }
        }

        response.setParam(result.toString());

        logger.debug("Finish");
    }
}
