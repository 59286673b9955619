/*
 * Serves one action, GET_UPLINK_ESR_VOIP_PORT, which reads the parameters of one ESR VoIP port. It
 * takes the device from the tree by the function's object id and picks an XML property file by
 * port index. It then merges values read over SNMP into that file's property list and returns the
 * result as a map keyed by name. Any other action, or a command with no function, ends in an
 * exception.
 */
package org.cyberix.ems.web.server.command.commander;

import java.util.Collection;
import java.util.LinkedHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.esr.cyberixVoipInfo.CyberixEsrVoipPortIndex;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.system.commander.SnmpEsrVoIpMib;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.tools.FileTools;

public class CyberixEsrVoipMibCommander extends Commander {

    private SnmpEsrHandler snmpHandler;

    public CyberixEsrVoipMibCommander(SnmpEsrHandler handler) {
        snmpHandler = handler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        final String action = command.getAction();
        if (action.equals("GET_UPLINK_ESR_VOIP_PORT")) {
            if (command.hasFunction()) {
                final int objId = command.getFunction().getObjId();
                final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
                if (snmpObj == null) {
                    throw new MessageException(SystemLanguageLabel.CANT_GET_OBJ_BY_ID.getNameFormat(objId));
                }
                Function function = command.getFunction();
                SnmpParams snmpParams = snmpObj.getSnmpParams();
                // When the function carries no object, the port index falls back to FXS1.
                CyberixEsrVoipPortIndex index = function.getObject() != null
                        ? (CyberixEsrVoipPortIndex) function.getObject() : CyberixEsrVoipPortIndex.FXS1;
                String xmlFileName;
                // Only index number 22004 selects the Fxo property file; every other number,
                // including the FXS1 default, uses the Fxs file.
                if (index.getNumber() == 22004) {
                    xmlFileName = "conf/common/esr12FxoTable-setportInfo.xml";
                } else {
                    xmlFileName = "conf/common/esr12FxsTable-setportInfo.xml";
                }
                Collection<PropItem> list = FileTools.getProperties(xmlFileName, logger, command.getObjectType());
                if (list == null) {
                    throw new CyberixException("No data found!");
                }
                // Values read over SNMP for this port number are merged with the same XML file
                // that supplied the property list.
                Collection<PropItem> valueList = FileTools.mergeProps(SnmpEsrVoIpMib.getInstance().getInterfaceData(snmpParams, index.getNumber()),
                        xmlFileName, logger, false);
                LinkedHashMap<String, PropItem> map = new LinkedHashMap<>();
                // Each property is switched off and takes its value and old value from every SNMP
                // item with the same name. With duplicate names the last match wins, and a
                // property with no match keeps what the file gave it.
                list.forEach(p -> {
                    p.setOnOff(false);
                    for (PropItem item : valueList) {
                        if (item.getName().equals(p.getName())) {
                            p.setValue(item.getValue());
                            p.setOldValue(item.getOldValue());
                        }
                    }
                    // A clone goes into the map. A repeated property name replaces the earlier
                    // entry but keeps its first position, as LinkedHashMap does.
                    map.put(p.getName(), p.clone());
                });
                response.setParam(map);

            } else {
                throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
            }
        } else {
            throw new MessageException("Action ", action, " is not implemented in IfMibCommander.");
        }
    }
}
