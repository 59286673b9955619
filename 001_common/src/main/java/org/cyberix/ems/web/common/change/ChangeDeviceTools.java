/*
 * Turns parsed change messages into updates of a PON device's two ONT lists: the configuration
 * list, matched by cfg tree and cfg id, and the state list of active ONTs. Each list operation
 * locks the device object, reads the list, changes it and writes it back through the setter. The
 * LTE and GPON add, delete, edit, up, down and status paths share the same generic helpers and
 * differ only in the ONT class the supplier builds. Slot messages update MA4000 boards, and the
 * create methods wrap a params object in an INFO system alert.
 */
package org.cyberix.ems.web.common.change;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.ChangeAlert;
import org.cyberix.ems.web.common.alert.ChangeOntParamsAlert;
import org.cyberix.ems.web.common.alert.ChangePonChannelParamsAlert;
import org.cyberix.ems.web.common.alert.ChangeSlotParamsAlert;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gepon.lte.NteObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.NtpObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.module.pon.ma4000.change.ChangeSlotParams;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.snmp.NteTypes;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.tools.VersionTools;

/**
 * Applies the ONT, PON channel and slot changes that devices report in traps to the device
 * objects kept by the server, and makes the change notices for the GUI.
 * <p>
 * An ONT configuration is found by its tree (channel) and id; an active ONT by its serial, else
 * by tree and id. "Up" adds or refreshes the ONT in the state list, "down" removes it.
 */
public final class ChangeDeviceTools {
    /** Subcodes of the notices (the GUI checkers are registered under them). */
    public static final String SUBCODE_ONT = "ONT_PARAMS_CHANGED";
    public static final String SUBCODE_CHANNEL = "CHANNEL_CHANGED";
    public static final String SUBCODE_SLOT = "SLOT_CHANGE";

    private ChangeDeviceTools() {
    }

    // ----- notices

    public static ChangeOntParamsAlert createChangeOntParamsAlert(ChangeOntParams params) {
        // The command text of the params becomes the alert message.
        return fill(new ChangeOntParamsAlert(params), SUBCODE_ONT, params.getCommand());
    }

    public static ChangePonChannelParamsAlert createChangePonChannelParamsAlert(ChangePonChannelParams params) {
        return fill(new ChangePonChannelParamsAlert(params), SUBCODE_CHANNEL, params.getCommand());
    }

    public static ChangeSlotParamsAlert createChangeSlotParamsAlert(ChangeSlotParams params) {
        // Slot commands are an enum, so the message is the constant name, or null when there is no
        // command.
        return fill(new ChangeSlotParamsAlert(params), SUBCODE_SLOT,
                params.getCommand() == null ? null : params.getCommand().name());
    }

    /**
     * Sets the fields shared by all change alerts: SYSTEM type, code "change_device", INFO
     * priority and FINISHED status. It returns the same alert so the creators can return it
     * directly.
     */
    private static <A extends ChangeAlert> A fill(A alert, String subcode, String message) {
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setSubcode(subcode);
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        alert.setMessage(message);
        return alert;
    }

    // ----- LTE (GePON)

    public static void processAddOntLte(ChangeOntParams params, Lte8StObj lte) {
        // NteObj::new builds the LTE ONT class for a new configuration entry.
        addConfig(params, lte, NteObj::new);
    }

    public static boolean processDelOntLte(ChangeOntParams params, Lte8StObj lte) {
        return delConfig(params, lte);
    }

    public static boolean processEditOntLte(ChangeOntParams params, Lte8StObj lte) {
        return editConfig(params, lte);
    }

    public static void processUpOntLte(ChangeOntParams params, Lte8StObj lte) {
        upOnt(params, lte, NteObj::new);
    }

    public static void processDownOntLte(ChangeOntParams params, Lte8StObj lte) {
        downOnt(params, lte);
    }

    /**
     * Returns the updated ONT so the caller can report it, or null when no active ONT matches.
     */
    public static NteObj processNewStatusOntLte(ChangeOntParams params, Lte8StObj lte) {
        return newStatus(params, lte);
    }

    // ----- GPON (LTP, PLC8)

    public static void processAddOntLtp(ChangeOntParams params, GPonObj ltp) {
        // Same flow as the LTE path, building NtpObj entries instead.
        addConfig(params, ltp, NtpObj::new);
    }

    public static boolean processDelOntLtp(ChangeOntParams params, GPonObj ltp) {
        return delConfig(params, ltp);
    }

    public static boolean processEditOntLtp(ChangeOntParams params, GPonObj ltp) {
        return editConfig(params, ltp);
    }

    public static void processUpOntLtp(ChangeOntParams params, GPonObj ltp) {
        upOnt(params, ltp, NtpObj::new);
    }

    public static void processDownOntLtp(ChangeOntParams params, GPonObj ltp) {
        downOnt(params, ltp);
    }

    public static NtpObj processNewStatusOnt(ChangeOntParams params, GPonObj ltp) {
        return newStatus(params, ltp);
    }

