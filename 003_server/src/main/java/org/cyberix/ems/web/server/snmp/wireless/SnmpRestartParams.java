/*
 * Names the SNMP settings whose change requires a restart. isExist tells whether a setting name is
 * one of them.
 */
package org.cyberix.ems.web.server.snmp.wireless;

import java.util.Arrays;

/**
 * Переменные SNMP, изменение которых требует перезапуска
 * */
public enum SnmpRestartParams {
    AuthName,
    Port,
    snmpRestrictSource,
    snmpSource,
    snmpLogsOutput,
    snmpLogsPriority,
    snmplogsPrioRange,
    snmpLogsFile,
    snmpDump,
    snmpDebugToken;

    public static boolean isExist(String nameParam){
        // Matches constant names exactly and case-sensitively. A null name gives false.
        return Arrays.stream(SnmpRestartParams.values()).anyMatch(elem -> elem.name().equals(nameParam));
    }
}
