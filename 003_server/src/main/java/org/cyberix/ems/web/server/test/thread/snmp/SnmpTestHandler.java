/*
 * Reads a device's firmware revision over SNMP for the load test. handle ignores its arguments and
 * sends a single GET for WpOids.apSysConfVersion through the engine given at construction. It then
 * validates the reply with checkSnmpResponse and returns the first bound variable as text, logging
 * the start, the result and the elapsed milliseconds.
 */
package org.cyberix.ems.web.server.test.thread.snmp;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.IHandler;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.VariableBinding;

public class SnmpTestHandler implements IHandler<String> {
	private SnmpObj snmpObj;
	private SnmpEngine snmpEngine;

	public SnmpTestHandler(SnmpObj snmpObj, SnmpEngine snmpEngine){
		this.snmpObj=snmpObj;
		this.snmpEngine=snmpEngine;
	}

	@Override
	public String handle(Object... obj) throws CyberixException {
		return getFirmwareRevision(snmpObj, snmpEngine);
	}
	
	private String getFirmwareRevision(SnmpObj snmpObj, SnmpEngine snmpEngine) throws CyberixException {
		LogWriter.l.info("SnmpEngineTest: RUN. snmpObj:%s; FW = %s", snmpObj.getName(), snmpEngine);

		long startTime = System.currentTimeMillis();
		
		final EmsSessionType session = EmsSessionType.HANDLERS;

		PDU pdu = new PDU();
		pdu.setType(PDU.GET);
		pdu.add(new VariableBinding(WpOids.apSysConfVersion));
		
		SnmpEngine.SnmpReturn sret = snmpEngine.sendSnmpRequest(snmpObj.getSnmpParams(), pdu, session);
		
		// Must run before the response is read: it guarantees a non-null PDU with no error status,
		// so get(0) below reads the one requested binding.
		checkSnmpResponse(sret);
		PDU respPdu = sret.getPdu();
		final String result = respPdu.get(0).getVariable().toString();

		LogWriter.l.info("SnmpEngineTest: STOP. snmpObj:%s; FW = %s; Time = %d", snmpObj.getName(), result,
			(System.currentTimeMillis()-startTime));
		
		return result;
	}
	
	/**
	 * Throws CyberixException with code 1000 for a timeout and 2000 for any other non-OK code or a
	 * missing PDU, and MessageException when the agent reports an error status; otherwise returns
	 * normally.
	 */
	public void checkSnmpResponse(SnmpEngine.SnmpReturn response) throws CyberixException {
		int codeError = 2000;

		// A null response carries no return code, so it is reported without one.
		if (response == null)
			throw new CyberixException("SNMP response is NULL");

		PDU responsePdu = response.getPdu();
		EmsConst.RetCodes retCode = response.getRetCode();

		if (retCode == EmsConst.RetCodes.TIMEOUT)
			codeError = 1000;

		if (retCode != EmsConst.RetCodes.OK || responsePdu == null)
			throw new CyberixException(codeError, SystemLanguageLabel.SNMP_GENERAL_ERROR.getName(), ": ", retCode, "/", response.getComment());

		int errorIndex = responsePdu.getErrorIndex();
		int errorStatus = responsePdu.getErrorStatus();
		// Agent-side errors are thrown as MessageException, unlike the CyberixException above.
		if (errorStatus != PDU.noError) {
			throw new MessageException("Error: errorIndex = " + errorIndex + "; msg = " + responsePdu.getErrorStatusText());
		}
	}


}
