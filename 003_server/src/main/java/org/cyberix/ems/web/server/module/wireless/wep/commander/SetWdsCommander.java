/*
 * Writes WDS settings to a device. It resolves the container function's object id to an SNMP
 * object that has SNMP parameters. It then hands the property map and an entry index to the
 * wireless SNMP helper; nothing is put into the response.
 */
package org.cyberix.ems.web.server.module.wireless.wep.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;

public class SetWdsCommander extends Commander {
    private SnmpWireless handler;

    public SetWdsCommander(SnmpWireless snmpHandler) {
        handler = snmpHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        ContainerFunction function = (ContainerFunction) command.getFunction();

        int objId = function.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        logger.debug("SetWds: snmpObj = %s", snmpObj);
        if (snmpObj == null) {
            throw new CyberixException(null, "Object not found by ID:", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null,"There is no SNMP options in object '", snmpObj ,"'.");
        }

        // Property names mapped to the PropItem values that are passed unchanged to the helper.
        Map<String, PropItem> list = function.getContainer();
        logger.debug("SetWds: list = %s", list);

        // The function's payload must be an Integer giving the WDS entry index; a null payload
        // fails on unboxing, and any other type fails the cast.
        int index = (int) function.getObject();
        logger.debug("SetWds: index = %d", index);

        handler.setWdsParams(list, index, snmpPars, logger);

        logger.debug("SetWds: Finish");
    }

}
