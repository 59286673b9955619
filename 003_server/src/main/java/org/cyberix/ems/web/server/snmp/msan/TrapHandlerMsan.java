/*
 * Turns the integer fields of SNMP alerts into readable text. getPortNameByNumber maps a port
 * number to a label. The two public handlers take an AlertCyberix that has to be an SnmpAlert,
 * read its integer message parameters and overwrite its message. FW_UPDATE_STATE_V2 picks a
 * localized Msg text from parameter 1, and ALARM_NSSR_STATUS builds a sent or failed text from
 * parameter 2 through getFsmRCodeString. No state is kept between calls; each handler only changes
 * the alert it is given.
 */
package org.cyberix.ems.web.server.snmp.msan;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.lang.Msg;

public class TrapHandlerMsan {

    /**
     * The numbering is sparse. Entries 29–56 repeat the layout of 1–28 with unit 2 in place of
     * unit 1, offset by 28: 1 gives "Slot-port 1/7" and 29 gives "Slot-port 2/7", and 25 and 53
     * both give a "Stack-port". Entries 65–80 give "Slot-channel" followed by the port minus 65,
     * so 70 gives "Slot-channel 5".
     */
    public static String getPortNameByNumber(int port) {
        switch (port) {
            case 1: return "Slot-port 1/7";
            case 2: return "Slot-port 1/8";
            case 3: return "Slot-port 1/6";
            case 4: return "Slot-port 1/9";
            case 5: return "Slot-port 1/5";
            case 6: return "Slot-port 1/10";
            case 7: return "Slot-port 1/4";
            case 8: return "Slot-port 1/11";
            case 11: return "Slot-port 1/3";
            case 12: return "Slot-port 1/12";
            case 13: return "Slot-port 1/2";
            case 14: return "Slot-port 1/13";
            case 15: return "Slot-port 1/1";
            case 16: return "Slot-port 1/14";
            case 17: return "Slot-port 1/0";
            case 18: return "Slot-port 1/15";
            case 21: return "Front-port 1/3";
            case 22: return "Front-port 1/4";
            case 23: return "Front-port 1/5";
            case 24: return "Front-port 1/6";
            case 25: return "Stack-port 1/0";
            case 26: return "Front-port 1/2";
            case 27: return "Front-port 1/0";
            case 28: return "Front-port 1/1";
            case 29: return "Slot-port 2/7";
            case 30: return "Slot-port 2/8";
            case 31: return "Slot-port 2/6";
            case 32: return "Slot-port 2/9";
            case 33: return "Slot-port 2/5";
            case 34: return "Slot-port 2/10";
            case 35: return "Slot-port 2/4";
            case 36: return "Slot-port 2/11";
            case 39: return "Slot-port 2/3";
            case 40: return "Slot-port 2/12";
            case 41: return "Slot-port 2/2";
            case 42: return "Slot-port 2/13";
            case 43: return "Slot-port 2/1";
            case 44: return "Slot-port 2/14";
            case 45: return "Slot-port 2/0";
            case 46: return "Slot-port 2/15";
            case 49: return "Front-port 2/3";
            case 50: return "Front-port 2/4";
            case 51: return "Front-port 2/5";
            case 52: return "Front-port 2/6";
            case 53: return "Stack-port 2/0";
            case 54: return "Front-port 2/2";
            case 55: return "Front-port 2/0";
            case 56: return "Front-port 2/1";
            case 65: return "Slot-channel 0";
            case 66: return "Slot-channel 1";
            case 67: return "Slot-channel 2";
            case 68: return "Slot-channel 3";
            case 69: return "Slot-channel 4";
            case 70: return "Slot-channel 5";
            case 71: return "Slot-channel 6";
            case 72: return "Slot-channel 7";
            case 73: return "Slot-channel 8";
            case 74: return "Slot-channel 9";
            case 75: return "Slot-channel 10";
            case 76: return "Slot-channel 11";
            case 77: return "Slot-channel 12";
            case 78: return "Slot-channel 13";
            case 79: return "Slot-channel 14";
            case 80: return "Slot-channel 15";
            // Numbers with no case all land here and get the same fixed text instead of an
            // exception. These include 0, 9, 10, 19, 20, 37, 38, 47, 48, 57–64, anything above 80
            // and any negative value.
            default:
                return "Unknown port (review ifTable)";
        }
    }

