/*
 * Maps the environmental-monitor state codes 1 to 6 to their display names.
 */
package org.cyberix.ems.web.server.snmp.esr;

public enum EsrCiscoEnvMonState {
    normal("normal", 1),
    warning("warning", 2),
    critical("critical", 3),
    shutdown("shutdown", 4),
    notPresent("notPresent", 5),
    notFunctioning("notFunctioning", 6);

    String name;
    int code;
    EsrCiscoEnvMonState(String name, int code){
        this.name = name;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Scans the constants in order and returns the name field, not the constant. An unknown code
     * gives null.
     */
    public static String getByCode(int code) {
        for(EsrCiscoEnvMonState entry : values()){
            if(entry.getCode() == code){
                return entry.name;
            }
        }
        return null;
    }
}
