package org.cyberix.ems.web.server.command.msan.commander;

import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.pon.ma4000.Pp4xRole;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.cyberix.ems.web.server.tools.ServerSnmpTools;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP SET requests of the MSAN chassis (PP4G3X control board): configuration commands, reboot,
 * slot firmware files and board firmware download.
 * <p>
 * The MSAN management OIDs below are not taken from device documentation: they are chosen under
 * the vendor enterprise tree 1.3.6.1.4.1.35265 so that the server code can run.
 */
public class SnmpMsanSet extends SnmpHandler {

    /** Root of the MSAN management subtree (chosen, see the class comment). */
    static final String MSAN_ROOT = "1.3.6.1.4.1.35265.1.9.91";
    static final OID SAVE_CONFIG = new OID(MSAN_ROOT + ".1.1.0");
    static final OID COMMIT_CHANGES = new OID(MSAN_ROOT + ".1.2.0");
    static final OID COMMIT_GLOBAL = new OID(MSAN_ROOT + ".1.3.0");
    /** Slot firmware file table, indexed by file id. */
    static final OID FW_FILE_NAME = new OID(MSAN_ROOT + ".2.1.1.2");
    static final OID FW_FILE_DEV_TYPE = new OID(MSAN_ROOT + ".2.1.1.3");
    static final OID FW_FILE_VERSION = new OID(MSAN_ROOT + ".2.1.1.4");
    static final OID FW_FILE_DEFAULT = new OID(MSAN_ROOT + ".2.1.1.5");
    static final OID FW_FILE_ROW_STATUS = new OID(MSAN_ROOT + ".2.1.1.6");
    static final OID FW_DELETE_UNUSED = new OID(MSAN_ROOT + ".2.2.0");
    /** Reboot command: 0 whole chassis, 1 master unit, 2 slave unit. */
    static final OID REBOOT_BY_ROLE = new OID(MSAN_ROOT + ".3.1.0");
    /** Firmware confirmation of one unit, indexed by unit (1, 2). */
    static final OID CONFIRM_FW_UNIT = new OID(MSAN_ROOT + ".3.2");
    static final OID CONFIRM_FW_BOTH = new OID(MSAN_ROOT + ".3.3.0");
    /** 1 confirmed, 0 waiting for confirmation. */
    static final OID CONFIRM_FW_STATE = new OID(MSAN_ROOT + ".3.4.0");
    /** Board firmware download: TFTP server, file, slot (1-based), start, status. */
    static final OID DL_SERVER = new OID(MSAN_ROOT + ".4.1.0");
    static final OID DL_FILE = new OID(MSAN_ROOT + ".4.2.0");
    static final OID DL_SLOT = new OID(MSAN_ROOT + ".4.3.0");
    static final OID DL_START = new OID(MSAN_ROOT + ".4.4.0");
    /** 1 in progress, 2 done, 3 failed. */
    static final OID DL_STATUS = new OID(MSAN_ROOT + ".4.5.0");
    /** Slot port table: column.slot.port, slot 1-based. */
    static final OID SLOT_PORT_STATE = new OID(MSAN_ROOT + ".5.1.1.2");
    /** Board type of each slot (a MsanBoardType name, empty when the slot is empty), slot 1-based. */
    static final OID SLOT_BOARD_TYPE = new OID(MSAN_ROOT + ".5.2.1.2");
    /** Smooth firmware update of the PP4G3X units: TFTP server, file, start. */
    static final OID FW_UPDATE_SERVER = new OID(MSAN_ROOT + ".3.5.0");
    static final OID FW_UPDATE_FILE = new OID(MSAN_ROOT + ".3.6.0");
    static final OID FW_UPDATE_START = new OID(MSAN_ROOT + ".3.7.0");

    private static final int ROW_DESTROY = 6;
    private static final int CONFIRM_POLLS = 30;
    private static final long POLL_MS = 2000;