    /**
     * param1 selects the state text. param3 is read only when param1 is 4, so its value has no
     * effect for any other state.
     */
    private static String getUpdateStateDescriptByParam(int param1, int param3) {
        switch (param1) {
            // States 0 and 1 share one message key and differ only in the argument "Master" or
            // "Slave". States 2 and 3 follow the same pattern with a second key.
            case 0:
                return Msg.getMessage("server.TrapHandlerMsan.pp4g3xset", new Object[]{"Master"});
            case 1:
                return Msg.getMessage("server.TrapHandlerMsan.pp4g3xset", new Object[]{"Slave"});
            case 2:
                return Msg.getMessage("server.TrapHandlerMsan.slotfwset", new Object[]{"Master"});
            case 3:
                return Msg.getMessage("server.TrapHandlerMsan.slotfwset", new Object[]{"Slave"});
            case 4:
                return Msg.getMessage("server.TrapHandlerMsan.load_continue", new Object[]{param3});
            case 5:
                return Msg.getMessage("server.TrapHandlerMsan.file_load_ok");
            // An unknown state is passed to the message as its argument, so a value such as 9
            // still shows up in the text.
            default:
                return Msg.getMessage("server.TrapHandlerMsan.unknownstate", new Object[]{param1});
        }
    }

    /**
     * A null alert is ignored. Because of the cast, an alert that is not an SnmpAlert throws
     * ClassCastException before its message is touched. Otherwise the old message is replaced
     * entirely by the state text, not appended to.
     */
    public static void FW_UPDATE_STATE_V2(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        final SnmpAlert snmpAlertTmp = (SnmpAlert) alert;
        alert.setMessage(getUpdateStateDescriptByParam(snmpAlertTmp.getMessageParam1(), snmpAlertTmp.getMessageParam3()));
    }

    /**
     * Maps a procedure result code to a fixed English text for codes 0 to 21. Any other code goes
     * to CommonLanguageLabel.UNKNOWN_COMMAND_F formatted with that code, so the number stays
     * visible in the result.
     */
    private static String getFsmRCodeString(int code) {
        switch (code){
            case 0: return "Success";
            case 1: return "Fail";
            case 2: return "Timeout";
            case 3: return "Nssr is not possible";
            case 4: return "Slave upgrade fail";
            case 5: return "Slave fall timeout";
            case 6: return "Slave raise timeout";
            case 7: return "Master upgrade fail";
            case 8: return "Master raise timeout";
            case 9: return "Slave config apply timeout";
            case 10: return "Slave verify timeout";
            case 11: return "Self restart timeout";
            case 12: return "Master fall timeout";
            case 13: return "Master config apply timeout";
            case 14: return "Master verify timeout";
            case 15: return "Master restart check timeout";
            case 16: return "Master restart check timeout and upgrade fail";
            case 17: return "Restart check timeout";
            case 18: return "Restart check fail";
            case 19: return "Data sync send fail";
            case 20: return "Data sync rep timeout";
            case 21: return "Reboot send fail";
            default: return CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(code);
        }
    }

    /**
     * В зависимости от кода ошибки формируем текст, в случае успешного завершения процедуры полностью заменяем текст сообщения.
     * @param alert Alert для преобразования
     */
    public static void ALARM_NSSR_STATUS(AlertCyberix alert){
        if(alert == null) {
            return;
        }
        // As in FW_UPDATE_STATE_V2, a non-SnmpAlert argument fails here with ClassCastException.
        final SnmpAlert snmpAlert = (SnmpAlert) alert;
        // Only a positive parameter 2 counts as a failure. Both 0 and negative values give the
        // rebootsend text, so the "Success" text for code 0 is never reached from here. For
        // example, 5 gives the rebootfailed text carrying "Slave fall timeout".
        if(snmpAlert.getMessageParam2() > 0){
            alert.setMessage(Msg.getMessage("server.TrapHandlerMsan.rebootfailed", new Object[] {getFsmRCodeString(snmpAlert.getMessageParam2())})
        );
        }else {
            alert.setMessage(Msg.getMessage("server.TrapHandlerMsan.rebootsend"));
        }
    }
}
