/*
 * Reads, changes and deletes ACS properties of one ONT, reads named ACS parameters directly and
 * runs a reconfigure call for it. The handler reads the object id, slot and ONT serial from an
 * OntFunction and looks up the device and its SNMP parameters. It maps the action name onto a
 * GPonAction constant and calls the matching method of the device's GPON protocol handler. Each
 * call gets the ONT serial, the language flag, the logger and the caller's session type. Only the
 * two read actions put a value in the response, and the others add null.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Комманды "Internal" группы.
 *
 * Обработка ACS на ОНТ.
 */
public class InternalACSONTPropsCommander extends Commander {

    /**
     * Handles ACS properties of one ONT, addressed by serial number on the device given by objId.
     * Non-Cyberix failures are logged and wrapped in SystemErrorException.
     */
    @Override
    public void handle(
            final Command command,
            final Response response,
            final Logger logger
    ) throws CyberixException {

        Object  result  = null;

        logger.debug("Start");
        try {
            // A function of another type throws ClassCastException here, and the generic catch
            // turns it into SystemErrorException.
            final OntFunction function =
                    (OntFunction) command.getFunction();
            final int objId = function.getObjId();
            logger.info("objId = {}", objId);
            final int slotNumber = function.getSlotNumber();
            logger.info("slotNumber = {}", slotNumber);
            // The serial, not an ONT index, names the ONT in every handler call below.
            final String ontSerial = function.getSerialNumber();
            logger.info("ontSerial = {}", ontSerial);

            final SnmpObj snmpObj = TreeContainer.getInstance()
                    .getSnmpObjectById(objId);

            if (snmpObj == null) {
                throw new CyberixException(300,
                        Msg.getMessage(
                                "ems.monitoring.error.device.not_found",
                                objId
                        )
                );
            }

            final SnmpParams snmpParams = snmpObj.getSnmpParams();

            if (snmpParams == null) {
                throw new CyberixException(300,
                        Msg.getMessage(
                                "system.tree.device.error.snmpparams_null",
                                snmpObj.getName(),
                                objId
                        )
                );
            }
            
            // Resolved once and passed to every handler call, so each request runs under the
            // caller's session type.
            EmsSessionType sessionType = getSessionType(command);

            // valueOf needs an exact constant name. An unknown name throws
            // IllegalArgumentException, which is wrapped as a system error and never reaches the
            // action_not_supported branch. That branch is reached only by a GPonAction constant
            // that is not listed in this switch.
            final GPonAction action = GPonAction.valueOf(command.getAction());

            // The handler is taken for the device itself, not for a slot device.
            final SnmpGPonHandler handler = (SnmpGPonHandler)
                    ProtocolHandlerUtils.getProtocolHandler(snmpObj);

            switch (action) {
                case GET_ACS_ONT_PROPERTIES:
                    result = handler.getOntACSProperties(
                            snmpParams,
                            ontSerial,
                            command.isUseEnLang(),
                            logger,
                            sessionType
                    );
                    break;
                case DELETE_ACS_ONT_PROPERTY:
                    // The property to delete arrives as a String in the function's generic object,
                    // and a null object also fails this check.
                    if (function.getObject() instanceof String) {
                        handler.deleteOntACSProperty(
                                snmpParams,
                                ontSerial,
                                (String) function.getObject(),
                                command.isUseEnLang(),
                                logger,
                                sessionType
                        );
                    } else {
                        // Wrong-type errors are CyberixException, so they reach the caller
                        // unwrapped.
                        throw new CyberixException(null,
                                Msg.getMessage(
                                        "gpon.server.error.parameter_wrong_type",
                                        command.isUseEnLang()
                                )
                        );
                    }
                    break;
                case SET_ACS_ONT_PROPERTIES:
                    // SET and direct reads both take a raw List from the generic object. Its
                    // element type is not checked here and is left to the handler, and a null
                    // object is reported as a wrong type.
                    if (function.getObject() instanceof List) {
                        handler.setOntACSProperties(
                                snmpParams,
                                ontSerial,
                                (List) function.getObject(),
                                command.isUseEnLang(),
                                logger,
                                sessionType
                        );
                    } else {
                        throw new CyberixException(null,
                                Msg.getMessage(
                                        "gpon.server.error.parameter_wrong_type",
                                        command.isUseEnLang()
                                )
                        );
                    }
                    break;
                case GET_ACS_ONT_DIRECT_PARAMETERS:
                    if (function.getObject() instanceof List) {
                        // The true flag is passed as given, and the handler's result becomes the
                        // response.
                        result = handler.getACScontent(
                                snmpParams,
                                ontSerial,
                                (List) function.getObject(),
                                logger,
                                true,
                                sessionType
                        );
                    } else {
                        throw new CyberixException(null,
                                Msg.getMessage(
                                        "gpon.server.error.parameter_wrong_type",
                                        command.isUseEnLang()
                                )
                        );
                    }
                    break;
                case RECONFIGURE_ONT_ACS:
                    // Unlike the other calls, this one takes the logger before the language flag.
                    handler.reconfigureOntAcs(
                            snmpParams,
                            ontSerial,
                            logger,
                            command.isUseEnLang(),
                            sessionType
                    );
                    break;
                default:
                    throw new CyberixException(null,
                            Msg.getMessage(
                                    command.isUseEnLang(),
                                    "pon_common.server.error.action_not_supported",
                                    command.getAction()
                            )
                    );
            }
            // Only GET_ACS_ONT_PROPERTIES and GET_ACS_ONT_DIRECT_PARAMETERS set result, so the
            // other actions add null.
            response.addParam(result);
        } catch (CyberixException ex) {
            // Passed through so that code 300 and the wrong-type messages reach the caller
            // unchanged.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            // The message uses the command's language flag, and the original exception is kept as
            // the cause and appended after a colon and a line break.
            throw new SystemErrorException(e,
                        Msg.getMessage(
                                "system.server.error.system",
                                command.isUseEnLang()
                        ),
                        " :\n", e);
        }
        logger.debug("Finish");
    }
}
