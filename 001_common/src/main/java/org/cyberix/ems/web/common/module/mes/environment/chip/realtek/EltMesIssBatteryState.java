/*
 * Maps battery state codes 1 to 6 to constants; MesModuleState turns them into power supply
 * states.
 */
package org.cyberix.ems.web.common.module.mes.environment.chip.realtek;

/**
 * State of the backup battery of a Realtek based switch.
 */
public enum EltMesIssBatteryState {
    present(1),
    notPresent(2),
    charging(3),
    chargingFailure(4),
    discharging(5),
    lowLevel(6);

    private final int number;

    EltMesIssBatteryState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** The state with this number, or null. */
    public static EltMesIssBatteryState byNumber(int number) {
        // Linear scan; e.g. 4 gives chargingFailure, while 0 or 7 gives null.
        for (EltMesIssBatteryState v : values()) {
            if (v.number == number) {
                return v;
            }
        }
        return null;
    }
}
