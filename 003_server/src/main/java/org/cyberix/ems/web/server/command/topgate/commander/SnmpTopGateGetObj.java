/*
 * Reads device identity values over SNMP for TopGate gateways by overriding SnmpHandler's hooks
 * for serial number, firmware revision and MAC address. Each method builds a one-variable GET PDU
 * and sends it through the inherited engine with the caller's session. checkSnmpResponse rejects
 * failed replies, and the first response variable is returned as text.
 */
package org.cyberix.ems.web.server.command.topgate.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.topgate.TopGateSubtype;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.topgate.OidsTopGate;
import org.cyberix.ems.web.server.snmp.topgate.TopGate6xxOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpTopGateGetObj extends SnmpHandler {
	
	@Override
    protected String getSerialNumber(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
    	logger.debug("Started");
    	PDU pdu = new PDU();
    	
    	pdu.setType(PDU.GET);
    	
    	OID oid = null;
    	
    	// The OID is chosen by hardware subtype: HW_3XX uses the OidsTopGate constant and HW_6XX
    	// uses the TopGate6xxOids system id.
    	TopGateSubtype subtype = TopGateSubtype.fromObj(snmpObj);
    	switch (subtype) {
    	case HW_3XX:
    		oid = OidsTopGate.serialNumver;
    		break;
    	case HW_6XX:
    		oid = TopGate6xxOids.SYSTEM_ID;
    		break;
    	}
    	
		pdu.add(new VariableBinding(oid));
		
		SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu, session); 
		checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        logger.debug("Finished");
        Variable variable = respPdu.get(0).getVariable();
        // An SNMP exception value, such as noSuchObject, is returned as an empty string instead of
        // its text.
        return variable.isException() ? "" : variable.toString();
    }
    
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger, EmsSessionType session) throws CyberixException {
    	logger.debug("Started");
        PDU pdu = new PDU();
        
        pdu.setType(PDU.GET);
        
        OID oid = null;
        
        // The same subtype choice as getSerialNumber, here between the two firmware or software
        // version OIDs.
        TopGateSubtype subtype = TopGateSubtype.fromObj(snmpObj);
        switch (subtype) {
        case HW_3XX:
        	oid = OidsTopGate.fwVersion;
            break;
        case HW_6XX:
            oid = TopGate6xxOids.SOFTWARE_VERSION;
            break;
        }
        
        pdu.add(new VariableBinding(oid));

        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpObj.getSnmpParams(), pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        logger.debug("Finished");

        // Unlike getSerialNumber, an exception value is returned as its text.
        return respPdu.get(0).getVariable().toString();
    }
    
    @Override
    public String getMacAddr(SnmpParams snmpParams, Logger logger, EmsSessionType session) throws CyberixException {
    	
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // The MAC OID comes from OidsTopGate regardless of subtype.
        pdu.add(new VariableBinding(OidsTopGate.macAddress));
        
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();

        // Uppercased, so any hex letters in the MAC text come back as capitals.
        return respPdu.get(0).getVariable().toString().toUpperCase();
    }
    
}
