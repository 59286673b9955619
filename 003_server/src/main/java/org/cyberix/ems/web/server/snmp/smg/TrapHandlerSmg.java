/*
 * Turns SMG trap alerts into readable alerts by rewriting each alert in place: every public
 * handler reads the alert's numeric fields (messageParam1–3, messageExState) and sometimes its
 * current message text, then replaces the message with a localized Msg.getMessage string. Many
 * handlers also set the priority through the shared getPrioByState mapping; the SIP server handler
 * can close the alert as well. No state is kept between calls. Handlers that parse the existing
 * message by splitting on spaces or apostrophes need it to still hold the raw trap text when they
 * are called, because they overwrite it.
 */
package org.cyberix.ems.web.server.snmp.smg;

import java.util.Date;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.EventFinishedMode;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Static handlers that turn raw SMG trap fields into localized text. Each one rewrites the
 * message, and sometimes the priority, of the alert passed in. Every handler casts to SnmpAlert,
 * so any other AlertCyberix subtype fails with ClassCastException. That failure is caught only in
 * the handlers that cast inside a try block.
 */
public class TrapHandlerSmg {

    /**
     * Builds "file + reason" text from two sources: messageParam1 selects the reason and the
     * current message supplies the file name. Codes 0 and 1, and any code outside 0–13 and 50–52,
     * use localized strings; the rest use fixed English text. errDescription starts empty and only
     * one case appends, so += acts as a plain assignment.
     */
    public static void FwAlarm(AlertCyberix alert){
        if (alert == null) return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String errDescription = "";
        int ind = snmpAlert.getMessageParam1();
        switch (ind){
            case 0:
                errDescription += Msg.getMessage("server.TrapHandlerVoip.error.noerror");
                break;
            case 1:
                errDescription += Msg.getMessage("server.TrapHandlerVoip.error.unknown");
                break;
            case 2:
                errDescription += "invalid source file argument";
                break;
            case 3:
                errDescription += "invalid destination file argument";
                break;
            case 4:
                errDescription += "unsupported source URL type";
                break;
            case 5:
                errDescription += "unsupported destination URL type";
                break;
            case 6:
                errDescription += "cannot stat";
                break;
            case 7:
                errDescription += "path is not valid for unit";
                break;
            case 8:
                errDescription += "copying from slot not supported";
                break;
            case 9:
                errDescription += "tftp get copying file failed";
                break;
            case 10:
                errDescription += "tftp put copying file failed";
                break;
            case 11:
                errDescription += "destination is a directory";
                break;
            case 12:
                errDescription += "filename too long";
                break;
            case 13:
                errDescription += "update_fw return on install is not ok";
                break;
            case 50:
                errDescription += "no hash file";
                break;
            case 51:
                errDescription += "invalid hash file";
                break;
            case 52:
                errDescription += "invalid image";
                break;
            default:
                errDescription += Msg.getMessage("server.TrapHandlerVoip.error.unknown");
                break;
        }
        String fileName = "";
        // Only the first two space-separated tokens are kept, e.g. "fw.bin img extra" gives
        // "fw.bin img". A message with no space yields one element, the whole text. An empty
        // message yields [""], so the file name is empty.
        String[] param1Array = alert.getMessage().split(" ");
        if (param1Array.length > 1) {
            fileName = Convert.concatObj(param1Array[0]," ",param1Array[1]);
        } else {
            fileName = param1Array[0];
        }
        alert.setMessage(Msg.getMessage("server.TrapHandlerVoip.error.fileload", fileName, errDescription));
    }

    /**
     * Uses the same file-name extraction as FwAlarm, but has no error code and leaves the priority
     * unchanged.
     */
    public static void FwOk(AlertCyberix alert){
        if (alert == null)
            return;
        String fileName = "";
        String[] param1Array = alert.getMessage().split(" ");
        if (param1Array.length > 1) {
            fileName = Convert.concatObj(param1Array[0]," ",param1Array[1]);
        } else {
            fileName = param1Array[0];
        }
        alert.setMessage(Msg.getMessage("server.TrapHandlerVoip.fileload", fileName));
    }

    /**
     * Maps 0, 1 and 2 to status texts; any other value gives an empty string, so the status part
     * of the message is blank. PowerModuleAlarm passes messageExState here, not messageParam2.
     */
    private static String getPowerStatusByPar2(int messageParam2){
        String status = "";
        switch (messageParam2){
            case 0:
                status = Msg.getMessage("server.TrapHandlerSmg.workok");
                break;
            case 1:
                status = Msg.getMessage("server.TrapHandlerSmg.setupnopower");
                break;
            case 2:
                status = Msg.getMessage("server.TrapHandlerSmg.lack");
                break;
        }
        return status;
    }

