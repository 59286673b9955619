package org.cyberix.ems.web.common.protocol;

import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.esr.vrrp.EsrVrrpStateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.tunnel.EsrTunnelsStatusInfo;

/**
 * Configuration protocol of an ESR router.
 */
public interface IEsrConfigurationProtocol extends IConfigurationProtocol {
    /** Writes the current state into each tunnel status of the map. */
    void setStatusToTunnels(SnmpObj esr, Map<String, List<EsrTunnelsStatusInfo>> tunnels) throws CyberixException;

    /** VRRP state of the router: one entry per VRRP router instance. */
    List<EsrVrrpStateInfo> getVrrpState(SnmpParams snmpParams, FullNameObj fullObjType) throws CyberixException;
}