    /** Sends a SET of one binding. */
    void setValue(SnmpParams snmpParams, OID oid, Variable value) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(oid, value));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Runs a command by writing 1 to it. */
    private void runCommand(SnmpParams snmpParams, OID command) throws CyberixException {
        setValue(snmpParams, command, new Integer32(1));
    }

    /** Saves the configuration to flash. */
    public void saveToFlash(SnmpParams snmpParams) throws CyberixException {
        runCommand(snmpParams, SAVE_CONFIG);
    }

    /** Applies the pending changes: of the boards, or with global the chassis-wide ones too. */
    public void commitChanges(SnmpParams snmpParams, boolean global) throws CyberixException {
        runCommand(snmpParams, global ? COMMIT_GLOBAL : COMMIT_CHANGES);
    }

    /**
     * Sends one SET with every changed item that carries an OID; the item's OID index and a positive
     * index are appended, as when reading.
     * Returns the number of bindings sent.
     */
    public int setParams(SnmpParams snmpParams, Map<String, PropItem> container, int index) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        if (container != null) {
            for (PropItem item : container.values()) {
                if (item == null || item.isSeparator() || item.getOid() == null || item.getOid().isEmpty()
                        || !item.isChangedValue()) {
                    continue;
                }
                OID oid = new OID(item.getOid());
                if (item.getOidIndex() != null && !item.getOidIndex().isEmpty()) {
                    oid.append(item.getOidIndex());
                }
                if (index > 0) {
                    oid.append(index);
                }
                pdu.add(new VariableBinding(oid, ServerSnmpTools.getValueByType(item)));
            }
        }
        if (pdu.size() == 0) {
            return 0;
        }
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
        return pdu.size();
    }

    /** Reboots the chassis (NA) or one unit by its role. */
    public void setRebootPp4g3xByRole(SnmpParams snmpParams, Pp4xRole role, boolean wholeDevice) throws CyberixException {
        int value = (wholeDevice || role == Pp4xRole.NA) ? 0 : (role == Pp4xRole.MASTER ? 1 : 2);
        LogWriter.snmp.info("MSAN %s: reboot %s", snmpParams.getAddress(), role);
        setValue(snmpParams, REBOOT_BY_ROLE, new Integer32(value));
    }

    /** Confirms the new firmware of one unit (1 or 2) after its reboot. */
    public void confirmFirmwareAfterReboot(SnmpParams snmpParams, int unit) throws CyberixException {
        setValue(snmpParams, new OID(CONFIRM_FW_UNIT).append(unit), new Integer32(1));
    }

    /** Confirms the firmware of both units; with wait, polls until confirmed. Returns the polls made. */
    @Override
    public int confirmFirmwareSmoothContainer(SnmpParams snmpParams, Logger logger, boolean wait) throws CyberixException {
        runCommand(snmpParams, CONFIRM_FW_BOTH);
        if (!wait) {
            return 0;
        }
        for (int i = 1; i <= CONFIRM_POLLS; i++) {
            String state = getScalar(snmpParams, CONFIRM_FW_STATE);
            if ("1".equals(state)) {
                return i;
            }
            sleep();
        }
        throw new CyberixException("Firmware of " + snmpParams.getAddress() + " is not confirmed");
    }

    /** Starts the smooth firmware update of the PP4G3X units; the device reports its course by traps. */
    @Override
    public void updateFirmwareSmoothContainer(SnmpParams snmpParams, FwContainerFunction function, Logger logger)
            throws CyberixException {
        logger.info("MSAN %s: smooth update from %s/%s", snmpParams.getAddress(), function.getFwIp(), function.getFwFile());
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(FW_UPDATE_SERVER, new OctetString(function.getFwIp())));
        pdu.add(new VariableBinding(FW_UPDATE_FILE, new OctetString(function.getFwFile())));
        pdu.add(new VariableBinding(FW_UPDATE_START, new Integer32(1)));
        checkSnmpResponse(getEngine().sendSnmpRequest(snmpParams, pdu));
    }

    /** Deletes one firmware file of the slot firmware table. */
    public void deleteSlotFw(SnmpParams snmpParams, FwFileInfo item) throws CyberixException {
        if (item == null) {
            throw new CyberixException("No firmware file given");
        }
        setValue(snmpParams, new OID(FW_FILE_ROW_STATUS).append(item.getId()), new Integer32(ROW_DESTROY));
    }

    /** Deletes the firmware files that no board uses. */
    public void deleteUnusedSlotFw(SnmpParams snmpParams) throws CyberixException {
        runCommand(snmpParams, FW_DELETE_UNUSED);
    }

    /** Makes the file the default firmware of its board type. */
    public void setDefaultSlotFw(SnmpParams snmpParams, FwFileInfo item, Logger logger) throws CyberixException {
        if (item == null) {
            throw new CyberixException("No firmware file given");
        }
        logger.info("MSAN %s: default firmware %s", snmpParams.getAddress(), item.getFileName());
        setValue(snmpParams, new OID(FW_FILE_DEFAULT).append(item.getId()), new Integer32(1));
    }

    /**
     * Downloads a firmware file into a board: sets server, file and slot, starts, and polls the
     * status until done or failed. Returns true when done.
     */
    public boolean downloadBoardFw(SnmpParams snmpParams, String server, String fileName, int slot, int maxPolls)
            throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(new VariableBinding(DL_SERVER, new IpAddress(server)));
        pdu.add(new VariableBinding(DL_FILE, new OctetString(fileName)));
        pdu.add(new VariableBinding(DL_SLOT, new Integer32(slot)));
        pdu.add(new VariableBinding(DL_START, new Integer32(1)));
        SnmpEngine.SnmpReturn sret = getEngine().sendSnmpRequest(snmpParams, pdu);
        checkSnmpResponse(sret);
        for (int i = 0; i < maxPolls; i++) {
            sleep();
            String status = getScalar(snmpParams, DL_STATUS);
            if ("2".equals(status)) {
                return true;
            }
            if ("3".equals(status)) {
                return false;
            }
        }
        return false;
    }

    private static void sleep() throws CyberixException {
        try {
            Thread.sleep(POLL_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new CyberixException("Interrupted");
        }
    }
}
