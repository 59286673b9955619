/*
 * Sorts PON device type strings into the 16-port family, the 8-port family and the LTX/LTP-N
 * group, and builds the ONT command sent to a device. Every type check first normalizes the
 * string, then looks it up in the two sets or tests its prefix. The subtype variants only
 * delegate, so types and subtypes follow one rule.
 */
package org.cyberix.ems.web.common.module.pon.common;

import java.util.Map;
import java.util.Set;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.slot.SlotObj;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;

/**
 * Helpers shared by the PON modules: which LTP/LTX family a type name belongs to, and the ONT
 * command that the TL1 and group operations send to a device.
 *
 * The type checks accept a full type ("LTP.16N"), a type and subtype ("LTP 16N", "LTP16N") or a
 * subtype alone ("16N"); case and separators are ignored.
 */
public final class CommonPonTools {

    /** Types and subtypes of the 16-port LTP-N and LTX. */
    private static final Set<String> TYPES_16 = Set.of("LTP16N", "LTX16", "16N", "16");
    /** Types and subtypes of the 8-port LTP-N and LTX. */
    private static final Set<String> TYPES_8 = Set.of("LTP8N", "LTX8", "8N", "8");


    private CommonPonTools() {
    }


    /**
     * Upper-cases the string and drops everything except A-Z and 0-9; e.g. "ltp-16n" and "LTP 16N"
     * both give "LTP16N". Null becomes an empty string, which is in neither set.
     */
    private static String normalize(final String type) {
        return type == null ? "" : type.toUpperCase().replaceAll("[^A-Z0-9]", "");
    }


    /**
     * Example: "LTX.16" gives "LTX16", which is in TYPES_16. "LTP.16" gives "LTP16", which is not,
     * so an LTP counts here only with the N.
     */
    public static boolean is16TypeDevice(final String type) {
        return TYPES_16.contains(normalize(type));
    }


    public static boolean is8TypeDevice(final String type) {
        return TYPES_8.contains(normalize(type));
    }


    /**
     * Follows the same rule as is16TypeDevice, since the subtypes are already among the accepted
     * strings.
     */
    public static boolean is16SubtypeDevice(final String subtype) {
        return is16TypeDevice(subtype);
    }


    public static boolean is8SubtypeDevice(final String subtype) {
        return is8TypeDevice(subtype);
    }


    /**
     * @return true for an LTX or an LTP of the N family (LTP-16N, LTP-8N)
     */
    public static boolean isLtxOrLtpType(final String type) {
        // Order matters. An LTX prefix alone is enough; an LTP prefix also needs a trailing N, so
        // "LTP.16N" passes and "LTP16" fails.
        final String t = normalize(type);
        if (t.startsWith("LTX")) {
            return true;
        }
        if (t.startsWith("LTP")) {
            return t.endsWith("N");
        }
        // Anything else passes only as a bare subtype, so strings that normalize to "16N", "16",
        // "8N" or "8" all count.
        return TYPES_16.contains(t) || TYPES_8.contains(t);
    }


    public static boolean isLtxOrLtpNSubtype(final String subtype) {
        return isLtxOrLtpType(subtype);
    }


    public static boolean isNotLtxOrLtpNSubtype(final String subtype) {
        return !isLtxOrLtpNSubtype(subtype);
    }


    /**
     * Builds the command that applies ONT parameters to a PON device. For a board in a chassis
     * slot the command goes to the chassis with the slot number; otherwise to the device itself.
     *
     * @param user      user that runs the command
     * @param sessionId session of the user
     * @param ponObj    the PON device or board
     * @param action    action of the command (e.g. SET_ONT_CONFIG)
     * @param container ONT parameters by name
     * @param serial    serial number of the ONT
     * @return the command, ready to be handled
     */
    public static Command createProcessOntCommand(final User user, final String sessionId, final SnmpObj ponObj,
            final String action, final Map<String, PropItem> container, final String serial) {
        // ponObj must not be null, since it is used first here. Both the command and the function
        // carry the device's full object type.
        final Command command = new Command(action, ponObj.getFullObjType(), user, sessionId);
        final OntFunction function = new OntFunction();
        function.setMethodName(action);
        function.setSerialNumber(serial);
        function.setContainer(container);
        function.setFullDeviceType(ponObj.getFullObjType());
        // The function also carries a tree object built from ponObj.
        function.setTreeObj(CommonTreeObjTools.createCyberixObj(ponObj));
        // A slot board is addressed through its chassis: objId becomes the parent id and
        // slotNumber the board's slot index. E.g. a board in slot 3 of chassis 17 gives objId 17
        // and slot 3.
        if (ponObj instanceof SlotObj) {
            function.setObjId(ponObj.getParentId());
            function.setSlotNumber(((SlotObj) ponObj).getSlotIndex());
        } else {
            function.setObjId(ponObj.getId());
            // A device addressed directly gets slot number -1.
            function.setSlotNumber(-1);
        }
        command.setFunction(function);
        return command;
    }

}
