/*
 * Checks whether an IP address is already used by a different SNMP object. The function's
 * description holds the IP, and its object id names the object being edited. The response
 * parameter is the other object's name, or null when the address is free or belongs to that same
 * object.
 */
package org.cyberix.ems.web.server.command.system.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;

public class GetNameObjectByIpCommander extends Commander {

    @Override
    public void handle(Command command, Response response, Logger log) throws CyberixException
    {
        String result = null;
        Function func = command.getFunction();
        int id = func.getObjId();
        String ip = func.getDescription();
        log.debug("id = %d, IP = %s", id, ip);
        TreeObj obj = TreeContainer.getInstance().getSnmpObjectByIpAddr(ip);
        // For example, when editing id 5, an IP held by object 5 gives null, and an IP held by
        // object 9 gives object 9's name.
        if ( obj != null && obj.getId() != id ) result = obj.getName();
        
        response.setParam(result);
        log.debug("Finish. result = %s", result);
    }

}
