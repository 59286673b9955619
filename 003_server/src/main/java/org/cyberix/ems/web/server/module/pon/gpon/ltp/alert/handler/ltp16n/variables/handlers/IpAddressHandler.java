package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers;

import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик для преобразования переменных SNMP-трапа LTP16N,
 * имеющих тип {@link org.snmp4j.smi.IpAddress}
 */
public class IpAddressHandler implements Ltp16nTrapVariableHandler<String> {

    @Override
    public String convert(VariableBinding receivedVariable) {
        // The text is the variable's own toString; this handler fills no message param, so the
        // address only feeds the message text.
        return receivedVariable.getVariable().toString();
    }
}
