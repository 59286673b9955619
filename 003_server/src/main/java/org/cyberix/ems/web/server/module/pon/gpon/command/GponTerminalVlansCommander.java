/*
 * Serves the terminal VLAN list and the read, edit, add and delete of a single terminal VLAN on a
 * GPON device. The handler looks up the device by the function's object id, requires SNMP
 * parameters, takes the device's GPON protocol handler and switches on the action name. Each
 * branch makes one handler call with the fixed value 1 ahead of the VLAN arguments. Reading the
 * list also stores a sorted number-to-name map on the device object, so the device keeps the names
 * from the latest read. Only the two reads put a value in the response, and the three writes add
 * null.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.VlanFunction;
import org.cyberix.ems.web.common.module.pon.gpon.TerminalVlanObj;
import org.cyberix.ems.web.common.module.pon.gpon.TerminalVlansSupport;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Комманды работы с Terminal VLANs
 *
 *
 */
public class GponTerminalVlansCommander extends Commander {

    /**
     * Dispatches terminal VLAN actions for the device named by the function's objId.
     * CyberixException passes through unchanged. Any other exception, including a ClassCastException
     * from a wrong function type, is logged and wrapped in SystemErrorException.
     */
    @Override
    public void handle(
        final Command command,
        final Response response,
        final Logger logger
    ) throws CyberixException {
        Object result = null;
        logger.debug("Start");
        try {
            // The function is not checked, so a null function throws NullPointerException on the
            // next line, and the generic catch wraps it.
            final Function function = command.getFunction();
            final int objId = function.getObjId();
            logger.info("objId = {}", objId);
            SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            if (snmpObj == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "ems.monitoring.error.device.not_found",
                        objId
                    )
                );
            }
            SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300,
                    Msg.getMessage(
                        "system.tree.device.error.snmpparams_null",
                        snmpObj.getName(),
                        objId
                    )
                );
            }
            SnmpGPonHandler handler =
                (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            // A null action string makes this switch throw NullPointerException, which also ends
            // up wrapped as SystemErrorException.
            switch (command.getAction()) {
                case "TERMINAL_VLANS_GETLIST":
                    final List<TerminalVlanObj> vlansList =
                        handler.getTerminalVlansList(snmpParams, 1, logger);
                    // The device must implement TerminalVlansSupport. Otherwise this cast fails
                    // after the SNMP read, and the list is never returned.
                    final TerminalVlansSupport tvObj = (TerminalVlansSupport) snmpObj;
                    // The new map replaces whatever the device held before, so VLANs that are gone
                    // from the device vanish from it as well.
                    tvObj.setTerminalVlans(generateTerminalVlansList(vlansList));
                    result = vlansList;
                    break;
                case "TERMINAL_VLAN_GET":
                    final VlanFunction vlanFunction =
                        (VlanFunction) (Object) function;
                    // The SNMP values for one VLAN number come first, and the property list is
                    // then loaded from the XML file chosen by device and action name.
                    final Map<String, PropItem> paramsMap =
                        handler.getTerminalVlan(
                            snmpParams,
                            1,
                            vlanFunction.getVlanNumber(),
                            logger
                        );
                    Collection<PropItem> xmlContainer =
                        FileTools.getProperties(
                            ServerElementTools.createXmlFileName(
                                (PonDeviceObj) snmpObj,
                                command.getAction(),
                                logger
                            ),
                            logger,
                            snmpObj.getFullObjType()
                        );
                    // mergeProps combines the SNMP values with the XML property list, with true
                    // passed as given, and its result becomes the response.
                    result = PropItemTools.mergeProps(paramsMap, xmlContainer, true);
                    break;
                case "TERMINAL_VLAN_EDIT":
                    final VlanFunction vlanEditFunction =
                        (VlanFunction) (Object) function;
                    handler.setTerminalVlan(
                        snmpParams,
                        1,
                        vlanEditFunction.getVlanNumber(),
                        vlanEditFunction.getContainer(),
                        logger
                    );
                    break;
                case "TERMINAL_VLAN_ADD":
                    final VlanFunction vlanAddFunction =
                        (VlanFunction) (Object) function;
                    // The function's generic object is cast to String before it is passed. Any
                    // other type throws ClassCastException, which is wrapped as
                    // SystemErrorException.
                    handler.addTerminalVlan(
                        snmpParams,
                        1,
                        vlanAddFunction.getVlanNumber(),
                        (String) vlanAddFunction.getObject(),
                        logger
                    );
                    break;
                case "TERMINAL_VLAN_DELETE":
                    final VlanFunction vlanDeleteFunction =
                        (VlanFunction) (Object) function;
                    handler.deleteTerminalVlan(
                        snmpParams,
                        1,
                        vlanDeleteFunction.getVlanNumber(),
                        logger
                    );
                    break;
                default:
                    // This is an CyberixException, so the first catch rethrows it without wrapping.
                    throw new CyberixException(null,
                        Msg.getMessage(
                            command.isUseEnLang(),
                            "pon_common.server.error.action_not_supported",
                            command.getAction()
                        )
                    );
            }
            // Edit, add and delete leave result null, so the caller receives a null parameter for
            // them.
            response.addParam(result);
        } catch (CyberixException ex) {
            // Caught first so that the device lookup errors above keep code 300 and their message
            // instead of being wrapped by the catch below.
            throw ex;
        } catch (Exception e) {
            logger.error("error", e);
            // The original exception becomes the cause and is also appended to the message after a
            // colon and a line break.
            throw new SystemErrorException(e,
                Msg.getMessage(
                    "system.server.error.system",
                    command.isUseEnLang()
                ),
                " :\n", e);
        }
        // Logged only on success, because every failure leaves the method by throwing.
        logger.debug("Finish");
    }

    /**
     * @param srcList список терминальных VLAN.
     * @return отсортированное соответствие номера VLAN его имени.
     */
    private Map<Integer, String> generateTerminalVlansList(List<TerminalVlanObj> srcList) {
        // A TreeMap keeps entries in ascending VLAN number order. A repeated number keeps the name
        // of its last occurrence, so [(20,b),(10,a),(20,c)] gives {10=a, 20=c}, and an empty list
        // gives an empty map.
        TreeMap<Integer, String> result = new TreeMap<>();
        for (TerminalVlanObj vlan : srcList) {
            result.put(vlan.getNumber(), vlan.getName());
        }
        return result;
    }
}
