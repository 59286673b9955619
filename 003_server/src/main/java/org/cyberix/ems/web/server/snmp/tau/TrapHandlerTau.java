/*
 * Static handlers rewrite the text of an incoming trap alert in place, replacing it with a
 * localized description. The new text is built from the old message text and the alert's numeric
 * parameters. Each handler returns silently on null and casts its argument to SnmpAlert, so
 * callers must pass SnmpAlert instances. Nothing is returned; the caller reads the changed message
 * from the same object.
 */
package org.cyberix.ems.web.server.snmp.tau;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.tau.PortMegacoState;
import org.cyberix.ems.web.common.module.tau.TauPortBlockCauseType;
import org.cyberix.ems.web.common.module.tau.TauPortStateType;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Class contains methods for handle system traps.
 * It needs for extended traps name: change trap message
 */
public class TrapHandlerTau {

    /**
     * Handle Fxs72FansSwitchTrap.
     *
     * @param message trap message
     */
    public static void fxs72FansSwitchTrap_handler(AlertCyberix message) {
        if (message == null) {
            return;
        }
        String state = "unknown";
        // The cast throws ClassCastException for an AlertCyberix that is not an SnmpAlert.
        SnmpAlert snmpMessage = (SnmpAlert) message;
        String descript = message.getMessage();
        // Either sign of "off" is enough: the text ending with the phrase, or parameter 1 equal to
        // 0. Every other case reports the fans as enabled.
        if (descript.endsWith("Fans has been switched OFF.") ||
                snmpMessage.getMessageParam1() == 0) {
            state = Msg.getMessage("server.TrapHandlerTau.disabled");
        } else {
            state = Msg.getMessage("server.TrapHandlerTau.enabled");
        }
        message.setMessage(
                Msg.getMessage("server.TrapHandlerTau.fans", new Object[]{state}));
    }

    /**
     * Handle Fxs72VmodeSwitchTrap.
     *
     * @param message trap message
     */
    public static void fxs72VmodeSwitchTrap_handler(AlertCyberix message) {
        if (message == null) {
            return;
        }
        String state = "unknown";
        SnmpAlert snmpMessage = (SnmpAlert) message;
        // Only the text after the first 41 characters is examined; the message must be at least 41
        // characters long, or substring throws.
        String descript = message.getMessage().substring(41);
        // The text checks come before the parameter checks, so a text ending "60." reports mode 60
        // even when parameter 1 is 2.
        if (descript.endsWith("60.") || snmpMessage.getMessageParam1() == 1) {
            state = Msg.getMessage("server.TrapHandlerTau.psmode", new Object[]{"60"});
        } else if (descript.endsWith("48.") || snmpMessage.getMessageParam1() == 2) {
            state = Msg.getMessage("server.TrapHandlerTau.psmode", new Object[]{"48"});
        } else {
            state = Msg.getMessage("server.TrapHandlerTau.psmodeunknown");
        }
        message.setMessage(state);
    }

    /**
     * Handle Fxs72PortOkTrap.
     *
     * @param message trap message
     */
    public static void fxs72PortOkTrap_handler(AlertCyberix message) {
        if (message == null) {
            return;
        }
        String newState = null;
        SnmpAlert snmpMessage = (SnmpAlert) message;

        // Sources whose type contains "sip" take their state from the trap text first; all other
        // sources decode parameter 2 as a Megaco port state.
        if (snmpMessage.getSourceType().contains("sip")) {
            String descript = message.getMessage();
            // For "port 3 state=busy" the split gives "busy". For text ending in "state=", the
            // trailing empty piece is dropped, the length is 1, and the parameter lookup below is
            // used instead.
            String[] descripts = descript.split("state=");
            if (descripts.length > 1) {
                newState = descripts[1];
            }
            if (newState == null) {
                // Used only when the text has no "state=" part; an unknown number leaves newState
                // null.
                TauPortStateType portState =
                        TauPortStateType.getByNumber(snmpMessage.getMessageParam2());
                if (portState != null) {
                    newState = portState.getName();
                }
            }
        } else {
            PortMegacoState portState = PortMegacoState.getByNumber(snmpMessage.getMessageParam2());
            if (portState != null) {
                newState = portState.getName();
            }
        }
        // Parameter 1 fills the first message argument; when no state was found, a localized
        // "unknown state" text takes its place.
        String state = Msg.getMessage("server.TrapHandlerTau.portunlocked", new Object[]{
                snmpMessage.getMessageParam1(),
                newState != null ? newState
                        : Msg.getMessage("server.TrapHandlerTau.unknownstate")});
        message.setMessage(state);
    }

