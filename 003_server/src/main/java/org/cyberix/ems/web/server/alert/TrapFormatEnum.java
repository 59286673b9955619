/*
 * Lists trap payload formats as plain constants with no fields. VECTOR_TRAP has ordinal 0, so
 * reordering the constants changes every ordinal.
 */
package org.cyberix.ems.web.server.alert;

/**
 * Форматы трапов
 */
public enum TrapFormatEnum {
    VECTOR_TRAP,
    UNKNOWN_TYPE,
    SYSTEM_TYPE, 
    CYBERIX_TYPE,
    MARVELL_TYPE,
    CYBERIX_TYPE_UEP2,
    CYBERIX_TYPE_ESR_UTILIZATION,
    CYBERIX_TYPE_MES_THRESHOLD,
    CYBERIX_TYPE_ESR_BRAS,
    CYBERIX_TYPE_ESR_BRIDGE,
    CYBERIX_TYPE_ESR_GENERIC,
    CYBERIX_OLD_TYPE,
    NSK_COM_TYPE,
    NSK_COM_TYPE2,
    KEEPALIVED_TYPE,
    SSW_TYPE,
    ALARM_MIB_TYPE,
    BROADCOM_TYPE,
    OSPF_TYPE,
    CYBERIX_PORTAL_TYPE,
    CISCO_TYPE
}
