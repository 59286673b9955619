/*
 * Models the chassis as a device that owns a fixed table of slot objects, a list of uplink ports,
 * switch info and a terminal VLAN map. getSlot turns out-of-range numbers into null, and
 * getRealDevice builds on it to route a 0-based slot number either to a board or back to the
 * chassis. The port lookups read only the uplink list, so they give real results only after
 * setPp4xPorts has filled it.
 */
package org.cyberix.ems.web.common.module.pon.ma4000;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cyberix.ems.web.common.ISlotsOwner;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.common.PonType;
import org.cyberix.ems.web.common.module.pon.gpon.TerminalVlansSupport;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * The MA4000 chassis: the PP4X switch pair and the boards in its slots. Slots are numbered from
 * 1 (slot 0 of the device is getSlot(1)); index 0 of the slot table is unused.
 */
public class MA4000Obj extends PonDeviceObj<NtpObj> implements ISlotsOwner, TerminalVlansSupport {

    private static final long serialVersionUID = 1L;

    /** Number of board slots of the chassis. */
    public static final int SLOT_COUNT = 16;

    /** Returned by getPp4xPortByName for a name that the PP4X has no port for. */
    public static final PP4XPort UNKNOWN_PP4X_PORT = new PP4XPort(-1, "unknown");

    /**
     * Length 17 (SLOT_COUNT + 1), so slot numbers 1..16 index the table directly.
     */
    private final SnmpObj[] slots = new SnmpObj[SLOT_COUNT + 1];
    /**
     * setPp4xPorts replaces this list rather than merging into it. Its order is the selector
     * order.
     */
    private List<PP4XPort> pp4xPorts = new ArrayList<>();
    private Pp4xInfo pp4x = new Pp4xInfo();
    private boolean syncShelfStatus;
    private Map<Integer, String> terminalVlans = new HashMap<>();


    public MA4000Obj() {
    }


    @Override
    public PonType getPonType() {
        return PonType.SLOTS;
    }


    @Override
    public boolean hasSlots() {
        return true;
    }


    /**
     * @return the board in slot slotNumber + 1, or this chassis when the slot is empty
     */
    @Override
    public SnmpObj getRealDevice(final int slotNumber) {
        // E.g. slotNumber 0 reads slot 1 and 15 reads slot 16. A value of 16 or more reaches past
        // the table, so getSlot gives null and the chassis itself is returned, as for an empty
        // slot.
        final SnmpObj slot = getSlot(slotNumber + 1);
        return slot != null ? slot : this;
    }


    /**
     * @return size of the slot table: the slot count plus the unused index 0
     */
    @Override
    public int getSlotsSize() {
        return slots.length;
    }


    /**
     * @return the board in this slot (numbered from 1), or null
     */
    @Override
    public SnmpObj getSlot(final int slotNumber) {
        // Checked against the table length, so numbers 0..16 are read and any other number gives
        // null instead of throwing.
        if (slotNumber < 0 || slotNumber >= slots.length) {
            return null;
        }
        return slots[slotNumber];
    }


    public void setSlot(final int slotNumber, final SnmpObj slot) {
        // Unlike getSlot, this does no bounds check: a number outside 0..16 throws
        // ArrayIndexOutOfBoundsException. Passing null clears the slot.
        slots[slotNumber] = slot;
    }


    /**
     * @return the boards present, in slot order
     */
    public Collection<SnmpObj> getSlots() {
        final List<SnmpObj> result = new ArrayList<>();
        // Skips null entries but keeps an EmptySlotObj, since that is an SnmpObj. The result is a
        // new list on each call.
        for (SnmpObj slot : slots) {
            if (slot != null) {
                result.add(slot);
            }
        }
        return result;
    }


    /**
     * @return the PON boards present, in slot order
     */
    public Collection<PonDeviceObj> getSlotCollection() {
        final List<PonDeviceObj> result = new ArrayList<>();
        for (SnmpObj slot : slots) {
            // instanceof skips null entries and any slot object that is not a PonDeviceObj.
            if (slot instanceof PonDeviceObj) {
                result.add((PonDeviceObj) slot);
            }
        }
        return result;
    }


    public Pp4xInfo getPp4x() {
        return pp4x;
    }


    public void setPp4x(final Pp4xInfo pp4x) {
        this.pp4x = pp4x;
    }


    public List<PP4XPort> getPp4xPorts() {
        return pp4xPorts;
    }


    public void setPp4xPorts(final Collection<PP4XPort> ports) {
        // Copies into a new ArrayList, so later changes to the caller's collection do not show
        // here. Null gives an empty list.
        pp4xPorts = ports == null ? new ArrayList<>() : new ArrayList<>(ports);
    }


    /**
     * @return the uplink port with this interface name, or UNKNOWN_PP4X_PORT
     */
    public PP4XPort getPp4xPortByName(final String name) {
        for (PP4XPort port : pp4xPorts) {
            // Exact, case-sensitive match. Ports with a null name are skipped, and a null argument
            // never matches, so it yields UNKNOWN_PP4X_PORT.
            if (port.getName() != null && port.getName().equals(name)) {
                return port;
            }
        }
        return UNKNOWN_PP4X_PORT;
    }


    /**
     * Maps a 1-based uplink port selector to the port's ifTable index; other values are returned
     * as they are.
     */
    public int getPp4xTableIndexBySelector(final int selector) {
        // E.g. with three ports, selector 2 gives the second port's id, while 0, 4 or a negative
        // selector comes back unchanged.
        if (selector >= 1 && selector <= pp4xPorts.size()) {
            return pp4xPorts.get(selector - 1).getId();
        }
        return selector;
    }


    /**
     * @return the ifTable indexes of the uplink ports, as decimal strings
     */
    public List<String> getPp4xTableIndexList() {
        final List<String> result = new ArrayList<>();
        for (PP4XPort port : pp4xPorts) {
            result.add(Integer.toString(port.getId()));
        }
        return result;
    }


    /**
     * @return true when the shelf (slot) configuration has been read from the device
     */
    public boolean isSyncShelfStatus() {
        return syncShelfStatus;
    }


    public void setSyncShelfStatus(final boolean syncShelfStatus) {
        this.syncShelfStatus = syncShelfStatus;
    }


    @Override
    public Map<Integer, String> getTerminalVlans() {
        return terminalVlans;
    }


    @Override
    public void setTerminalVlans(final Map<Integer, String> terminalVlans) {
        // The given map is stored by reference; null becomes an empty HashMap.
        this.terminalVlans = terminalVlans == null ? new HashMap<>() : terminalVlans;
    }

}
