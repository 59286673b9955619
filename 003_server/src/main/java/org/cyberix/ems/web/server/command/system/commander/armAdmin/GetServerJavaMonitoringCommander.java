/*
 * Dispatches admin diagnostics by the command's action string. The diagnostics are JVM and stack
 * information from CommonTools, language debug and error logs, message counters, or a dump of the
 * shared domain manager. Each known action fills the response and returns. Any other action fails
 * with a MessageException, so adding a diagnostic means adding a branch here.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.server.command.Commander;

public class GetServerJavaMonitoringCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The action must be non-null, since equals is called on it directly. Matching is exact
        // and case-sensitive.
        String action = command.getAction();
        if (action.equals("GET_SERVER_JSTACK")) { // получаем информацию из jstack
            StringBuilder sb = new StringBuilder(CommonTools.getJInfo());
            response.setParam(sb.toString());
        } else if (action.equals("GET_SERVER_JSTACK_TABLE")) { // получаем информацию из jstack
            response.setParam(CommonTools.getJStackInfo(null));
        } else if (action.equals("GET_SERVER_COMMON_LANGUAGE")) { // получаем информацию из языкового дебага
            response.setParam(CommonLanguageCollector.getAllDebug());
        } else if (action.equals("GET_SERVER_LANGUAGE_ERRORS")) { // получаем информацию из языковых ошибок
            response.setParam(CommonLanguageCollector.getAllError());
        } else if (action.equals("GET_SERVER_LANGUAGE_COUNTERS")) { // получаем информацию из языковых счетчиков
            response.setParam(Msg.getCountersInfo());
        } else if (action.equals("GET_SERVER_DOMAIN_DUMP")) { // получаем дамп доменного менеджера
            // This action adds three separate parameters in a fixed order: dump text, size, then
            // change counter. A reader of the response depends on that position order.
            response.addParam(CCons.DOMAIN_MANAGER.dump());
            response.addParam(CCons.DOMAIN_MANAGER.size());
            response.addParam(CCons.DOMAIN_MANAGER.getChangeCounter());
        } else {
            // Unlisted actions, including an empty one, end here with an error instead of an empty
            // response.
            throw new MessageException("Unknown command!");
        }
    }
}
