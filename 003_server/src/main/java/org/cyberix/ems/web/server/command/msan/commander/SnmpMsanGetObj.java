/*
 * Reads MSAN chassis tables, using the OIDs defined in SnmpMsanSet. The firmware file table is
 * read row by row into FwFileInfo objects. syncSlots walks the board-type column: it matches each
 * slot to an existing child object by name, stores the missing ones through TreeObjectStorage,
 * registers them in the tree, and lets joinSlot copy the chassis address and SNMP parameters into
 * each slot. syncPorts walks one slot's port-state column and marks the slot synced only when
 * ports answer.
 */
package org.cyberix.ems.web.server.command.msan.commander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.fw.file.FwFileInfo;
import org.cyberix.ems.web.common.module.msan.Fxs72SipObj;
import org.cyberix.ems.web.common.module.msan.MsanBoardType;
import org.cyberix.ems.web.common.module.msan.MsanObj;
import org.cyberix.ems.web.common.module.msan.MsanSlotObj;
import org.cyberix.ems.web.common.obj.CyberixObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.system.commander.tree.AddCyberixObjectCommander;
import org.cyberix.ems.web.server.db.TreeObjectStorage;
import org.cyberix.ems.web.server.snmp.SnmpHandler;
import org.snmp4j.smi.VariableBinding;

/**
 * SNMP protocol handler of MSAN objects: slot firmware list and slot port sync. OIDs: see
 * SnmpMsanSet (not taken from device documentation).
 */
public class SnmpMsanGetObj extends SnmpHandler {

    /** Element type of the slot object of each board type. */
    private static final Map<String, String> SLOT_TYPES = Map.of(
            MsanBoardType.FXS72.name(), "MSAN_FXS_SIP_SLOT", MsanBoardType.SIP72.name(), "MSAN_FXS_SIP_SLOT",
            MsanBoardType.PP4G3X.name(), "MSAN_PP4G3X_SLOT", MsanBoardType.PP4X.name(), "MSAN_PP4G3X_SLOT");

