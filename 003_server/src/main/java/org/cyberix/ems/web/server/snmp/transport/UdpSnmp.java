/*
 * Connects the shared Cyberix SNMP engine to one UDP transport mapping and delegates the listening
 * state, worker-thread failures and full shutdown to it. close(address) and setPreprocessor are
 * not overridden, so they keep the base behaviour: closing one address returns false and a
 * preprocessor is ignored.
 */
package org.cyberix.ems.web.server.snmp.transport;

import java.io.IOException;

import org.cyberix.ems.web.common.snmp.SnmpTransportType;

public class UdpSnmp extends CyberixSnmp {
	private CyberixUdpTransportMapping udpTm;

	/**
	 * Конструктор с пором по умолчанию.
	 * @throws java.io.IOException - исключение, возвращаемое из открываемых процедур.
	 */
	public UdpSnmp() throws IOException {
		super();
		udpTm = new CyberixUdpTransportMapping();
		udpTm.setThreadName("UDP transport mapping");
		this.addTransportMapping(udpTm);
	}

	@Override
	public boolean isListening() {
		return udpTm.isListening();
	}

	@Override
	public boolean isRisedUncaughtExceptionInWorkerThread() {
		return udpTm.isRisedUncaughtException();
	}

	@Override
	public void stopListen() throws IOException {
		udpTm.close();
	}

	@Override
	public SnmpTransportType getTransportType() {
		return SnmpTransportType.UDP;
	}

}
