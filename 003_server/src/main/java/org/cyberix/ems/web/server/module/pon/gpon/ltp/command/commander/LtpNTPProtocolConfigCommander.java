/*
 * Reads and writes the NTP settings of a PON device through a version-specific handler supplied by
 * VersionCommander. The command's action, function, device and SNMP parameters are checked in
 * turn, and the handler resolved for the device either returns the live NTP values or writes new
 * ones. For a read, the values from the device are merged with property descriptions loaded from
 * an XML file whose name is built from the device and the action name, and the merged collection
 * becomes the response parameter.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.VersionCommander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.handler.ntp.LtpNTPProtocolVersionHandler;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;

/**
 * Class for handling protocol NTP related actions.
 */
public class LtpNTPProtocolConfigCommander
                        extends VersionCommander<LtpNTPProtocolVersionHandler> {
    /**
     * Default Constructor.
     */
    public LtpNTPProtocolConfigCommander() {
        // Passes NTP_PROTOCOL to VersionCommander, the base class that supplies getVersionHandler.
        super("NTP_PROTOCOL");
    }

    @Override
    public void handle(Command command, Response response,
                    Logger logger) throws CyberixException {
        logger.info("Started");
        String actionName = command.getAction();
        logger.info(actionName);
        // The object type is used only on the get path, as the type passed to
        // FileTools.getProperties.
        FullNameObj type = command.getObjectType();
        // Guards are checked in this order, and each throws CyberixException: null or empty action,
        // missing function, unknown device, missing SNMP parameters, no version handler.
        if (actionName != null && !actionName.isEmpty()) {
            if (command.hasFunction()) {
                Function function = command.getFunction();
                Integer objId = function.getObjId();
                final SnmpObj snmpObj = TreeContainer.getInstance()
                                .getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new CyberixException(
                        Msg.getMessage("system.server.error.none_device", objId));
                }
                final SnmpParams snmpPars = snmpObj.getSnmpParams();
                if (snmpPars == null) {
                    throw new CyberixException(
                        null, "Object '", snmpObj,
                                    "' doesn't have SNMP parameters.");
                }
                // getVersionHandler, inherited from VersionCommander, resolves the handler from
                // the device, and a null result ends the command with an exception.
                LtpNTPProtocolVersionHandler versionHandler =
                                getVersionHandler(snmpObj, logger);
                if (versionHandler != null) {
                    // Only the get branch assigns objResponse, so after a set, or for an action
                    // that matches neither name, the parameter added to the response is null.
                    Object objResponse = null;
                    if (actionName.equals("NTP_PROTOCOL_CONFIG_GET")) {
                        Map<String, PropItem> container =
                                    versionHandler.getNTPConfig(snmpPars,
                                                                logger);
                        // The XML file name needs a PonDeviceObj, so other SNMP objects are
                        // refused with SystemErrorException after the device has already been
                        // read.
                        if (snmpObj instanceof PonDeviceObj) {
                            Collection<PropItem> xmlContainer =
                                            FileTools.getProperties(ServerElementTools
                                                    .createXmlFileName(
                                                    (PonDeviceObj) snmpObj,
                                                    actionName, logger),
                                                logger,
                                                type);
                            // The client receives the merged result, not the raw map from the
                            // device.
                            objResponse = PropItemTools.mergeProps(container,
                                                xmlContainer);
                        } else {
                            throw new SystemErrorException(null,
                                    "Attempt to perform operation on non-PON object");
                        }
                    } else if (actionName.equals("NTP_PROTOCOL_CONFIG_SET")) {
                        // A set needs an SnmpFunction because the new values are taken from its
                        // container; any other function class is reported by name in a
                        // SystemErrorException.
                        if (function instanceof SnmpFunction) {
                            versionHandler.setNTPConfig(snmpPars,
                                            ((SnmpFunction) function)
                                            .getContainer(), logger);
                        } else {
                            throw new SystemErrorException(null,
                                            "Wrong function type : "
                                            + function.getClass().toString());
                        }
                    }
                    response.addParam(objResponse);
                } else {
                    throw new CyberixException("Unable to find version handler");
                }
            } else {
                throw new CyberixException("No function specified");
            }
        } else {
            throw new CyberixException("No action specified.");
        }
    }
}
