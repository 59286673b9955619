/*
 * Routes SNMP firmware-update traps for one ONT into an UpdateOntFwAsyncProcess. actionPerformed
 * drops any event whose command is not "alert" or whose source IP differs from the configured one.
 * It then matches the trap OID against three OID families: LTP and PLC traps identify the ONT by a
 * serial taken from a fixed word of the space-split message, and LTP16N traps identify it by
 * channel and ONT id. Status traps keep an OK counter, shared with resetOkStateCounter, that
 * decides when the update counts as finished unless the message already shows the new version.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.snmp.NtpStates;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.snmp.SnmpOntSerial;

public class UpdateOntFwAsyncSubscriberListener implements ActionListener {

    /**
     * Default number of OK status traps needed; resetOkStateCounter raises state_ok_max from 2 to
     * 3 the first time it is called.
     */
    private static final int STATE_OK_MAX = 2;

    /**
     * Each OID below is compared with the alert's message OID, and the first match picks the
     * branch in actionPerformed.
     */
    public final String LTP_ALARM_ONT_UPDATE_INPROGRESS = "1.3.6.1.4.1.35265.1.22.100.2.215";
    public final String LTP_OntUpdateAlarmTrap = "1.3.6.1.4.1.35265.1.22.100.1.17";
    public final String LTP_OntUpdateOkTrap = "1.3.6.1.4.1.35265.1.22.100.2.17";
    public final String LTP_OK_TRAP = "1.3.6.1.4.1.35265.1.22.100.2.210";

    public final String LTP16N_OntUpdateStartTrap = "1.3.6.1.4.1.35265.1.209.1000.4.7.1.1";
    public final String LTP16N_OntUpdateStopTrap = "1.3.6.1.4.1.35265.1.209.1000.4.8.1.1";
    public final String LTP16N_ONT_UPDATE_IN_PROGRESS = "1.3.6.1.4.1.35265.1.209.1000.4.9.1.1";
    public final String LTP16N_OntUpdateAlarmTrap = "1.3.6.1.4.1.35265.1.209.1000.4.10.1.1";
    public final String LTP16N_OntUpdateOkTrap = "1.3.6.1.4.1.35265.1.209.1000.4.10.1.2";

    public final String PLC_ALARM_ONT_UPDATE_INPROGRESS = "1.3.6.1.4.1.35265.1.22.100.4.215";
    public final String PLC_OntUpdateAlarmTrap = "1.3.6.1.4.1.35265.1.22.100.3.17";
    public final String PLC_OntUpdateOkTrap = "1.3.6.1.4.1.35265.1.22.100.4.17";
    public final String PLC_OK_TRAP = "1.3.6.1.4.1.35265.1.22.100.4.210";
    private final String ip;
    /**
     * Compared with the serial in LTP and PLC traps through SnmpOntSerial equality, not as raw
     * text.
     */
    private final String serial;
    /**
     * cfgId is matched against message param 2 and cfgChan against param 1 of LTP16N traps.
     */
    private final int cfgId;
    private final int cfgChan;
    private final String newVersion;
    private final UpdateOntFwAsyncProcess process;
    // ситуация для PLC
    private int state_ok_max = STATE_OK_MAX; // количество сообщений после которого, мы вправду уверены что операция завершена
    /**
     * Counts status traps that contain the OK marker since the last FWUPDATING trap or reset.
     */
    private int okStateCounter = 0;
    /**
     * When true, status traps finish on the counter alone, and the OK marker loses its trailing
     * space.
     */
    private boolean dontCheckNewVersion = false;

    /**
     * The constructor takes cfgChan before cfgId. A null newVersion makes the status-trap branches
     * throw, and the catch in actionPerformed logs that.
     */
    public UpdateOntFwAsyncSubscriberListener(UpdateOntFwAsyncProcess process, String ip,
            String serial, int cfgChan, int cfgId, String newVersion) {
        this.process = process;
        this.ip = ip;
        this.serial = serial;
        this.newVersion = newVersion;
        this.cfgId = cfgId;
        this.cfgChan = cfgChan;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // " OK " needs a following word. " OK" also matches at the end of the message or as the
        // start of a longer word.
        String checkOk = dontCheckNewVersion ? " OK" : " OK ";
        try {
            // Only "alert" events carry an SnmpAlert source, and the cast below relies on that.
            if (!event.getActionCommand().equals("alert")) {
                return;
            }
            final SnmpAlert alert = (SnmpAlert) event.getSource();
            final String sourceIp = alert.getSourceIp();
            final String oidAlert = alert.getMessageOID();
            final String message = alert.getMessage();
            // Words are split on single spaces, so a doubled space adds an empty token and shifts
            // every fixed index used below.
            final String[] s = message.split(" ");
            // Traps from any device other than the configured IP are ignored.
            int ic = CommonTools.compareToWithNull(this.ip, sourceIp);
            if (ic != 0) {
                return;
            }
            if (CommonTools.compareToWithNull(LTP_ALARM_ONT_UPDATE_INPROGRESS, oidAlert) == 0) {
                if (s.length < 1) {
                    return;
                }
                // In-progress trap: the serial is the first word.
                if (isOkSerial(this.serial, s[0])) {
                    this.process.processTrap(alert, false);
                }
                return;
            }
            if (CommonTools.compareToWithNull(PLC_ALARM_ONT_UPDATE_INPROGRESS, oidAlert) == 0) {
                if (s.length < 4) {
                    return;
                }
                // PLC in-progress trap: the serial is the fourth word.
                if (isOkSerial(this.serial, s[3])) {
                    this.process.processTrap(alert, false);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP_OntUpdateOkTrap, oidAlert) == 0) {
                if (s.length < 6) {
                    return;
                }
                // Drops the first and last characters of the sixth word. A word shorter than 2
                // characters makes substring throw, and the catch logs it.
                String ss = s[5].substring(1, s[5].length() - 1);
                if (isOkSerial(this.serial, ss)) {
                    this.process.processTrap(alert, false);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP_OntUpdateAlarmTrap, oidAlert) == 0) {
                if (s.length < 6) {
                    return;
                }
                String ss = s[5].substring(1, s[5].length() - 1);
                if (isOkSerial(this.serial, ss)) {
                    // Same parsing as the LTP OK trap, but passes true to processTrap.
                    this.process.processTrap(alert, true);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP_OK_TRAP, oidAlert) == 0) {
                if (s.length < 1) {
                    return;
                }
                // Status trap: the serial is the first word, and the rest of the message decides
                // the outcome.
                String ss = s[0];
                if (isOkSerial(this.serial, ss)) {
                    // A trap still reporting FWUPDATING restarts the count, so OK reports must
                    // build up again after it.
                    if (message.contains(NtpStates.FWUPDATING.toString())) {
                        this.okStateCounter = 0;
                        this.process.processTrap(alert, false);
                        return;
                    }
                    // Traps without the marker neither reset nor advance the counter.
                    if (message.contains(checkOk)) {// в сообщении должен подметить что ONT ok
                        ++okStateCounter;
                    }
                    // With newVersion empty, the first OK trap makes the counter 1 and the second
                    // makes it 2 (at least 2), so the second trap is final. With newVersion set,
                    // any trap containing it is final whatever the counter; the length check stops
                    // an empty version from matching every message.
                    if ((
                            (dontCheckNewVersion || newVersion.length() == 0)
                            && this.okStateCounter >= this.state_ok_max)
                            || (message.contains(newVersion) && newVersion.length() > 0)) { 
                        this.process.processFinalTrap(alert);
                    } else if (this.okStateCounter >= this.state_ok_max) {
                        this.process.processTrap(alert, (!this.process.isSchedulerInUse()));
                    } else {
                        this.process.processTrap(alert, false);
                    }
                }
                return;
            }
            
            if (CommonTools.compareToWithNull(PLC_OntUpdateOkTrap, oidAlert) == 0) {
                if (s.length < 12) {
                    return;
                }
                // PLC OK trap: the serial is the twelfth word with its outer characters stripped.
                String ss = s[11].substring(1, s[11].length() - 1);
                if (isOkSerial(this.serial, ss)) {
                    this.process.processTrap(alert, false);
                }
                return;
            }
            if (CommonTools.compareToWithNull(PLC_OntUpdateAlarmTrap, oidAlert) == 0) {
                if (s.length < 12) {
                    return;
                }
                String ss = s[11].substring(1, s[11].length() - 1);
                if (isOkSerial(this.serial, ss)) {
                    this.process.processTrap(alert, true);
                }
                return;
            }
            
            if (CommonTools.compareToWithNull(PLC_OK_TRAP, oidAlert) == 0) {
                if (s.length < 4) {
                    return;
                }
                // PLC status trap: the serial is the fourth word, and the logic is the same as the
                // LTP status branch.
                String ss = s[3];
                if (isOkSerial(this.serial, ss)) {
                    if (message.contains(NtpStates.FWUPDATING.toString())) {
                        this.okStateCounter = 0;
                        this.process.processTrap(alert, false);
                        return;
                    }
                    if (message.contains(checkOk)) {// в сообщении должен подметить что ONT ok
                        ++okStateCounter;
                    }
                    if ((
                            (dontCheckNewVersion || newVersion.length() == 0)
                            && this.okStateCounter >= this.state_ok_max) 
                            || (message.contains(newVersion) && newVersion.length() > 0)) { 
                        this.process.processFinalTrap(alert);
                    } else if (this.okStateCounter >= this.state_ok_max) {
                        this.process.processTrap(alert, (!this.process.isSchedulerInUse()));
                    } else {
                        this.process.processTrap(alert, false);
                    }
                }
                return;
            }
            // LTP16N traps match on channel and ONT id from the alert params instead of a serial.
            if ((CommonTools.compareToWithNull(LTP16N_ONT_UPDATE_IN_PROGRESS, oidAlert) == 0
                    || CommonTools.compareToWithNull(LTP16N_OntUpdateStartTrap, oidAlert) == 0)) {
                if (isOkPortAndOntId(alert)) {
                    this.process.processTrap(alert, false);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP16N_OntUpdateOkTrap, oidAlert) == 0) {
                if (isOkPortAndOntId(alert)) {
                    // An LTP16N OK trap is final at once, with no counter involved.
                    this.process.processFinalTrap(alert);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP16N_OntUpdateAlarmTrap, oidAlert) == 0) {
                if (isOkPortAndOntId(alert)) {
                    this.process.processTrap(alert, true);
                }
                return;
            }
            if (CommonTools.compareToWithNull(LTP16N_OntUpdateStopTrap, oidAlert) == 0) {
                if (isOkPortAndOntId(alert)) {
                    // A stop trap ends the update through processInterruptTrap.
                    this.process.processInterruptTrap(alert);
                }
            }
        } catch (Exception e) {
            // Parse and cast errors are logged with the event and not rethrown, so later traps are
            // still handled.
            LogWriter.alert.error(Convert.concatObj("error for event = ", event), e);
        }
    }

    /**
     * Parses both serials and compares them. A parse failure is reported through babyPublishText
     * and counts as a mismatch.
     */
    private boolean isOkSerial(String requested, String message) {
        boolean result = false;
        SnmpOntSerial messageSerial;
        try {
            messageSerial = new SnmpOntSerial(message);
            SnmpOntSerial requestedSerial = new SnmpOntSerial(requested);
            if (messageSerial.equals(requestedSerial)) {
                result = true;
            }
        } catch (CyberixException elExc) {
            process.babyPublishText(elExc, "Can't get serial from trap");
            result = false;
        }
        return result;
    }

    private boolean isOkPortAndOntId(SnmpAlert alert) {
        int channel = alert.getMessageParam1();
        int ontId = alert.getMessageParam2();
        return channel == this.cfgChan && ontId == this.cfgId;
    }

    /**
     * need for PLC, if true sending message with OK PLC device.
     * or in case if not PLC device;
     * WARNING. Wil not stop process
     * @param dontCheckNewVersion boolean
     */
    public void setDontCheckNewVersion(boolean dontCheckNewVersion) {
        // Read on each trap, so a change applies from the next status trap.
        this.dontCheckNewVersion = dontCheckNewVersion;
    }
    
    /**
     * Clears the counter and raises the threshold from 2 to 3 only on the first call. Later calls
     * just clear it, so three OK traps are then needed.
     */
    public void resetOkStateCounter() {
        this.okStateCounter = 0;
        if (this.state_ok_max == STATE_OK_MAX) {
            this.state_ok_max++;
        }
    }
}
