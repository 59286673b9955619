/*
 * Timer task that reconciles the dynamic tunnel table with the object tree. Each run reads four
 * problem lists from DynTunnelStorage and turns them into commands on DynTunnelStoreHandler. Lost
 * tunnels may be re-inserted against a nearby ESR node. Tunnels whose client is out of service, or
 * lacks an IP or tunnel IP, are deleted.
 */
package org.cyberix.ems.web.server.db.dyntunnels;

import java.util.List;
import java.util.TimerTask;

import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.dyntunnels.LostTunnel;
import org.cyberix.ems.web.common.module.esr.SearchEsr;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.module.esr.EsrTools;

public class DynTunnelFitter extends TimerTask {

    /**
     * Each check catches its own exceptions, so a failure in one still lets the later checks run
     * in this pass.
     */
    @Override
    public void run() {
        checkLost();
        checkOutOfService();
        checkNoIp();
        checkNoTunIp();
    }

    /**
     * A lost tunnel is re-inserted only if all of these hold: its tunnel IP is valid, its client
     * exists in the tree, the client has an IP address, and the client is not out of service. Then
     * the ESR node found within SearchEsr.radius becomes its node.
     */
    private void checkLost() {
        try {
            List<LostTunnel> lost = DynTunnelStorage.getInstance().getLost();
            if (lost == null || lost.isEmpty()) {
                return;
            }
            for (LostTunnel t : lost) {
                // Per-tunnel try, so one bad entry is logged and the loop goes on with the rest.
                try {
                    if (!Convert.isIp(t.getTunnelIp())) {
                        continue; // skip tunnels without a valid tunnel IP
                    }
                    SnmpObj obj = CCons.TREE_MANAGER.getSnmpObjectById(t.getClient());
                    if (obj == null) {
                        continue;
                    }
                    if (!obj.hasIpAddress()) {
                        continue;
                    }
                    if (obj.isOutOfService()) {
                        continue;
                    }
                    TreeObj node = EsrTools.findEsrNode(obj, SearchEsr.radius);
                    // If no ESR node is within the radius, nothing is published and the tunnel
                    // stays lost until a later pass.
                    if (node != null) {
                        DynTunnelStoreHandler.getInstance().publish(DynTunnelCmd.Builder.aDynTunnelCmd().
                                withType(DynTunnelCmd.Type.INSERT).withCause("Check out lost tunnels").
                                withClient(obj.getId()).withNode(node.getId()).
                                build());
                    }
                } catch (Exception e) {
                    LogWriter.db.error(() -> "Error while check lost tunnel " + t, e);
                }
            }
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error while check lost tunnels", e);
        }
    }

    /**
     * One try wraps the whole loop, so an exception while publishing skips the remaining clients
     * until the next run. DELETE commands carry no node, which stays 0.
     */
    private void checkOutOfService() {
        try {
            List<LostTunnel> oos = DynTunnelStorage.getInstance().getOutOfService();
            if (oos == null || oos.isEmpty()) {
                return;
            }
            for (LostTunnel t : oos) {
                DynTunnelStoreHandler.getInstance().publish(DynTunnelCmd.Builder.aDynTunnelCmd().
                        withType(DynTunnelCmd.Type.DELETE).withCause("Check out Out-of-service tunnels").
                        withClient(t.getClient()).
                        build());
            }
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error while check Out-of-service tunnels", e);
        }
    }

    /**
     * Same shape as checkOutOfService, but the source list is clients without an IP address.
     */
    private void checkNoIp() {
        try {
            List<LostTunnel> oos = DynTunnelStorage.getInstance().getNoIpAddr();
            if (oos == null || oos.isEmpty()) {
                return;
            }
            for (LostTunnel t : oos) {
                DynTunnelStoreHandler.getInstance().publish(DynTunnelCmd.Builder.aDynTunnelCmd().
                        withType(DynTunnelCmd.Type.DELETE).withCause("Check out No-ip tunnels").
                        withClient(t.getClient()).
                        build());
            }
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error while check No-ip tunnels", e);
        }
    }

    /**
     * Same again, for clients without a tunnel IP address.
     */
    private void checkNoTunIp() {
        try {
            List<LostTunnel> oos = DynTunnelStorage.getInstance().getNoTunIpAddr();
            if (oos == null || oos.isEmpty()) {
                return;
            }
            for (LostTunnel t : oos) {
                DynTunnelStoreHandler.getInstance().publish(DynTunnelCmd.Builder.aDynTunnelCmd().
                        withType(DynTunnelCmd.Type.DELETE).withCause("Check out No-tunnel-ip tunnels").
                        withClient(t.getClient()).
                        build());
            }
        } catch (Exception e) {
            LogWriter.db.error(() -> "Error while check No-tunnel-ip tunnels", e);
        }
    }

}
