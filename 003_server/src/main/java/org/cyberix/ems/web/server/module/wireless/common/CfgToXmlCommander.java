/*
 * Handles configuration file commands of the access points, choosing a branch by the action
 * string; each pair of actions shares one branch. Reading a file goes through FileTools. Reading
 * an AP's settings goes through the SnmpWireless given to the constructor. Applying a file runs a
 * SetTemplateProcess as a subtask and waits for its final status.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.other.SetTemplateProcess;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * Configuration files of the access points: the parameters of a file (GET_PROPS_FROM_FILE,
 * GET_EMPTY_CFG_BILLET), the current wireless settings of an AP (SAVE_CFG_TO_XML, GET_CFG_FROM_GROUP),
 * and the application of a file to an AP (LOAD_CFG_FROM_XML, APPOINT_CFG). The file name is the
 * object of the function, the AP its object id.
 */
public class CfgToXmlCommander extends Commander {

    private final SnmpWireless snmpWireless;

    public CfgToXmlCommander(SnmpWireless snmpWireless) {
        this.snmpWireless = snmpWireless;
    }

    @Override
    public void handle(Command cmd, Response response, Logger logger) throws CyberixException {
        String action = cmd.getAction();
        Object object = cmd.getFunction() == null ? null : cmd.getFunction().getObject();
        switch (action) {
            case "GET_PROPS_FROM_FILE":
            case "GET_EMPTY_CFG_BILLET": {
                Collection<PropItem> items = FileTools.getProperties(
                        object == null ? SnmpWireless.WIRELESS_SETTINGS_FILE : (String) object, logger, cmd.getObjectType());
                response.addParam(items);
                break;
            }
            case "SAVE_CFG_TO_XML":
            case "GET_CFG_FROM_GROUP": {
                SnmpObj ap = getAp(cmd);
                response.addParam(snmpWireless.getWirelessSettings(ap.getSnmpParams(), ap.getFullObjType(), logger));
                break;
            }
            case "LOAD_CFG_FROM_XML":
            case "APPOINT_CFG": {
                SnmpObj ap = getAp(cmd);
                SetTemplateProcess process = new SetTemplateProcess(cmd.getUser(), cmd.getSessionId(), ap, (String) object, logger);
                // The file is applied as a subtask, and any final status other than FINISHED
                // becomes a MessageException naming the file and the AP.
                if (process.executeAsSubTask(null, 0) != ProcessStatus.FINISHED) {
                    throw new MessageException("Configuration " + object + " was not applied to " + ap.getName());
                }
                break;
            }
            default:
                // An unknown action is reported with the formatted "unknown command" label.
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(new Object[]{action}));
        }
    }

    /**
     * Looks the AP up in the tree by the function's object id and throws when no such object
     * exists.
     */
    private static SnmpObj getAp(Command cmd) throws CyberixException {
        SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(cmd.getFunction().getObjId());
        if (ap == null) {
            throw new CyberixException("Object not found by ID " + cmd.getFunction().getObjId());
        }
        return ap;
    }
}
