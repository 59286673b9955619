/*
 * Converts tunnel-operation error numbers to constants through an array indexed by number.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum TunnelWiFiOpErrorStatus {
    NO_ERROR(0),
    INTERNAL_ERROR(1),
    NO_SUCH_TUNNEL(2);

    /**
     * Each number is used directly as an array index, so the numbers must stay 0 to length-1 with
     * no gaps. fromNumber(3) or a negative number throws ArrayIndexOutOfBoundsException instead of
     * returning null.
     */
    private static final TunnelWiFiOpErrorStatus[] INT_TO_STATUS = new TunnelWiFiOpErrorStatus[TunnelWiFiOpErrorStatus.values().length];
    static {
        for (TunnelWiFiOpErrorStatus status : TunnelWiFiOpErrorStatus.values()) {
            INT_TO_STATUS[status.number] = status;
        }
    }
    private final int number;

    private TunnelWiFiOpErrorStatus(int number) {
        this.number = number;
    }
    
    public static TunnelWiFiOpErrorStatus fromNumber(int number) {
        return INT_TO_STATUS[number];
    }

    public int getNumber() {
        return number;
    }
}
