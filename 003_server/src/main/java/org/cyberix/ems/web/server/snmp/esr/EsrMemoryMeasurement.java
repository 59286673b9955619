/*
 * Maps size-unit codes 1 to 16 to unit labels, with decimal units at 1 to 8 and binary units at 9
 * to 16.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum EsrMemoryMeasurement {
    kB("kB", 1),
    MB("MB", 2),
    GB("GB", 3),
    TB("TB", 4),
    PB("PB", 5),
    EB("EB", 6),
    ZB("ZB", 7),
    YB("YB", 8),
    KiB("KiB", 9),
    MiB("MiB", 10),
    GiB("GiB", 11),
    TiB("TiB", 12),
    PiB("PiB", 13),
    EiB("EiB", 14),
    ZiB("ZiB", 15),
    YiB("YiB", 16);

    String name;
    int code;
    EsrMemoryMeasurement(String name, int code){
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in order. Codes outside 1 to 16 return null rather than a label.
     */
    public static String getByCode(int code) {
        for(EsrMemoryMeasurement entry : values()){
            if(entry.getCode() == code){
                return entry.name;
            }
        }
        return null;
    }
}
