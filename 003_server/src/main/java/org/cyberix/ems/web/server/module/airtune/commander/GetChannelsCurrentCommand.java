/*
 * Looks up the access point by the function's object id in the shared tree, derives its domain,
 * and asks AirTune for that access point's RRM data by domain and MAC address; the checked reply
 * carries the current channels and goes into the response.
 */
package org.cyberix.ems.web.server.module.airtune.commander;

import java.io.IOException;

import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.module.wireless.common.airtune.model.response.AirtuneRrmApInfoResponse;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.airtune.AirtuneApiClient;
import org.cyberix.ems.web.common.tools.DomainUtils;

/**
 * Current radio channels of an access point as seen by AirTune. The access point is the object id of the function; its domain and MAC select the RRM data.
 */
public class GetChannelsCurrentCommand implements AirtuneCommand {

    @Override
    public void execute(Function function, Response response) throws CyberixException {
        // The tree lookup comes first because both the domain and the MAC come from the stored
        // object; an unknown id stops the command before any AirTune request is made.
        SnmpObj ap = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        if (ap == null) {
            throw new CyberixException("Object not found by ID " + function.getObjId());
        }
        // The domain string is computed from the object's position in the tree rather than taken
        // from the function.
        String domain = DomainUtils.getDomainStringForObj(ap);
        try {
            AirtuneRrmApInfoResponse info = AirtuneCommander.processRrmResponse(
                    AirtuneApiClient.getInstance().getAirtuneInfoAp(domain, ap.getMacAddress()).execute());
            response.addParam(info);
        } catch (IOException e) {
            // An I/O failure of the AirTune request is rethrown with its message only.
            throw new CyberixException(e.getMessage());
        }
    }
}
