/*
 * Maps numeric reboot-cause indexes reported for an access point to dotted key strings. The
 * descriptions are returned exactly as stored, and this enum does not turn them into text itself.
 * Unknown indexes resolve to UnknownCause's string, so the lookup never returns null.
 */
package org.cyberix.ems.web.server.snmp.wireless;

/**
 * Причина перезагрузки устройства/перезагрузки AP
 * 
 * */
public enum CrashReasonEnum {
    UnknownCause(0, "server.snmp.wireless.ApCrashRebootCause.UnknownCause"),
    RebootAfterFirmwareUpdate(1, "server.snmp.wireless.ApCrashRebootCause.RebootAfterFirmwareUpdate"),
    RebootOfTheFall(2, "server.snmp.wireless.ApCrashRebootCause.RebootOfTheFall"),
    SoftwareWatchdog(3, "server.snmp.wireless.ApCrashRebootCause.SoftwareWatchdog"),
    OutOfMemory(4, "server.snmp.wireless.ApCrashRebootCause.OutOfMemory"),
    RebootOnAdminCommand(5, "server.snmp.wireless.ApCrashRebootCause.RebootOnAdminCommand"),
    FactoryReset(6, "server.snmp.wireless.ApCrashRebootCause.FactoryReset"),
    FirmwareSwitch(7, "server.snmp.wireless.ApCrashRebootCause.FirmwareSwitch"),
    ResetByF(8, "server.snmp.wireless.ApCrashRebootCause.ResetByF"),
    RebootByF(9, "server.snmp.wireless.ApCrashRebootCause.RebootByF");

    /**
     * Значение индекса
     */
    private long index;

    /**
     * Описание индекса
     */
    private String description;

    /**
     * Indexes are written as int literals and widened to long.
     */
    CrashReasonEnum(long index, String description) {
        this.index = index;
        this.description = description;
    }

    public long getIndex() {
        return index;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Scans values() linearly. Index 0 and any unmatched index, e.g. 42, both give UnknownCause's
     * description.
     */
    public static String getDescriptionOnIndex(long index){
        for (CrashReasonEnum item: values()){
            if (item.getIndex() == index){
                return item.getDescription();
            }
        }
        return UnknownCause.getDescription();
    }
}
