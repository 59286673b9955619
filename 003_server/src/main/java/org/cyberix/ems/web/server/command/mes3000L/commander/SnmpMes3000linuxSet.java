/*
 * Handles SNMP SET requests for this device type: a configuration commit and a reboot request.
 * commitConfigAll sends two requests in order. The first cancels a pending save, using a shorter
 * timeout, and its answer is not checked. The second copies the candidate configuration to the
 * running configuration, and its answer is checked. setRebootDevice reads a timeout from the
 * property container and writes it in one SET; both methods send through the engine inherited from
 * SnmpHandler.
 */
package org.cyberix.ems.web.server.command.mes3000L.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.mibs.oids.CyberixOids;
import org.cyberix.ems.web.server.snmp.pp4x.OidsPP4x;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

public class SnmpMes3000linuxSet extends SnmpHandler {

    /**
     * Получение версии ПО не поддерживается.
     *
     * @param snmpObj snmp параметры.
     * @param log     логгер.
     * @throws CyberixException всегда
     */
    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger log, EmsSessionType session) throws CyberixException {
        // Every call fails, whatever the arguments, with the localized "no firmware" message.
        throw new CyberixException(Msg.getMessage("system.server.snmphandler.error.nogetfirmware"));
    }

    public void commitConfigAll(SnmpParams snmpParams) throws CyberixException {
        // The 1000 ms timeout goes on the clone, so only the cancel request uses it; the save
        // request below is sent with the caller's snmpParams.
        final SnmpParams specSnmpParams = snmpParams.clone();
        // уменьшаем таймаут
        specSnmpParams.setTimeOut(1000);
        LogWriter.snmp.debug("Start");
        //отмена сохранения настроек
        PDU pdu;
        pdu = new PDU();
        pdu.setType(org.snmp4j.PDU.SET);
        pdu.clear();
        pdu.add(new VariableBinding(new OID(CyberixOids.File.ROW_STATUS).append(100), new Integer32(6)));
        LogWriter.snmp.debug("PDU : ", pdu.toString());
        // The return value is dropped, so a failed or timed-out cancel does not stop the save that
        // follows.
        getEngine().sendSnmpRequest(specSnmpParams, pdu);

        //сохранить настройки
        pdu.clear();
        // The same PDU object is reused after clear(). Every binding targets row index 100, and
        // all seven travel in one SET, so the device gets the row status with the full source and
        // destination description at once.
        pdu.add(new VariableBinding(new OID(CyberixOids.File.ROW_STATUS).append(100), new Integer32(4)));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.SOURCE_FILE_TYPE).append(100), new Integer32(6)));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.SOURCE_LOCATION).append(100), new Integer32(8)));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.SOURCE_FILE_NAME).append(100), new OctetString("candidate")));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.DEST_FILE_TYPE).append(100), new Integer32(5)));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.DEST_LOCATION).append(100), new Integer32(8)));
        pdu.add(new VariableBinding(new OID(CyberixOids.File.DEST_FILE_NAME).append(100), new OctetString("running")));
        LogWriter.snmp.debug(() -> "PDU : " + pdu.toString());
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        // Only this second response is checked; an error answer here raises CyberixException and
        // skips the final clear().
        checkSnmpResponse(sret);
        pdu.clear();
        LogWriter.snmp.debug("Finish.");

    }

    public void setRebootDevice(final SnmpParams snmpParams, Map<String, PropItem> container) throws CyberixException {
        LogWriter.snmp.debug("Call to PP4x::reboot with snmpParams = ", snmpParams);

        // Stays 0 when the container is null, has no "RebootTimeout" entry, or its value can't be
        // read as an int, because the catch below swallows every exception.
        int rebootTimeout = 0;
        try {
            rebootTimeout = container.get("RebootTimeout").getValueAsInt();
        } catch (Exception e) {
        }
        Integer32 rebootTO = new Integer32(rebootTimeout);
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // One binding carries the timeout; an error answer from the device is turned into an
        // exception by checkSnmpResponse.
        pdu.add(new VariableBinding(OidsPP4x.RebootTimeout, rebootTO));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
    }
}
