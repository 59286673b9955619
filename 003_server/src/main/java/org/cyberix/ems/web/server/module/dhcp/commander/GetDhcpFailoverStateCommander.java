/*
 * Reads the DHCP failover state of one peer over OMAPI for a tree object and writes it into the
 * response as text. handle looks the object up by the function's object id and takes the peer
 * name, OMAPI key name and key from its SNMP parameters. It then connects to the object's IP
 * address on port 7911 with timeout 10000, signs in with the key and asks for the peer's state.
 * OMAPI failures become prefixed messages in the response rather than exceptions, and the
 * connection is closed in every case.
 */
package org.cyberix.ems.web.server.module.dhcp.commander;

import java.util.Objects;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.talamonso.omapi.Connection;
import org.talamonso.omapi.exceptions.OmapiConnectionException;
import org.talamonso.omapi.exceptions.OmapiException;
import org.talamonso.omapi.exceptions.OmapiInitException;
import org.talamonso.omapi.objects.FailoverState;

public class GetDhcpFailoverStateCommander extends Commander {

	private static final int TIMEOUT = 10000;

	/**
	 * Builds a failover-state request named after the peer, sends it over the given connection and
	 * returns whatever send yields; OmapiException goes to the caller.
	 */
	private static FailoverState getFailoverState(String peerName, Connection conn) throws OmapiException {
		FailoverState req = new FailoverState(conn);
		req.setName(peerName);
		return req.send(1);
	}

	@Override
	public void handle(Command cmd, Response resp, Logger log) throws CyberixException {
		int id = cmd.getFunction().getObjId();
		SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(id);
		SnmpParams params = obj.getSnmpParams();

		String peerName = params.getFailoverPeerName();
		String keyName = params.getOmapiKeyName();
		String key = params.getOmapiKey();
		// These checks throw NullPointerException before any connection is opened; it is not one
		// of the caught OMAPI exceptions, so it leaves handle.
		Objects.requireNonNull(peerName, "DHCP failover peer name must be specified");
		Objects.requireNonNull(keyName, "OMAPI key name must be specified");
		Objects.requireNonNull(key, "OMAPI key must be specified");

		// Starts as null so that finally closes only a connection that was actually constructed.
		Connection conn = null;
		try {
			// OMAPI port of the DHCP server
			conn = new Connection(obj.getIpAddress(), 7911, TIMEOUT);
			conn.setAuth(keyName, key);

			FailoverState failoverState = getFailoverState(peerName, conn);
			resp.setParam(failoverState.toString());
		} catch (OmapiConnectionException e) {
			resp.setParam("Connection failed: " + e);
		} catch (OmapiInitException e) {
			resp.setParam("OMAPI init failed: " + e);
		} catch (OmapiException e) {
			resp.setParam("OMAPI error: " + e);
		} finally {
			if (conn != null) {
				conn.close();
			}
		}
	}

}