    /**
     * Handle Fxs72PortAlarmTrap.
     *
     * @param message trap message
     */
    public static void fxs72PortAlarmTrap_handler(AlertCyberix message) {
        if (message == null) {
            return;
        }
        String state = "unknown";
        SnmpAlert snmpMessage = (SnmpAlert) message;
        // Parameter 2 is looked up as a block cause; when no match is found, the original trap
        // text is shown instead of a cause name.
        TauPortBlockCauseType cause =
                TauPortBlockCauseType.getByNumber(snmpMessage.getMessageParam2());
        if (cause != null) {
            state = Msg.getMessage("server.TrapHandlerTau.portlocked",
                    new Object[]{snmpMessage.getMessageParam1(), cause.getName()});
        } else {
            state = Msg.getMessage("server.TrapHandlerTau.portlocked2",
                    new Object[]{snmpMessage.getMessageParam1(), message.getMessage()});
        }
        message.setMessage(state);
    }

    /**
     * Firmware update failed.
     *
     * @param message trap message
     */
    public static void FwAlarm(final AlertCyberix message) {
        if (message == null) {
            return;
        }
        final SnmpAlert data = (SnmpAlert) message;
        String error = "";
        final int errorState = data.getMessageParam1();
        // Codes 0 and 1 and unknown codes get localized text; codes 2 to 13 and 50 to 54 use fixed
        // English strings.
        switch (errorState) {
            case 0:
                error = Msg.getMessage("server.TrapHandlerVoip.error.noerror");
                break;
            case 1:
                error = Msg.getMessage("server.TrapHandlerVoip.error.unknown");
                break;
            case 2:
                error = "invalid source file argument";
                break;
            case 3:
                error = "invalid destination file argument";
                break;
            case 4:
                error = "unsupported source URL type";
                break;
            case 5:
                error = "unsupported destination URL type";
                break;
            case 6:
                error = "cannot stat";
                break;
            case 7:
                error = "path is not valid for unit";
                break;
            case 8:
                error = "copying from slot not supported";
                break;
            case 9:
                error = "tftp get copying file failed";
                break;
            case 10:
                error = "tftp put copying file failed";
                break;
            case 11:
                error = "destination is a directory";
                break;
            case 12:
                error = "filename too long";
                break;
            case 13:
                error = "update_fw return on install is not ok";
                break;
            case 50:
                error = "no hash-file";
                break;
            case 51:
                error = "incorrect hash-file";
                break;
            case 52:
                error = "incorrect image";
                break;
            case 53:
                error = "can't clear memory";
                break;
            case 54:
                error = "mount error";
                break;
            default:
                error = Msg.getMessage("server.TrapHandlerVoip.error.unknown");
        }

        String fileName = "";
        // The file name is the first two space-separated words joined by one space; for "image.bin
        // loaded now" it is "image.bin loaded", and a single word is used as it stands.
        final String[] files = message.getMessage().split(" ");
        if (files.length > 1) {
            fileName = Convert.concatObj(new Object[]{files[0], " ", files[1]});
        } else {
            fileName = files[0];
        }
        message.setMessage(Msg.getMessage("server.TrapHandlerTau.error.fwupdated", new Object[]{fileName, error}));
    }

    /**
     * Firmware updated.
     *
     * @param message trap message
     */
    public static void FwOk(final AlertCyberix message) {
        if (message == null) {
            return;
        }
        String fileName = "";
        // Same file-name rule as FwAlarm: at most the first two space-separated words of the trap
        // text.
        final String[] files = message.getMessage().split(" ");
        if (files.length > 1) {
            fileName = Convert.concatObj(new Object[]{files[0], " ", files[1]});
        } else {
            fileName = files[0];
        }
        message.setMessage(Msg.getMessage("server.TrapHandlerTau.fwupdated", new Object[]{fileName}));
    }
}
