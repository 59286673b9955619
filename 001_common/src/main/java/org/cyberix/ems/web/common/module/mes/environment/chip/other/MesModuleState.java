/*
 * Gives power supply and fan states with their numeric codes and turns device-specific readings
 * into them: a 24xx fan code, or a Realtek battery state split into a mains state and a redundant
 * supply state.
 */
package org.cyberix.ems.web.common.module.mes.environment.chip.other;

import org.cyberix.ems.web.common.module.mes.environment.chip.realtek.EltMesIssBatteryState;

/**
 * State of a power supply or fan of a switch (the rlEnvMon states).
 */
public enum MesModuleState {
    normal(1),
    warning(2),
    critical(3),
    shutdown(4),
    notPresent(5),
    notFunctioning(6);

    private final int number;

    MesModuleState(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    /** Fan state of a 24xx switch: 1 works, 2 failed, anything else is absent. */
    public static MesModuleState getByNumberMes24Fan(int number) {
        switch (number) {
            case 1:
                return normal;
            case 2:
                return notFunctioning;
            default:
                // Any code other than 1 or 2, e.g. 0 or 3, counts as absent.
                return notPresent;
        }
    }

    /** The mains supply fails while the switch runs on its battery. */
    public static MesModuleState getRealtekMainPS(EltMesIssBatteryState battery) {
        // Null or any other battery state, such as charging, gives normal; lowLevel thus reads
        // critical here but warning for the redundant supply.
        if (battery == EltMesIssBatteryState.discharging || battery == EltMesIssBatteryState.lowLevel) {
            return critical;
        }
        return normal;
    }

    /** The battery is the redundant supply of a Realtek switch. */
    public static MesModuleState getRealtekRedundantPS(EltMesIssBatteryState battery) {
        // Null is handled before the switch because switching on a null enum throws
        // NullPointerException.
        if (battery == null || battery == EltMesIssBatteryState.notPresent) {
            return notPresent;
        }
        switch (battery) {
            case chargingFailure:
                return notFunctioning;
            case lowLevel:
                return warning;
            default:
                return normal;
        }
    }
}
