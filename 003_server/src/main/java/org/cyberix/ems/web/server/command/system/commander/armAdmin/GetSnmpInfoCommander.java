/*
 * Collects SNMP service status from SnmpEngine, PDUAlertDispatcher and SnmpBusyManager into one
 * text. Each block is followed by a newline, and the text is returned as the single response
 * parameter.
 */
package org.cyberix.ems.web.server.command.system.commander.armAdmin;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.alert.PDUAlertDispatcher;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.snmp.SnmpBusyManager;
import org.cyberix.ems.web.server.snmp.SnmpEngine;

/**
 * Выдает данные по состоянию SNMP сервиса
 */
public class GetSnmpInfoCommander extends Commander {
    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        logger.debug("Start");
        StringBuilder result = new StringBuilder(1024);
        String text;

        // The same text variable is overwritten by each source, and a null result skips that block
        // entirely.
        text = SnmpEngine.getInstance().getInfo();
        if (text != null) {
            result.append(text);
            result.append('\n');
        }

        text = PDUAlertDispatcher.getInstance().getInfo();
        if (text != null) {
            result.append(text);
            result.append('\n');
        }

        text = SnmpBusyManager.getInstance().getInfo();
        if (text != null) {
            result.append(text);
            result.append('\n');
        }

        // If all three sources return null, the parameter is an empty string.
        response.setParam(result.toString());

        logger.debug("Finish");
    }
}
