/*
 * Maps the power supply index codes 1 and 2 to the names used in alerts; getNameByCode also builds
 * a name for any other code.
 */
package org.cyberix.ems.web.server.snmp.esr;

/**
 * Power supply slots of an ESR (cyberixEnvPowerSupplyIndex) and their names in the alerts.
 */
public enum EsrEnvPowerSupplyIndex {
    first("PSU 1", 1),
    second("PSU 2", 2);

    private final String name;
    private final int code;

    EsrEnvPowerSupplyIndex(String name, int code) {
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** Name of the slot, or "PSU &lt;code&gt;" for another index. */
    public static String getNameByCode(int code) {
        for (EsrEnvPowerSupplyIndex entry : values()) {
            if (entry.code == code) {
                return entry.name;
            }
        }
        // An unknown code still gets a name in the same style, so code 3 gives "PSU 3" and the
        // result is never null.
        return "PSU " + code;
    }
}