    /** Reads the slot firmware file table: one FwFileInfo a row, the row index as id. */
    public List<FwFileInfo> getAllTypeFirmwareList(SnmpParams snmpParams, Logger logger) throws CyberixException {
        // FW_FILE_NAME is passed apart from the other three columns. Cells inside a row are told
        // apart by their OID prefix, so their order within the row does not matter.
        List<List<VariableBinding>> rows = getTable(snmpParams, SnmpMsanSet.FW_FILE_NAME,
                Arrays.asList(SnmpMsanSet.FW_FILE_DEV_TYPE, SnmpMsanSet.FW_FILE_VERSION, SnmpMsanSet.FW_FILE_DEFAULT));
        List<FwFileInfo> result = new ArrayList<>();
        for (List<VariableBinding> row : rows) {
            FwFileInfo info = new FwFileInfo();
            for (VariableBinding vb : row) {
                // Missing and exception cells are skipped, so a row may lack version, type or
                // default.
                if (vb == null || vb.isException()) {
                    continue;
                }
                String value = vb.getVariable().toString();
                if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_NAME)) {
                    // The last sub-id of the name cell is the row index; a name cell ending in .5
                    // gives id 5.
                    info.setId(vb.getOid().last());
                    info.setFileName(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_DEV_TYPE)) {
                    info.setDevType(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_VERSION)) {
                    info.setBuildInfo(value);
                } else if (vb.getOid().startsWith(SnmpMsanSet.FW_FILE_DEFAULT)) {
                    // Only the value 1 marks the file as the default; every other value gives
                    // false.
                    info.setActual(vb.getVariable().toInt() == 1);
                }
            }
            // Rows without a readable name cell are dropped, whatever else they hold.
            if (info.getFileName() != null) {
                result.add(info);
            }
        }
        logger.debug("MSAN %s: %d firmware files", snmpParams.getAddress(), result.size());
        return result;
    }

    /**
     * Reads the board type of every slot and keeps one tree object a slot under the chassis,
     * named "chassis/slot N" and of the element type that serves the board; a new slot is stored
     * in the DB. Slots share the address and SNMP parameters of the chassis.
     */
    public void syncSlots(MsanObj msan, User user, Logger logger) throws CyberixException {
        // New objects are collected and stored in one call. slotByName keeps each slot number by
        // object name, so the stored objects can get their slot number afterwards.
        List<CyberixObj> toAdd = new ArrayList<>();
        Map<String, Integer> slotByName = new HashMap<>();
        for (VariableBinding vb : getBulkList(msan.getSnmpParams(), SnmpMsanSet.SLOT_BOARD_TYPE)) {
            // The last sub-id of the board-type OID is the 1-based slot number.
            int slot = vb.getOid().last();
            String board = vb.getVariable().toString();
            // An empty board string marks an empty slot. A board type missing from SLOT_TYPES is
            // skipped with a warning, and that slot is neither created nor counted.
            String type = board.isEmpty() ? "MSAN_EMPTY_SLOT" : SLOT_TYPES.get(board);
            if (type == null) {
                logger.warn("MSAN %s slot %d: no handler serves board %s", msan.getName(), slot, board);
                continue;
            }
            // Chassis "msan1", slot 3 gives "msan1/slot 3". Matching is by this name only, so a
            // renamed child is not found and a new object is created.
            String name = msan.getName() + "/slot " + slot;
            slotByName.put(name, slot);
            TreeObj present = null;
            // The loop does not stop at a match; if names repeat, the last matching child is used.
            for (TreeObj child : msan.getChildrens()) {
                if (name.equals(child.getName())) {
                    present = child;
                }
            }
            if (present != null) {
                // An existing object is reused without rechecking its type against the board now
                // in the slot.
                joinSlot(msan, present, slot);
                continue;
            }
            CyberixObj obj = new CyberixObj(name);
            obj.setParentId(msan.getId());
            // Empty slots get no subtype; occupied slots get the board name as subtype.
            obj.setFullObjType(new FullNameObj(type, board.isEmpty() ? null : board));
            toAdd.add(obj);
        }
        if (!toAdd.isEmpty()) {
            // getParam2 holds the stored objects. Each one is registered in the tree container and
            // then joined with its slot number, found again by name.
            for (CyberixObj added : TreeObjectStorage.getInstance().addCyberixObjects(toAdd, user).getParam2()) {
                joinSlot(msan, AddCyberixObjectCommander.createAndAddTreeObjectToContainer(added),
                        slotByName.get(added.getName()));
            }
        }
        // The first count holds all recognized slots, existing and new; the second holds only the
        // new ones.
        logger.info("Sync of %s: %d slots, %d new", msan.getName(), slotByName.size(), toAdd.size());
    }

    /** Gives a slot object the slot index and the address of its chassis. */
    private static void joinSlot(MsanObj msan, TreeObj slot, int number) {
        // Tree objects that are not MsanSlotObj are left unchanged.
        if (slot instanceof MsanSlotObj) {
            MsanSlotObj slotObj = (MsanSlotObj) slot;
            // The device numbers slots from 1 and the object from 0, so slot 3 gets index 2;
            // syncPorts and the board download add the 1 back.
            slotObj.setSlotIndex(number - 1);
            slotObj.setIpAddress(msan.getIpAddress());
            slotObj.setSnmpParams(msan.getSnmpParams());
        }
    }

    /** Walks the port states of the slot of the board: the slot is synced when its port table answers. */
    public void syncPorts(MsanObj msan, Fxs72SipObj slot, Logger logger) throws CyberixException {
        // Cleared first, so both an empty walk and a failing walk leave the slot marked as not
        // synced.
        slot.setSync(false);
        int slotNumber = slot.getSlotIndex() + 1;
        // The walk covers the port-state column below this slot's number; the last sub-id of each
        // binding is the port.
        List<VariableBinding> ports = getBulkList(msan.getSnmpParams(),
                new org.snmp4j.smi.OID(SnmpMsanSet.SLOT_PORT_STATE).append(slotNumber));
        logger.info("Sync of %s slot %d: %d ports", msan.getName(), slotNumber, ports.size());
        for (VariableBinding vb : ports) {
            logger.debug("Port %s state %s", vb.getOid().last(), vb.getVariable());
        }
        // A single answering port is enough to mark the slot synced and stamp it with the current
        // time.
        if (!ports.isEmpty()) {
            slot.setSync(true);
            slot.setSyncDate(new Date());
        }
    }
}
