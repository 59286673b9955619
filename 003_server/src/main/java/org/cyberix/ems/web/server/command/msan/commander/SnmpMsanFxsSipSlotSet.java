/*
 * Reboots one MSAN slot over SNMP for a FXS SIP slot object: setRebootSlot turns the zero-based
 * Slot entry into a MIB index and sends one SET. Asking it for the firmware revision always
 * throws.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.snmp.pp4x.OidsPP4x;
import org.snmp4j.PDU;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик SNMP set запросов для MSAN.
 */
@Deprecated
public class SnmpMsanFxsSipSlotSet extends SnmpHandler {


    @Override
    public String getFirmwareRevision(SnmpObj snmpObj, Logger logger,
            EmsSessionType session) throws CyberixException {
        throw new MsgException("system.server.snmphandler.error.nogetfirmware");
    }

    /**
     * Перезагрузка слота.
     *
     * @param snmpParams - snmp параметры
     * @param container - контейнер со свойствами
     * @throws CyberixException - ошибка
     */
    public void setRebootSlot(SnmpParams snmpParams,
            Map<String, PropItem> container) throws CyberixException {
        // Slot is read from the container as an integer counted from zero.
        int slot = getPropItemValueAsInt(container, "Slot");
        // нумерация слотов в MIB-е начинается с единицы
        slot++;
        // After the shift the index must be 0 to 15, so Slot values -1 through 14 are accepted;
        // Slot 14 becomes index 15, while Slot 15 becomes 16 and is rejected.
        if (slot < 0 || slot > 15) {
            throw new CyberixException("Wrong slot");
        }
        LogWriter.snmp.debug("Started");

        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        // The index is appended as the last sub-identifier of the RebootCommand OID and set to
        // unsigned 1; checkSnmpResponse then examines the reply.
        pdu.add(new VariableBinding(new OID(OidsPP4x.RebootCommand).append(slot),
                new UnsignedInteger32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));

        LogWriter.snmp.debug("Finished");
    }

}
