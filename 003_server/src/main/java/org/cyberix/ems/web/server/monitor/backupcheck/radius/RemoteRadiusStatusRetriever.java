/*
 * Queries the RADIUS server running on a given device. The secret is not per device: it is the one
 * stored for the NAS entry matching the EMS host's own IP, so every device is queried with that
 * same secret.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import net.jradius.packet.RadiusResponse;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.radius.NasObj;
import org.cyberix.ems.web.common.module.radius.RadiusConfig;
import org.cyberix.ems.web.common.obj.NetObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.module.radius.RadiusStorage;
import org.cyberix.ems.web.server.monitor.backupcheck.NodeBackupStateRetriever;

public class RemoteRadiusStatusRetriever extends RadiusStatusRetriever
        implements NodeBackupStateRetriever<RadiusResponse> {
    @Override
    public RadiusResponse retrieveBackupState(NetObj device) throws CyberixException {
        RadiusConfig config = (RadiusConfig) Server.getInstance().getModule("radius").getConfig();
        String emsHostIp = config.getEmsHostIp();
        NasObj nas = RadiusStorage.getNas(emsHostIp);
        // Without that NAS entry, no request is sent and the device fails with this message.
        if (nas == null) {
            throw new CyberixException("RADIUS secret for " + emsHostIp + " not found");
        }
        String secret = nas.getSecret();
        return retrieveRadiusStatus(device.getIpAddress(), DEFAULT_PORT, secret);
    }

    @Override
    public String getDeviceType() {
        return "RADIUS";
    }
}
