/*
 * Connects the shared Cyberix SNMP engine to one TCP transport mapping, which is created in the
 * constructor. Each overridden method delegates to that mapping, so the listening state,
 * worker-thread failures, the preprocessor and closing one address or all of them come from it.
 */
package org.cyberix.ems.web.server.snmp.transport;

import java.io.IOException;

import org.cyberix.ems.web.common.snmp.SnmpTransportType;
import org.snmp4j.smi.TcpAddress;

public class TcpSnmp extends CyberixSnmp<TcpAddress> {
	private CyberixTcpTransportMapping tcpTm;
	/**
	 * Конструктор с порой по умолчанию.
	 * @throws IOException - исключение, возвращаемое из открываемых процедур.
	 */
	public TcpSnmp() throws IOException {
		super();
		tcpTm = new CyberixTcpTransportMapping();
		tcpTm.setThreadName("TCP transport mapping");
		addTransportMapping(tcpTm);
	}

	@Override
	public boolean close(TcpAddress address) {
		// A null address returns false without touching the mapping. An IOException while closing
		// is also reported as false instead of being thrown.
		if(address == null) return false;
		try {
			return tcpTm.close(address);
		} catch (IOException ex) {
			return false;
		}
	}

	@Override
	public void setPreprocessor(TranportMapperPreprocessor preprocessor) {
		tcpTm.setTranportMapperPreprocessor(preprocessor);
	}

	@Override
	public boolean isListening() {
		return tcpTm.isListening();
	}

	@Override
	public boolean isRisedUncaughtExceptionInWorkerThread() {
		return tcpTm.isRisedUncaughtException();
	}

	@Override
	public void stopListen(){
		tcpTm.close();
	}

	@Override
	public SnmpTransportType getTransportType() {
		return SnmpTransportType.TCP;
	}

}
