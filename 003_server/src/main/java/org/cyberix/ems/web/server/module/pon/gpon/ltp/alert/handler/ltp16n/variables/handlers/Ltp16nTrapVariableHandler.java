package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters.Placement;
import org.snmp4j.smi.VariableBinding;

/**
 * Интерфейс обработчика для преобразования переменных SNMP-трапа LTP16N
 */
public interface Ltp16nTrapVariableHandler<T> {

    /**
     * Метод для преобразования значений параметров трапа LTP16N полученных от ltp.
     *
     * @param receivedVariable переменная, полученная от LTP в сообщении трапа
     * @return значение, преобразованное из полученной переменной
     */
    T convert(VariableBinding receivedVariable);

    /**
     * Метод для заполнения message param нужными данными.
     *
     * @param receivedVariable переменная, полученная от LTP в сообщении трапа
     * @param placement        место для которого заполняется message param
     * @param snmpAlert        переменная в которую будут записываться данные
     */
    default void fillMessageParam(VariableBinding receivedVariable, Placement placement, SnmpAlert snmpAlert) {
        // do nothing
    }
}
