/*
 * Answers a WDS list request. It casts the command's function to a field-filter function, finds
 * the SNMP object by that function's id in the tree container, and checks that the object has SNMP
 * parameters. It then asks the wireless SNMP helper for the device's WDS entries and sets that
 * collection as the response parameter.
 */
package org.cyberix.ems.web.server.module.wireless.wep.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.FieldFilterFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;

public class GetWdsCommander extends Commander {
    /**
     * Wireless SNMP helper given at construction and reused for every request this commander
     * handles.
     */
    private SnmpWireless handler;

    public GetWdsCommander(SnmpWireless snmpHandler) {
        handler = snmpHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // The cast throws ClassCastException if the command carries any other function type; only
        // the object id is read from it.
        FieldFilterFunction function = (FieldFilterFunction) command.getFunction();

        int objId = function.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        logger.debug("GetWds: snmpObj = %s", snmpObj);
        // An unknown id is reported as an CyberixException rather than answered with an empty list.
        if (snmpObj == null) {
            throw new CyberixException(null, "Object not found by ID:", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        // A device without SNMP parameters cannot be queried, so the request stops here before the
        // helper is called.
        if (snmpPars == null) {
            throw new CyberixException(null,"There is no SNMP options in object '", snmpObj ,"'.");
        }

        Collection<WdsInfo> list = handler.getWdsList(snmpPars, logger);
        logger.debug("GetWds: list = %s", list);
        response.setParam(list);
    }

}
