package org.cyberix.ems.web.common.protocol;

import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.tunnel.EsrTunnelsStatusInfo;

/**
 * Configuration protocol of an ESR router.
 */
public interface IEsrConfigurationProtocol extends IConfigurationProtocol {
    /** Writes the current state into each tunnel status of the map. */
    void setStatusToTunnels(SnmpObj esr, Map<String, List<EsrTunnelsStatusInfo>> tunnels) throws CyberixException;
}
