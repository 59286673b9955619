/*
 * Holds the fixed OIDs of the server's own notifications, each built as the branch string plus one
 * numeric suffix. The branch string itself is also the trap OID that CyberixTrapSender sends for
 * alerts carrying none, so changing it changes forwarded traps too. The OID objects are created
 * once when the class is initialised, and the class has no instances.
 */
package org.cyberix.ems.web.server.snmp;

import org.snmp4j.smi.OID;

/**
 * OIDs of the notifications that the EMS server raises itself (monitors, checks, links). They
 * key the alert rules of TrapRules.xml. The numbering below the EMS branch is the server's own.
 */
public final class EmsSystemOids {

    /** Branch of the EMS server notifications. */
    public static final String EMS_NOTIFICATIONS = "1.3.6.1.4.1.35265.1.209.2000.0";

    /**
     * Suffixes run from .1 to .48 without gaps or repeats; a new notification takes .49, and a
     * repeated suffix would give two names the same OID.
     */
    public static final OID EMS_DEVICE_MAC_ERROR = new OID(EMS_NOTIFICATIONS + ".1");
    public static final OID EMS_DEVICE_MAC_OK = new OID(EMS_NOTIFICATIONS + ".2");
    public static final OID EMS_DEVICE_TYPE_ERROR = new OID(EMS_NOTIFICATIONS + ".3");
    public static final OID EMS_DEVICE_TYPE_OK = new OID(EMS_NOTIFICATIONS + ".4");
    public static final OID EMS_OVERDUE_IN_OTT_DEFAULT_ERROR = new OID(EMS_NOTIFICATIONS + ".5");
    public static final OID EMS_OVERDUE_IN_OTT_DEFAULT_OK = new OID(EMS_NOTIFICATIONS + ".6");
    /**
     * Constant names mix styles from here on; the suffix, not the name, is what a receiver sees in
     * the OID.
     */
    public static final OID cyberixEmsLossPonLinkAlarm = new OID(EMS_NOTIFICATIONS + ".7");
    public static final OID cyberixEmsLossPonLinkOk = new OID(EMS_NOTIFICATIONS + ".8");
    public static final OID emsAcsMySqlReplicationError = new OID(EMS_NOTIFICATIONS + ".9");
    public static final OID emsAcsMySqlReplicationOk = new OID(EMS_NOTIFICATIONS + ".10");
    public static final OID emsAskAllSnmpObjMonitorAlarm = new OID(EMS_NOTIFICATIONS + ".11");
    public static final OID emsAskAllSnmpObjMonitorOk = new OID(EMS_NOTIFICATIONS + ".12");
    public static final OID emsDiagnosticAlarm = new OID(EMS_NOTIFICATIONS + ".13");
    public static final OID emsDiagnosticOk = new OID(EMS_NOTIFICATIONS + ".14");
    public static final OID emsFwReportsMonitorAlarm = new OID(EMS_NOTIFICATIONS + ".15");
    /**
     * Most conditions use a raising and a clearing OID on adjacent suffixes, but not always
     * raising first or on an odd number: .15 has no clearing partner, so the pairs after it start
     * on even suffixes.
     */
    public static final OID emsGreTunnelError = new OID(EMS_NOTIFICATIONS + ".16");
    public static final OID emsGreTunnelOk = new OID(EMS_NOTIFICATIONS + ".17");
    public static final OID emsMySqlReplicationError = new OID(EMS_NOTIFICATIONS + ".18");
    public static final OID emsMySqlReplicationOk = new OID(EMS_NOTIFICATIONS + ".19");
    /**
     * Here the clearing OID comes first (.20) and its alarm follows (.21); the sync group after it
     * has three members, .22 to .24.
     */
    public static final OID emsPonProfilesFileExistOk = new OID(EMS_NOTIFICATIONS + ".20");
    public static final OID emsPonProfilesFileNotFoundAlarm = new OID(EMS_NOTIFICATIONS + ".21");
    public static final OID emsPonProfilesSyncError = new OID(EMS_NOTIFICATIONS + ".22");
    public static final OID emsPonProfilesSyncNotify = new OID(EMS_NOTIFICATIONS + ".23");
    public static final OID emsPonProfilesSyncOk = new OID(EMS_NOTIFICATIONS + ".24");
    public static final OID emsRadiusResponseError = new OID(EMS_NOTIFICATIONS + ".25");
    public static final OID emsRadiusResponseOK = new OID(EMS_NOTIFICATIONS + ".26");
    public static final OID emsRadiusRestartError = new OID(EMS_NOTIFICATIONS + ".27");
    public static final OID emsRadiusRestartOk = new OID(EMS_NOTIFICATIONS + ".28");
    /**
     * .29 and .30 stand alone with no clearing OID, and .31/.32 form an OFF/ON pair rather than
     * error/ok.
     */
    public static final OID emsTooManyOpenFilesError = new OID(EMS_NOTIFICATIONS + ".29");
    public static final OID emsUserAlarm = new OID(EMS_NOTIFICATIONS + ".30");
    public static final OID snmpAPClusterOFF = new OID(EMS_NOTIFICATIONS + ".31");
    public static final OID snmpAPClusterON = new OID(EMS_NOTIFICATIONS + ".32");
    public static final OID wpSyncTimeError = new OID(EMS_NOTIFICATIONS + ".33");
    public static final OID wpSyncTimeOK = new OID(EMS_NOTIFICATIONS + ".34");
    public static final OID emsDeviceAvailable = new OID(EMS_NOTIFICATIONS + ".35");
    public static final OID emsDeviceNotAvailable = new OID(EMS_NOTIFICATIONS + ".36");
    public static final OID emsConnectToNbiError = new OID(EMS_NOTIFICATIONS + ".37");
    public static final OID emsConnectToNbiOk = new OID(EMS_NOTIFICATIONS + ".38");
    public static final OID emsConnectToPcrfError = new OID(EMS_NOTIFICATIONS + ".39");
    public static final OID emsConnectToPcrfOk = new OID(EMS_NOTIFICATIONS + ".40");
    public static final OID emsConfigFileChanged = new OID(EMS_NOTIFICATIONS + ".41");
    public static final OID emsOutOfMemory = new OID(EMS_NOTIFICATIONS + ".42");
    public static final OID emsDhcpFailoverError = new OID(EMS_NOTIFICATIONS + ".43");
    public static final OID emsDhcpFailoverOk = new OID(EMS_NOTIFICATIONS + ".44");
    public static final OID emsPcrfClusterError = new OID(EMS_NOTIFICATIONS + ".45");
    public static final OID emsPcrfClusterOk = new OID(EMS_NOTIFICATIONS + ".46");
    public static final OID emsTemperatureAlarm = new OID(EMS_NOTIFICATIONS + ".47");
    public static final OID emsTemperatureOk = new OID(EMS_NOTIFICATIONS + ".48");

    /**
     * Private constructor: the class only carries constants.
     */
    private EmsSystemOids() {
    }
}
