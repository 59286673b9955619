/*
 * Shared base for the local and remote retrievers: each subclass supplies a host and secret and
 * then calls retrieveRadiusStatus.
 */
package org.cyberix.ems.web.server.monitor.backupcheck.radius;

import java.io.IOException;
import java.net.InetAddress;
import java.security.GeneralSecurityException;

import net.jradius.client.RadiusClient;
import net.jradius.client.UDPClientTransport;
import net.jradius.exception.RadiusException;
import net.jradius.packet.RadiusResponse;
import net.jradius.packet.StatusServer;
import net.jradius.util.MessageAuthenticator;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Sends one RADIUS Status-Server request and returns the server's reply, turning every failure
 * into CyberixException.
 */
public abstract class RadiusStatusRetriever {
    public static final int DEFAULT_PORT = 1812;
    private static final int TIMEOUT = 5;
    private static final int RETRIES = 2;

    protected RadiusResponse retrieveRadiusStatus(String host, int port, String secret) throws CyberixException {
        try {
            StatusServer request = new StatusServer();
            // The request is signed with the same secret the transport is given below, so both
            // must come from the one argument.
            MessageAuthenticator.generateRequestMessageAuthenticator(request, secret);

            UDPClientTransport transport = new UDPClientTransport();
            transport.setSocketTimeout(TIMEOUT);
            transport.setAuthPort(port);
            transport.setRemoteInetAddress(InetAddress.getByName(host));
            transport.setSharedSecret(secret);

            RadiusClient client = new RadiusClient(transport);
            // A failed or timed-out exchange surfaces as IOException or RadiusException and lands
            // in the second catch.
            return client.sendReceive(request, RETRIES);
        } catch (GeneralSecurityException e) {
            LogWriter.l.error("Failed to create message authenticator", e);
            // The security failure keeps its cause, while the network and protocol failures below
            // keep only their message, which is the text later shown in an UNAVAILABLE report.
            throw new CyberixException(e);
        } catch (IOException | RadiusException e) {
            LogWriter.l.error("Failed to retrieve RADIUS server status", e);
            throw new CyberixException(e.getMessage());
        }
    }
}
