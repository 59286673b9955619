/*
 * Rewrites firmware file load alerts into a one-line Russian text. FwAlarm appends an error
 * description chosen from parameter 1, and FwOk reports success. Both handlers take the file name
 * from the first one or two space-separated words of the incoming message.
 */
package org.cyberix.ems.web.server.snmp.msr;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.tools.Convert;

public class TrapHandlerMsr {
    /**
     * A null alert is ignored. A non-SnmpAlert argument throws ClassCastException at the cast,
     * before the message is read.
     */
    public static void FwAlarm(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        final SnmpAlert snmpAlertTmp = (SnmpAlert) alert;

        String error = "";

        // Codes 14 to 49, codes above 52 and negative codes all take the default, so they read the
        // same as code 1.
        switch (snmpAlertTmp.getMessageParam1()) {
            case 0: error = "Нет ошибки"; break;
            case 1: error = "Неизвестная ошибка"; break;
            case 2: error = "invalid source file argument"; break;
            case 3: error = "invalid destination file argument"; break;
            case 4: error = "unsupported source URL type"; break;
            case 5: error = "unsupported destination URL type"; break;
            case 6: error = "cannot stat"; break;
            case 7: error = "path is not valid for unit"; break;
            case 8: error = "copying from slot not supported"; break;
            case 9: error = "tftp get copying file failed"; break;
            case 10: error = "tftp put copying file failed"; break;
            case 11: error = "destination is a directory"; break;
            case 12: error = "filename too long"; break;
            case 13: error = "update_fw return on install is not ok"; break;
            case 50: error = "no hash file"; break;
            case 51: error = "invalid hash file"; break;
            case 52: error = "invalid image"; break;
            default: error = "Неизвестная ошибка"; break;
        }

        String fileName = "";
        // String.split keeps inner empty tokens and drops trailing ones. So "a  b" splits into
        // "a", "" and "b", and the name is built from "a" and the empty token. An empty message
        // gives a single empty token and an empty name.
        String[] files = alert.getMessage().split(" ");

        // Only the first two tokens are kept; everything after the second space is left out of the
        // new text.
        if(files.length >1) {
            fileName = Convert.concatObj(files[0], " ", files[1]);
        } else {
            fileName = files[0];
        }

        // The original message is replaced, not extended, so its wording survives only through the
        // extracted file name.
        alert.setMessage(Convert.concatObj("Ошибка загрузки файла ", "\"", fileName, "\": ", error));
    }

    /**
     * Uses the same file name rule as FwAlarm. Unlike FwAlarm, no cast is made, so any AlertCyberix
     * is accepted.
     */
    public static void FwOk(AlertCyberix alert) {
        if (alert == null) {
            return;
        }

        String fileName = "";
        String[] files = alert.getMessage().split(" ");

        if(files.length >1) {
            fileName = Convert.concatObj(files[0], " ", files[1]);
        } else {
            fileName = files[0];
        }

        // Uses the same quoting as FwAlarm, but with no colon and no error part after the name.
        alert.setMessage(Convert.concatObj("Успешная загрузка файла ", "\"", fileName, "\""));
    }
}
