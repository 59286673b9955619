/*
 * Converts tunnel-operation status numbers 0 to 2 to constants through a lookup array.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum TunnelWiFiOpStatus{
    SUCCESS(0),
    FAILED(1),
    IN_PROGRESS(2);

    private static final TunnelWiFiOpStatus[] INT_TO_STATUS = new TunnelWiFiOpStatus[TunnelWiFiOpStatus.values().length];
    static {
        for (TunnelWiFiOpStatus status : TunnelWiFiOpStatus.values()) {
            INT_TO_STATUS[status.number] = status;
        }
    }
    private final int number;

    private TunnelWiFiOpStatus(int number) {
        this.number = number;
    }
    
    /**
     * Indexes the array directly, so a number outside 0 to 2 throws ArrayIndexOutOfBoundsException
     * rather than returning null.
     */
    public static TunnelWiFiOpStatus fromNumber(int number) {
        return INT_TO_STATUS[number];
    }

    public int getNumber() {
        return number;
    }
}
