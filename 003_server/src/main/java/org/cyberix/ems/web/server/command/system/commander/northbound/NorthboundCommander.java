/*
 * Runs a NORTHBOUND command by mapping the function path to a NorthboundAction constant and
 * carrying it out: reload the tree from the database, initialize module and monitor settings
 * again, or pass ONT data to the ponCommon module. An unknown path ends in a MessageException that
 * uses the unknown-command label with the path as given.
 */
package org.cyberix.ems.web.server.command.system.commander.northbound;

import java.util.Map;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.nbi.NorthboundFunction;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Команда NORTHBOUND: путь функции ("/reloadTree", "/reloadModules", "/setOntData") задает
 * действие {@link NorthboundAction}.
 */
public class NorthboundCommander extends org.cyberix.ems.web.server.command.Commander {

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        NorthboundFunction function = (NorthboundFunction) command.getFunction();
        logger.debug("Start. %s", function);
        // One leading slash is dropped, so /reloadTree and reloadTree both name reloadTree; a null
        // path becomes empty and fails the lookup below.
        String path = function.getPath() == null ? "" : function.getPath().replaceFirst("^/", "");
        NorthboundAction action;
        try {
            // valueOf is case-sensitive, so the path must match a constant name exactly.
            action = NorthboundAction.valueOf(path);
        } catch (IllegalArgumentException e) {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(function.getPath()));
        }
        switch (action) {
        case reloadTree:
            // Дерево, измененное в БД другим EMS
            TreeContainer.getInstance().reloadTreeFromDatabase(command.getSessionId(), "Northbound reloadTree");
            break;
        case reloadModules:
            // Параметры модулей и мониторов, измененные в БД
            for (ServerModule module : Server.getInstance().getModules()) {
                // initDb runs on every loaded module before the monitor manager's reInit.
                module.initDb();
            }
            Server.getInstance().getMonitorManager().reInit();
            break;
        case setOntData:
            // Данные ONT из DHCP (ip, serialNumber, option60, vlan)
            ServerModule ponCommon = Server.getInstance().getModule("ponCommon");
            if (ponCommon == null) {
                throw new MessageException("Module 'ponCommon' is not loaded");
            }
            Properties props = new Properties();
            for (Map.Entry<String, Object> param : function.getParams().entrySet()) {
                // Null values are left out because Properties, being a Hashtable, rejects null;
                // other values are stored as their String.valueOf text.
                if (param.getValue() != null) {
                    props.setProperty(param.getKey(), String.valueOf(param.getValue()));
                }
            }
            // The module receives the properties through handleAction under the PUBLISH_ONT_DATA
            // action name.
            ponCommon.handleAction("PUBLISH_ONT_DATA", props);
            break;
        default:
            // This branch handles any NorthboundAction constant that has no case of its own here.
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(function.getPath()));
        }
        logger.debug("Finish %s", action);
    }
}