    /** New RSSI of an active ONT; the ONT, or null when it is not known. */
    public static NtpObj processNewRSSIOnt(ChangeOntParams params, GPonObj ltp) {
        NtpObj ont = findState(params, ltp);
        // A message without RSSI text leaves the stored value unchanged.
        if (ont != null && params.getRssi() != null) {
            try {
                // RSSI arrives as text and is trimmed and parsed; for example, " -21.5 " gives
                // -21.5.
                ont.setRSSI(Double.valueOf(params.getRssi().trim()));
            } catch (NumberFormatException e) {
                // Unparsable text clears the stored RSSI to null rather than keeping the old
                // value.
                ont.setRSSI(null);
            }
        }
        return ont;
    }

    /** New video receive power of an active ONT; the ONT, or null when it is not known. */
    public static NtpObj processNewVideoRxPowerOnt(ChangeOntParams params, GPonObj ltp) {
        NtpObj ont = findState(params, ltp);
        if (ont != null) {
            // The params value is a primitive float, so a message that did not set it still writes
            // the default 0.0.
            ont.setVideoRxPower(params.getVideoRxPower());
        }
        return ont;
    }

    /**
     * A disabled PON channel has no active ONTs: they leave the state list. True when the
     * message was read (no parse error).
     */
    public static boolean processDisablePonChannelStatus(ChangePonChannelParams params, GPonObj ltp) {
        // A message that failed to parse removes nothing.
        if (params.hasError()) {
            return false;
        }
        synchronized (ltp) {
            List<NtpObj> states = ltp.getGlobalNteStateList();
            // Matches the state tree against the channel number alone; the slot in the params
            // takes no part.
            states.removeIf(o -> o.getStateTreeId() == params.getChannel());
            // Writes the list back through the setter, as every list operation here does.
            ltp.setGlobalNteStateList(states);
        }
        return true;
    }

    // ----- MA4000 slots

    /**
     * New state of an MA4000 slot (numbered from 0): the board of the slot takes it, and the
     * firmware version a configuration trap gives. True when the message was read and names a
     * slot of the shelf.
     */
    public static boolean processNewStatusSlot(ChangeSlotParams params, MA4000Obj ma4000) {
        // Message slot numbers count from 0 and shelf slots from 1, hence the +1. For example,
        // message slot 2 reads getSlot(3) and is accepted only when 3 is below getSlotsSize().
        if (params.getCommand() == null || params.getCommand() == ChangeSlotParams.SlotCommand.ERROR_COMMAND
                || params.getSlotNumber() < 0 || params.getSlotNumber() + 1 >= ma4000.getSlotsSize()) {
            return false;
        }
        SnmpObj slot = ma4000.getSlot(params.getSlotNumber() + 1);
        // Only PLCObj boards take the state and firmware; any other slot object changes nothing,
        // and true is still returned.
        if (slot instanceof PLCObj) {
            // A lost-slot alarm forces the state "Lost"; otherwise the state's toString is used.
            // With no state, the board keeps its current state.
            String state = params.getCommand() == ChangeSlotParams.SlotCommand.MA4000_ALARM_SLOT_LOST
                    ? "Lost" : params.getState() == null ? null : params.getState().toString();
            if (state != null) {
                ((PLCObj) slot).setBoardState(state);
            }
            if (params.getFwVersion() != null) {
                slot.setRealVersion(VersionTools.createVersion(params.getFwVersion()));
            }
        }
        return true;
    }

    // ----- common work on the ONT lists

    private static <T extends OntCommonObj> void addConfig(ChangeOntParams p, PonDeviceObj<T> dev, Supplier<T> maker) {
        synchronized (dev) {
            List<T> list = dev.getGlobalNteConfigList();
            // Drops any entry with the same tree and id first, so an add for a known ONT replaces
            // it instead of duplicating it.
            list.removeIf(o -> o.getCfgTreeId() == p.getTree() && o.getCfgId() == p.getId());
            // A fresh object is built, so fields the message does not carry are reset rather than
            // kept from the replaced entry.
            T ont = maker.get();
            ont.setParentId(dev.getId());
            ont.setPonDevName(dev.getName());
            ont.setPonDevIP(dev.getIpAddress());
            ont.setSlotNumber(p.getSlotNumber());
            ont.setCfgTreeId(p.getTree());
            ont.setCfgId(p.getId());
            // Marks the ONT as configured; createDate records when the server handled the message.
            ont.setHaveConfig(true);
            ont.setCreateDate(new Date());
            applyConfig(p, ont);
            list.add(ont);
            dev.setGlobalNteConfigList(list);
        }
    }

    private static <T extends OntCommonObj> boolean delConfig(ChangeOntParams p, PonDeviceObj<T> dev) {
        synchronized (dev) {
            List<T> list = dev.getGlobalNteConfigList();
            // removeIf reports whether anything matched, so false means no configuration with that
            // tree and id existed.
            boolean removed = list.removeIf(o -> o.getCfgTreeId() == p.getTree() && o.getCfgId() == p.getId());
            dev.setGlobalNteConfigList(list);
            return removed;
        }
    }

