/*
 * Command payload for a group edit of OTT stations, holding a list of IP strings and an NBI
 * parameter array exactly as passed in, with getters for both.
 */
package org.cyberix.ems.web.server.module.wireless.common.initAp;

import org.cyberix.ems.web.common.command.Function;
import org.cyberix.radius.nbi.object.response.pcrf.urlfilters.xsd.NbiStringList;
import org.cyberix.radius.nbi.object.response.xsd.NbiParameterArray;

public class GroupEditOttStationFunction extends Function{

    private NbiStringList ips;
    private NbiParameterArray parameters;

    /**
     * Both references are stored as given, without copying or null checks.
     */
    public GroupEditOttStationFunction(NbiStringList adr, NbiParameterArray parameters){
        this.ips = adr;
        this.parameters = parameters;
    }

    public NbiStringList getIps() {
        return ips;
    }

    public NbiParameterArray getParameters() {
        return parameters;
    }
}
