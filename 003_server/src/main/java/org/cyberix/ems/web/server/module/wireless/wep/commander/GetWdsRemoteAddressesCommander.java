/*
 * Returns a device's WDS remote addresses. The function's object id is resolved to an SNMP object
 * in the tree container, and that object must have SNMP parameters. The wireless helper's
 * remote-address list is then set as the response parameter.
 */
package org.cyberix.ems.web.server.module.wireless.wep.commander;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.wireless.common.clientQos.wds.WdsRemoteAddrInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.wireless.common.SnmpWireless;

public class GetWdsRemoteAddressesCommander extends Commander {
    private SnmpWireless handler;

    public GetWdsRemoteAddressesCommander(SnmpWireless snmpHandler) {
        handler = snmpHandler;
    }

    @Override
    public void handle(Command command, Response response, Logger logger) throws CyberixException {
        // No cast is made here, so any function type that carries an object id is accepted.
        Function function = command.getFunction();

        int objId = function.getObjId();

        SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
        logger.debug("GetWds: snmpObj = %s", snmpObj);
        // Both lookups fail with a CyberixException instead of an empty response, so a caller can
        // tell a missing device from one with no remote addresses.
        if (snmpObj == null) {
            throw new CyberixException(null, "Object not found by ID:", objId);
        }
        SnmpParams snmpPars = snmpObj.getSnmpParams();
        if (snmpPars == null) {
            throw new CyberixException(null,"There is no SNMP options in object '", snmpObj ,"'.");
        }

        Collection<WdsRemoteAddrInfo> list = handler.getWdsRemoteAddresses(snmpPars);
        logger.debug("Get WdsRemoteAddrInfo: list = %s", list);
        response.setParam(list);
    }

}