    private static <T extends OntCommonObj> boolean editConfig(ChangeOntParams p, PonDeviceObj<T> dev) {
        synchronized (dev) {
            // Changes the first matching entry in place; with no match, nothing is added and false
            // is returned.
            for (T o : dev.getGlobalNteConfigList()) {
                if (o.getCfgTreeId() == p.getTree() && o.getCfgId() == p.getId()) {
                    applyConfig(p, o);
                    return true;
                }
            }
            return false;
        }
    }

    private static void applyConfig(ChangeOntParams p, OntCommonObj ont) {
        // The serial fills the name, serial and PON MAC alike; findState later matches on the
        // serial and the PON MAC.
        if (p.getSerialNumber() != null) {
            ont.setName(p.getSerialNumber());
            ont.setSerialNumber(p.getSerialNumber());
            ont.setPonMac(p.getSerialNumber());
        }
        if (p.getDescr() != null) {
            ont.setDescription(p.getDescr());
        }
        if (p.getOntType() != null) {
            // The type text is mapped through NteTypes.getTypeByName.
            ont.setOntType(NteTypes.getTypeByName(p.getOntType()));
        }
    }

    private static <T extends OntCommonObj> void upOnt(ChangeOntParams p, PonDeviceObj<T> dev, Supplier<T> maker) {
        synchronized (dev) {
            // An ONT already known by serial, or by tree and id, is updated rather than added
            // again.
            T ont = findState(p, dev);
            List<T> list = dev.getGlobalNteStateList();
            if (ont == null) {
                ont = maker.get();
                ont.setParentId(dev.getId());
                ont.setPonDevName(dev.getName());
                ont.setPonDevIP(dev.getIpAddress());
                ont.setName(p.getSerialNumber());
                ont.setSerialNumber(p.getSerialNumber());
                ont.setPonMac(p.getSerialNumber());
                // The new object is appended before the shared fields are set; it is the same
                // object, so the settings below still reach the list entry.
                list.add(ont);
            }
            // Tree and id go to the state fields, which findState and the channel removal match
            // on; the configuration fields stay untouched.
            ont.setSlotNumber(p.getSlotNumber());
            ont.setStateTreeId(p.getTree());
            ont.setStateId(p.getId());
            ont.setHaveStatus(true);
            // lastActive records the time this message was handled.
            ont.setLastActive(new Date());
            // Optional values are applied only when the message carries them, so earlier values
            // are kept otherwise.
            if (p.getStatus() != null) {
                ont.setState(NtpStates.getByName(p.getStatus()));
            }
            if (p.getFwVersion() != null) {
                ont.setRealVersionStr(p.getFwVersion());
            }
            if (p.getHwVersion() != null) {
                ont.setHwVersion(p.getHwVersion());
            }
            dev.setGlobalNteStateList(list);
        }
    }

    private static <T extends OntCommonObj> void downOnt(ChangeOntParams p, PonDeviceObj<T> dev) {
        synchronized (dev) {
            T ont = findState(p, dev);
            if (ont != null) {
                List<T> list = dev.getGlobalNteStateList();
                for (Iterator<T> it = list.iterator(); it.hasNext(); ) {
                    // Removes by identity, so only the exact object that findState returned leaves
                    // the list.
                    if (it.next() == ont) {
                        it.remove();
                    }
                }
                dev.setGlobalNteStateList(list);
            }
        }
    }

    private static <T extends OntCommonObj> T newStatus(ChangeOntParams p, PonDeviceObj<T> dev) {
        synchronized (dev) {
            T ont = findState(p, dev);
            // With no status text, the ONT is returned unchanged and lastActive is not refreshed.
            if (ont != null && p.getStatus() != null) {
                ont.setState(NtpStates.getByName(p.getStatus()));
                ont.setLastActive(new Date());
            }
            return ont;
        }
    }

    /** Active ONT by serial (PON MAC), else by tree and id; null when none. */
    private static <T extends OntCommonObj> T findState(ChangeOntParams p, PonDeviceObj<T> dev) {
        List<T> list = dev.getGlobalNteStateList();
        // The serial is compared case-insensitively with both the serial number and the PON MAC,
        // since applyConfig and upOnt write it into both.
        if (p.getSerialNumber() != null) {
            for (T o : list) {
                if (p.getSerialNumber().equalsIgnoreCase(o.getSerialNumber())
                        || p.getSerialNumber().equalsIgnoreCase(o.getPonMac())) {
                    return o;
                }
            }
        }
        // Fallback when there is no serial or no entry carries it: the first entry with the same
        // state tree and id.
        for (T o : list) {
            if (o.getStateTreeId() == p.getTree() && o.getStateId() == p.getId()) {
                return o;
            }
        }
        return null;
    }
}