    public static void PowerModuleAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // messageParam2 goes in as the first message argument, and the status text derived from
        // messageExState goes in as the second.
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.powersupply", snmpAlert.getMessageParam2(), getPowerStatusByPar2(snmpAlert.getMessageExState())));
    }

    public static void PowerModuleOk(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.powersupply2", snmpAlert.getMessageParam2()));
    }

    /**
     * The priority follows messageExState: 2 gives WARNING, 3 gives CRITICAL and anything else
     * gives INFO. The priority is set before the message, so both change on every call.
     */
    public static void streamAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String type = "";
        switch (snmpAlert.getMessageExState()){
            case 2:
                type = "remote alarm";
                alert.setPriority(EventPriority.WARNING);
                break;
            case 3:
                type = "signal loss";
                alert.setPriority(EventPriority.CRITICAL);
                break;
            default:
                type = "unknown";
                alert.setPriority(EventPriority.INFO);
                break;
        }
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.error.e1tread", snmpAlert.getMessageParam1(), type));
    }

    public static void syncAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String errDescription = "";
        // The message becomes only the localized text, with no numeric parameters. Exstate 1 gives
        // MAJOR, 2 gives WARNING, and any other value gives the generic sync text with INFO.
        switch (snmpAlert.getMessageExState()){
            case 1:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.lostsynch");
                alert.setPriority(EventPriority.MAJOR);
                break;
            case 2:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.synchlowprior");
                alert.setPriority(EventPriority.WARNING);
                break;
            default:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.synchalarm");
                alert.setPriority(EventPriority.INFO);
                break;
        }
        alert.setMessage(errDescription);
    }

    /**
     * messageParam1 drives both the description and the priority through getPrioByState. For
     * example, 3 gives the "more than 15 MB" text and CRITICAL. A value outside 1–3 leaves the
     * description empty and the priority INFO.
     */
    public static void cdrFtpAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        int param1 = snmpAlert.getMessageParam1();
        String errDescription = "";
        switch (param1){
            case 1:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.ram5to15mb");
                break;
            case 2:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.ramto5mb");
                break;
            case 3:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.rammore15mb");
                break;
        }
        alert.setPriority(getPrioByState(param1));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.noftpconnect", errDescription));
    }

    /**
     * The state-to-priority table shared by most handlers: 1 is MAJOR, 2 is WARNING, 3 is
     * CRITICAL. Every other value, including 0 and negatives, falls to INFO.
     */
    private static EventPriority getPrioByState(int state){
        switch (state){
            case 1:
                return EventPriority.MAJOR;
            case 2:
                return EventPriority.WARNING;
            case 3:
                return EventPriority.CRITICAL;
            default:
                return EventPriority.INFO;
        }
    }

    public static void memoryLimitAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String errDescription = "";
        // The percentage is chosen by exState and is not ordered by value: 1 gives "90", 2 gives
        // "75" and 3 gives "95". With getPrioByState, exState 3 therefore yields CRITICAL with 95,
        // and exState 2 yields WARNING with 75. 0 or an unknown state gives "." and INFO.
        switch (snmpAlert.getMessageExState()){
            case 1:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.spended", "90");
                break;
            case 2:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.spended", "75");
                break;
            case 3:
                errDescription = Msg.getMessage("server.TrapHandlerSmg.spended", "95");
                break;
            case 0:
            default:
                errDescription = ".";
                break;

        }
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.highramspend", snmpAlert.getMessageParam2(), errDescription));

    }

    public static void alarmSS7Link(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;

        int typeLink = snmpAlert.getMessageParam1();
        // 0xff (255) marks an unspecified link and gets the localized "not specified" text; any
        // other value is printed with a № prefix, e.g. 3 becomes "№3". messageParam2 becomes the
        // first message argument.
        String typeLinkStr = (typeLink != 0xff ? String.format("№%d", typeLink) : Msg.getMessage("server.TrapHandlerSmg.notspecified"));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.link7alarm", snmpAlert.getMessageParam2(), typeLinkStr));

    }

    public static void okSS7Link(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;

        int typeLink = snmpAlert.getMessageParam1();
        // Applies the same 0xff rule as alarmSS7Link, but with the "link ok" template.
        String typeLinkStr = (typeLink != 0xff ? String.format("№%d", typeLink) : Msg.getMessage("server.TrapHandlerSmg.notspecified"));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.link7ok", snmpAlert.getMessageParam2(), typeLinkStr));

    }

    public static void temperatureAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;

        // A nonzero messageParam2 takes precedence and sets both the priority and the CPU text.
        // Only when it is zero is messageParam3 checked, and that RAM branch leaves the priority
        // unchanged. If both are zero, the alert is not modified at all.
        if (snmpAlert.getMessageParam2() != 0) {
            alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.celsiuscpu", snmpAlert.getMessageParam2()));
        } else if (snmpAlert.getMessageParam3() != 0) {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.celsiusram", snmpAlert.getMessageParam3()));
        }
    }

    public static void temperatureOk(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // Uses the same precedence as temperatureAlarm: CPU first, then RAM. Both zero leaves the
        // message untouched.
        if (snmpAlert.getMessageParam2() != 0) {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.celsiuscpuok", snmpAlert.getMessageParam2()));
        }
        else if (snmpAlert.getMessageParam3() != 0) {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.celsiusramok", snmpAlert.getMessageParam3()));
        }
    }

    public static void maintenanceAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // messageParam1 selects the error type, messageParam2 is an identifier and messageParam3
        // holds type-specific data whose layout depends on the branch below.
        MaintenanceErr type = MaintenanceErr.getById(snmpAlert.getMessageParam1());
        int id = snmpAlert.getMessageParam2();
        int errInfo = snmpAlert.getMessageParam3();


        // An unrecognized type id makes getById return null, and the handler returns with the
        // message unchanged.
        if (type == null)
            return;
        String errMessage = "";
        switch (type){
            case SIP_DVO_NO_FREE:
                errMessage = Msg.getMessage("server.TrapHandlerSmg.subscrgroup", id, type.getLabel());
                break;
            case ADC_DATA_ERROR:
                // Here id and errInfo act only as flags: each nonzero value adds its localized
                // phrase, and a zero value adds an empty string.
                errMessage = Msg.getMessage("server.TrapHandlerSmg.error.volgate", id != 0 ? Msg.getMessage("server.TrapHandlerSmg.noaccess") : "", errInfo != 0 ? Msg.getMessage("server.TrapHandlerSmg.oldrevision") : "");
                break;
            case SS7_RCV_CGBA_ST:
            case SS7_RCV_CGUA_ST:
                // list the numbers of the bits set in errInfo
                String str = "";
                // Because & 1 tests each shifted bit, bit 31 is included even when errInfo is
                // negative. For example, errInfo 5 (binary 101) gives " 0 2".
                for (int i = 0; i < 32; i++){
                    if (((errInfo >> i) & 1) > 0)
                        str += " " + i;
                }
                errMessage = Msg.getMessage("server.TrapHandlerSmg.ss7stream", id, str, type.getLabel());
                break;
            default:
                // Bits 0–7 give the channel count and bits 16 and up give the start channel; bits
                // 8–15 are ignored. For example, 0x000A0003 gives start 10 and count 3, so the
                // range text shows 10 and 13.
                int channelCount = errInfo & 0xff;
                int startChannel = errInfo >> 16;
                if (channelCount > 0) {
                    errMessage = Msg.getMessage("server.TrapHandlerSmg.ss7stream2", id, startChannel, startChannel + channelCount, type.getLabel());
                } else {
                    // With a zero count, the ss7stream template receives the start channel as its
                    // second argument, the slot where the CGBA/CGUA branch passes its bit-list
                    // string.
                    errMessage = Msg.getMessage("server.TrapHandlerSmg.ss7stream", id, startChannel, type.getLabel());
                }
                break;
        }
        alert.setMessage(errMessage);
    }

    public static void procOverloadTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        int load = 0;
        switch (snmpAlert.getMessageExState()){
            case 1:
                load = 95;
                break;
            case 2:
                load = 90;
                break;
        }
        // The priority comes from exState through getPrioByState, and the message is a fixed text
        // with no parameters.
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.cpuhighload"));
    }

    public static void okRebootTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String cause = "";
        // The reboot cause is decoded from messageParam3 only when the source type string contains
        // "2016"; otherwise the cause argument is an empty string.
        if (snmpAlert.getSourceType().contains("2016")) {
            cause = RebootCause.getTextByNumber(snmpAlert.getMessageParam3());
        }

        int fwVer = snmpAlert.getMessageParam1();
        // The firmware version is packed low byte first, so 0x00030201 is passed as 1, 2, 3,
        // followed by messageParam2 and the cause.
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.fwrun",
                fwVer & 0xff, (fwVer >> 8) & 0xff, (fwVer >> 16) & 0xff, snmpAlert.getMessageParam2(), cause));
    }

    public static void alarmDriveLimitTrap(AlertCyberix alert){
        if (alert == null)
            return;
        // The message must split on apostrophes into exactly three parts, as in "disk 'sda1'
        // full", which gives "sda1" as spl[1]. split drops trailing empty strings, so "disk
        // 'sda1'" yields only two parts and the handler returns without changing anything.
        String[] spl = alert.getMessage().split("'");
        if (spl.length != 3)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // Only bits 8–15 of messageParam2 are shown; messageParam3 is passed as is.
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.diskspacesmall", spl[1], (snmpAlert.getMessageParam2() >> 8) & 0xff, snmpAlert.getMessageParam3()));
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
    }

    public static void okDriveLimitTrap(AlertCyberix alert){
        if (alert == null)
            return;
        LogWriter.l.debug("SMG.okDriveLimitTrap.start for: %s", alert.toString());
        String[] spl = alert.getMessage().split("'");
        if (spl.length != 3){
            LogWriter.l.debug("message len split != 3. exit");
            return;
        }
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        int param2 = snmpAlert.getMessageParam2();
        // The low byte of messageParam2 decides the wording: 1 gives the free-space text with bits
        // 8–15 and messageParam3, and any other value gives the "ejected" text with just the
        // quoted name.
        boolean isVolume = (param2 & 0xff) == 1;
        LogWriter.l.debug("SMG.okDriveLimitTrap isVolume=%b", isVolume);
        if (isVolume) {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.diskspaceok", spl[1], (param2 >> 8) & 0xff, snmpAlert.getMessageParam3()));
        } else {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.diskejected", spl[1]));
        }
    }

    public static void alarmFansIdleTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // A positive messageParam2 selects the text that includes messageParam2 and messageParam3;
        // zero or a negative value selects the no-fans text. The priority is set from exState in
        // both cases.
        if (snmpAlert.getMessageParam2() > 0) {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.smallfaninwork", snmpAlert.getMessageParam2(), snmpAlert.getMessageParam3()));
        } else {
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.nofaninwork"));
        }
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
    }

    public static void okFansIdleTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // Only messageParam3 is shown, and the priority is not changed.
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.fansinwork", snmpAlert.getMessageParam3()));
    }

    public static void alarmCDRFileTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String msg = "";
        // Only exState 1 (MAJOR) and 3 (CRITICAL) rewrite the alert. Both 2 and any other value
        // return early with the message and priority untouched; the position of the default label
        // beside case 2 does not change this.
        switch (snmpAlert.getMessageExState()){
            case 1:
                msg = Msg.getMessage("server.TrapHandlerSmg.error.cdrfiledisk");
                break;
            case 3:
                msg = Msg.getMessage("server.TrapHandlerSmg.error.cdrfile");
                break;
            default:
            case 2:
                return;
        }
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
        alert.setMessage(msg);
    }

    public static void megacoAlarm(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        // The priority comes from exState and the message is fixed text; no trap parameter appears
        // in it.
        alert.setPriority(getPrioByState(snmpAlert.getMessageExState()));
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.megacoAlarm"));
    }

    public static void alarmTwoBanTrap(AlertCyberix alert){
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        try {
            // the ban cause is carried in the low 16 bits of param1
            int cause = (snmpAlert.getMessageParam1() << 16) >> 16;
            String ip = alert.getMessage();
            int lastInd = ip.indexOf("'") + 1;
            ip = ip.substring(lastInd, ip.indexOf("'", lastInd + 1));
            String msg = "";

            switch (cause){
                case 0:
                    msg = Msg.getMessage("server.TrapHandlerSmg.addressonblacklist2", ip);
                    break;
                case 1:
                    msg = Msg.getMessage("server.TrapHandlerSmg.inblacklistfromlist", ip);
                    break;
                case 2:
                    msg = Msg.getMessage("server.TrapHandlerSmg.inblacklistadmin", ip);
                    break;
                case 3:
                    msg = Msg.getMessage("server.TrapHandlerSmg.inblacklist", ip, snmpAlert.getMessageParam2());
                    break;
                default:
                    msg = Msg.getMessage("server.TrapHandlerSmg.addressonblacklist2", ip);
                    break;

            }
            alert.setMessage(msg);
        } catch (Exception ex){
            // The fallback text uses messageDescription instead of the IP parsed from the message.
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.addressonblacklist", snmpAlert.getMessageDescription()));
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }

    public static void demoLicense(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        String demoStatus = "";
        switch (snmpAlert.getMessageParam1()){
            case 1:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicenseoff");
                break;
            case 2:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicensenok");
                break;
            case 3:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicense72h");
                break;
            case 4:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicense36h");
                break;
            case 5:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicenseexpired");
                break;
            case 6:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicenseerror");
                break;
            case 0:
            default:
                demoStatus = Msg.getMessage("server.TrapHandlerSmg.demolicenseerror");
                break;
        }
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.demolicense", demoStatus));
    }

    public static void demoLicenseOk(AlertCyberix alert){
        if (alert == null)
            return;
        alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.demolicense", Msg.getMessage("server.TrapHandlerSmg.demolicenseactive")));
    }

    public static void alarmSipServerTrap(AlertCyberix alert) {
        // These locals are declared outside the try so that the catch block can log whatever was
        // decoded before the failure.
        int param = 0;
        int idx = 0;
        int id = 0;
        int port = 0;
        int err = 0;
        String message = null;
        String cause = "";
        String ip = "";
        try {
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            // param1: high 16 bits - index, low 16 bits - server id (1-based)
            param = snmpAlert.getMessageParam1();
            idx = param >> 16;
            // The low 16 bits are sign-extended and then lowered by one, giving a 0-based id:
            // 0x00020001 gives idx 2 and id 0. idx is only written to the log.
            id = ((param << 16) >> 16) - 1;
            // param2: IPv4 address, first octet in the lowest byte
            param = snmpAlert.getMessageParam2();
            ip = String.format("%d.%d.%d.%d",
                    param & 0xff, (param >> 8) & 0xff,
                    (param >> 16) & 0xff, (param >> 24) & 0xff);

            // param3: high 16 bits - error code, low 16 bits - port
            param = snmpAlert.getMessageParam3();
            // err takes the high 16 bits through an arithmetic shift, and port takes the
            // sign-extended low 16 bits. For example, 0x000313C4 gives err 3 (UDP) and port 5060.
            err = param >> 16;
            port = (param << 16) >> 16;
            
            if (err != 0) {

                // An error trap that already has CLEAR priority is closed at once: it is marked
                // FINISHED with the current date and AUTO mode, and flagged as always closed and
                // unruled. The err == 0 path never changes the status.
                if (alert.getPriority() == EventPriority.CLEAR) {
                    snmpAlert.setAlwaysClosedFlag(true);
                    alert.setStatus(AlertState.FINISHED);
                    snmpAlert.setFinishedDate(new Date());
                    snmpAlert.setFinishedMode(EventFinishedMode.AUTO);
                    snmpAlert.setFinishedSource(EventFinishedMode.AUTO.name());
                    snmpAlert.setUnRuled(true);
                }
                // Only 2 (TCP) and 3 (UDP) have a cause text; 0, 1 and any other code leave the
                // cause empty in the error template.
                switch (err) {
                    case 2:
                        cause = Msg.getMessage("server.TrapHandlerSmg.tcpopenfailed");
                        break;
                    case 3:
                        cause = Msg.getMessage("server.TrapHandlerSmg.udpopenfailed");
                        break;
                    case 1:
                    case 0:
                    default:
                        cause = "";
                        break;
                }
                message = Msg.getMessage("server.TrapHandlerSmg.siptransporterror", id, cause, ip, port);
            } else {
                message = Msg.getMessage("server.TrapHandlerSmg.siptransportisnorm", id, ip, port);
            }
            alert.setMessage(message);
        }
        catch (Exception ex){
            // Logs the alert, then the partially decoded fields with the exception, and falls back
            // to a generic SIP server text.
            LogWriter.alert.error("alert - " + alert);
            LogWriter.alert.error(String.format("param-%d, idx-%d, id-%d, port-%d, err-%d, message-%s, cause-%s, ip-%s", param, idx, id, port, err, message, cause, ip), ex);
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.sipserveralarm"));
        }
    }

    public static void linkChangedTrap(AlertCyberix alert){
        String descr = "";
        try {
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            // lan comes from messageParam2 and wan from messageParam3.
            int lan = snmpAlert.getMessageParam2();
            int wan = snmpAlert.getMessageParam3();
            // When both are positive, no descr branch matches, so the "restored" text gets an
            // empty descr. Otherwise: both zero selects the onlocalandglobal text, lan > 0 with
            // wan == 0 selects ongloballink, and lan == 0 with wan > 0 selects onlocallink.
            if (lan == 0 && wan == 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.onlocalandglobal");
            else if (lan > 0 && wan == 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.ongloballink");
            else if (lan == 0 && wan > 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.onlocallink");
            if (lan > 0 && wan > 0){
                alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.connectrestored", descr));
            }else{
                alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.noconnection", descr));
            }
        }catch (Exception ex){
            // Exceptions are only logged, and the message keeps whatever it held before.
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }

    public static void linkChangedOkTrap(AlertCyberix alert){
        String descr = "";
        try {
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            int lan = snmpAlert.getMessageParam2();
            int wan = snmpAlert.getMessageParam3();
            // Mirrors linkChangedTrap with the branch conditions swapped. Here "no connection" is
            // used only when both are zero, and its descr is then empty; any other combination
            // gives the "restored" text.
            if (lan > 0 && wan > 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.onlocalandglobal");
            else if (lan == 0 && wan > 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.ongloballink");
            else if (lan > 0 && wan == 0)
                descr = Msg.getMessage("server.TrapHandlerSmg.onlocallink");
            if (lan == 0 && wan == 0){
                alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.noconnection", descr));
            }else{
                alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.connectrestored", descr));
            }
        }catch (Exception ex){
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }

    public static void fxsFxoLineTrap(AlertCyberix alert){
        if (alert == null)
            return;
        SnmpAlert snmpAlert = (SnmpAlert)alert;
        try {
            int typeInfo = snmpAlert.getMessageParam2();
            int param3 = snmpAlert.getMessageParam3();
            // The low byte of messageParam3 is the line type and bits 8–15 are the block reason.
            // For example, 0x0201 gives line type 1 and block reason 2.
            int lineType = param3 & 0xff;
            int blockReason = (param3 >> 8) & 0xff;

            // An unknown code yields inline English "Unexpected value …" text instead of an
            // exception, so the message is still built.
            String typeInfoStr = switch (typeInfo){
                case 0 -> Msg.getMessage("server.TrapHandlerSmg.typeInfoBlocked");
                case 1 -> Msg.getMessage("server.TrapHandlerSmg.typeInfoUnblocked");
                case 2 -> Msg.getMessage("server.TrapHandlerSmg.typeInfoOff");
                case 3 -> Msg.getMessage("server.TrapHandlerSmg.typeInfoOn");
                default -> "Unexpected value typeInfo: " + typeInfo;
            };
            String lineTypeStr = switch (lineType){
                case 0 -> Msg.getMessage("server.TrapHandlerSmg.lineTypeNA");
                case 1 -> Msg.getMessage("server.TrapHandlerSmg.lineTypeFXS");
                case 2 -> Msg.getMessage("server.TrapHandlerSmg.lineTypeFXO");
                default -> "Unexpected value lineType: " + lineType;
            };
            String blockReasonStr = switch (blockReason){
                case 0 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonNone");
                case 1 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonLeakage");
                case 2 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonTemperature");
                case 3 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonPower");
                case 4 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonHardware");
                case 5 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonReinit");
                case 6 -> Msg.getMessage("server.TrapHandlerSmg.blockReasonReceiver");
                default -> "Unexpected value blockReason: " + blockReason;
            };

            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.fxsFxoLineTrap", snmpAlert.getMessageParam1(), typeInfoStr, lineTypeStr, blockReasonStr));
        } catch (Exception ex){
            // If anything in the try fails, the message falls back to a template filled with
            // messageDescription, and the exception is logged.
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.fxsFxoLineTrapErr", snmpAlert.getMessageDescription()));
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }

    public static void stateChanged(AlertCyberix alert){
        try {
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            String descr = snmpAlert.getMessageDescription();
            // A null description is replaced by an empty string so the template never receives
            // null. Exceptions are only logged, leaving the message unchanged.
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.statechanged", (descr == null ? "" : descr)));
        }catch (Exception ex){
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }

    public static void softVersionTrap(AlertCyberix alert){
        try {
            SnmpAlert snmpAlert = (SnmpAlert)alert;
            String descr = snmpAlert.getMessageDescription();
            // Follows the same pattern as stateChanged: a null description becomes an empty
            // string, and on an exception the alert message stays as it was.
            alert.setMessage(Msg.getMessage("server.TrapHandlerSmg.fwversionnotmach", (descr == null ? "" : descr)));
        }catch (Exception ex){
            LogWriter.alert.error("alert - " + alert, ex);
        }
    }


}
