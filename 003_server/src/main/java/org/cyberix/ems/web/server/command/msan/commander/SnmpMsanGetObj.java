package org.cyberix.ems.web.server.command.msan.commander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.msan.Fxs72SipObj;
import org.cyberix.ems.web.common.module.msan.MsanObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of MSAN objects: slot firmware list and slot port sync. OIDs: see
 * SnmpMsanSet (not taken from device documentation).
 */
public class SnmpMsanGetObj extends SnmpHandler {

    /** Reads the slot firmware file table: one FwFileInfo a row, the row index as id. */
    public List<FwFileInfo> getAllTypeFirmwareList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        List<List<VariableBinding>> rows = getTable(snmpParams, SnmpMsanSet.FW_FILE_NAME,
                Arrays.asList(SnmpMsanSet.FW_FILE_DEV_TYPE, SnmpMsanSet.FW_FILE_VERSION, SnmpMsanSet.FW_FILE_DEFAULT));
        List<FwFileInfo> result = new ArrayList<>();
        for (List<VariableBinding> row : rows) {
            FwFileInfo info = new FwFileInfo();
            for (VariableBinding vb : row) {
                if (vb == null || vb.isException()) {
                    continue;
                }
                String value = vb.getVariable().toString();
                if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_NAME)) {
                    info.setId(vb.getOid().last());
                    info.setFileName(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_DEV_TYPE)) {
                    info.setDevType(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_VERSION)) {
                    info.setBuildInfo(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_DEFAULT)) {
                    info.setActual(vb.getVariable().toInt() == 1);
                }
            }
            if (info.getFileName() != null) {
                result.add(info);
            }
        }
        logger.debug("MSAN %s: %d firmware files", snmpParams.getAddress(), result.size());
        return result;
    }

    /** Walks the port states of the slot of the board and logs them. */
    public void syncPorts(MsanObj msan, Fxs72SipObj slot, Logger logger) throws CyberixException {
        int slotNumber = slot.getSlotIndex() + 1;
        List<VariableBinding> ports = getBulkList(msan.getSnmpParams(),
                new org.snmp4j.smi.OID(SnmpMsanSet.SLOT_PORT_STATE).append(slotNumber));
        logger.info("Sync of %s slot %d: %d ports", msan.getName(), slotNumber, ports.size());
        for (VariableBinding vb : ports) {
            logger.debug("Port %s state %s", vb.getOid().last(), vb.getVariable());
        }
    }
}
