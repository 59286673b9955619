/*
 * Extends the configuration adapter with ESR router operations: checking and tearing down tunnels,
 * finding a tunnel IP by interface index, and reading BRAS service statistics. Every call can fail
 * with CyberixException.
 */
package org.cyberix.ems.web.common.adapter;

import java.net.InetAddress;
import java.util.Collection;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.esr.bras.BrasServiceInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Configuration adapter of an ESR router (tunnels to access points).
 */
public interface IEsrAdapter extends IConfigurationAdapter {
    /** True while the router still writes a tunnel operation. */
    boolean checkIfTunnelOperationInProgress(SnmpObj esr) throws CyberixException;

    void destroyAllTunnels(SnmpObj esr) throws CyberixException;

    /**
     * Here the tunnel is named by an InetAddress, while getTunnelIp returns it as a String, so
     * callers convert between the two.
     */
    void destroyTunnel(SnmpObj esr, InetAddress tunnelIp) throws CyberixException;

    /** Tunnel IP of the interface with this index. */
    String getTunnelIp(Integer ifIndex, String esrIp) throws CyberixException;

    /** Statistics of the BRAS services of the router. */
    Collection<BrasServiceInfo> getBrasServiceStats() throws CyberixException;
}
