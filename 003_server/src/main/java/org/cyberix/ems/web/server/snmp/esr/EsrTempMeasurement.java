/*
 * Maps temperature-unit codes 1 and 2 to unit symbols.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum EsrTempMeasurement {
    celsius("°C", 1),
    fahrenheit("F", 2);

    String name;
    int code;
    EsrTempMeasurement(String name, int code){
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns the symbol field, so code 1 gives "°C" rather than "celsius". Any other code gives
     * null.
     */
    public static String getByCode(int code) {
        for(EsrTempMeasurement entry : values()){
            if(entry.getCode() == code){
                return entry.name;
            }
        }
        return null;
    }
}
