/*
 * Checks the RADIUS server on the same host as this process: it reads the local secret from the
 * "radius" module's configuration and sends the shared Status-Server query to localhost on the
 * default port, with no device argument.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import net.jradius.packet.RadiusResponse;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.radius.RadiusConfig;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.monitor.backupcheck.GlobalBackupStateRetriever;

public class LocalRadiusStatusRetriever extends RadiusStatusRetriever
        implements GlobalBackupStateRetriever<RadiusResponse> {
    @Override
    public RadiusResponse retrieveBackupState() throws CyberixException {
        RadiusConfig config = (RadiusConfig) Server.getInstance().getModule("radius").getConfig();
        String secret = config.getLocalhostSecret();
        return retrieveRadiusStatus("localhost", DEFAULT_PORT, secret);
    }
}
