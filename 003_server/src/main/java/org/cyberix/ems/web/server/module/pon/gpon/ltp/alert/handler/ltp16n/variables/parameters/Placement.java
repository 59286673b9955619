package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters;

/**
 * Перечисление, которое указывает для какого места SNMP-трапа LTP16N
 * заполняется message param соответствующей переменной.
 */
public enum Placement {

    /**
     * переменная будет использоваться только для формирования message
     */
    NONE,

    /**
     * переменная будет использоваться для формирования message и записана на место messageParam1
     */
    ONE,

    /**
     * переменная будет использоваться для формирования message и записана на место messageParam2
     */
    TWO,

    /**
     * переменная будет использоваться для формирования message и записана на место messageParam3
     */
    THREE
}
