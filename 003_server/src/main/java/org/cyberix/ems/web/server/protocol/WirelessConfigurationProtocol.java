/*
 * Fits the SNMP protocol to wireless access points. It reads the serial number and firmware from
 * access-point OIDs, and it implements factory reset and the backup-image operations that the base
 * class rejects. Each operation builds a single-binding PDU, sends it through the inherited engine
 * and checks the reply with checkSnmpResponse before using it. The configuration adapter is kept
 * as a WirelessSnmpAdapter bound to the current host object.
 */
package org.cyberix.ems.web.server.protocol;

import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.adapter.WirelessSnmpAdapter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.wireless.WpOids;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class WirelessConfigurationProtocol extends SnmpConfigurationProtocol {

    /** The adapter is a {@link WirelessSnmpAdapter} of the host access point. */
    @Override
    public void updateDeviceInformation(SnmpObj snmpObj) {
        // Identity is compared before the base update runs. A different object, not merely an
        // equal one, gets a new adapter, and a null object clears it.
        boolean changed = hostObject != snmpObj;
        super.updateDeviceInformation(snmpObj);
        if (changed || !(configurationAdapter instanceof WirelessSnmpAdapter)) {
            configurationAdapter = snmpObj == null ? null : new WirelessSnmpAdapter(snmpObj);
        }
    }

    @Override
    protected String getSerialNumber(ProcessContext processContext) throws CyberixException {

        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(WpOids.apSysConfSerialNumber));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, processContext);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        Variable variable = respPdu.get(0).getVariable();
        // Exception values such as noSuchObject give an empty serial number.
        return variable.isException() ? "" : variable.toString();
    }

    @Override
    public String getFirmwareRevision(EmsSessionType session) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(WpOids.apSysConfVersion));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        return respPdu.get(0).getVariable().toString();
    }

    @Override
    public void setResetToFactoryDefault(boolean withManagement) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.setMaxRepetitions(0);
        // Writes integer 1 to the factory-reset OID; an error status in the reply is thrown by
        // checkSnmpResponse.
        pdu.add(new VariableBinding(WpOids.i802SystemFactoryReset, new Integer32(1)));

        // Uses the overload without a session or process context.
        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu);
        checkSnmpResponse(sret);
    }

    @Override
    public void switchToAlternativeFirmwareRevision() throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // Writes integer 1 to the activate-backup-image OID and throws if the reply carries an
        // error.
        pdu.add(new VariableBinding(WpOids.i802SystemActivateBackupImage, new Integer32(1)));

        checkSnmpResponse(engine.sendSnmpRequest(getSnmpParams(), pdu));
    }

    @Override
    public String getAlternativeFirmwareRevision(EmsSessionType session) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        pdu.add(new VariableBinding(WpOids.apSysConfAlternativeVersion));

        SnmpEngine.SnmpReturn sret = engine.sendSnmpRequest(getSnmpParams(), pdu, session);
        checkSnmpResponse(sret);
        PDU respPdu = sret.getPdu();
        // Returned as text without the exception-value check used for the serial number.
        return respPdu.get(0).getVariable().toString();
    }
}
