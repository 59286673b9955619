package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers;

import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик для преобразования переменных SNMP-трапа LTP16N,
 * имеющих тип {@link org.snmp4j.smi.OctetString}
 */
public class DisplayStringHandler implements Ltp16nTrapVariableHandler<String> {

    @Override
    public String convert(VariableBinding receivedVariable) {
        // The text is whatever the bound variable's toString gives; message params stay untouched
        // because the default fillMessageParam does nothing.
        return receivedVariable.getVariable().toString();
    }
}
