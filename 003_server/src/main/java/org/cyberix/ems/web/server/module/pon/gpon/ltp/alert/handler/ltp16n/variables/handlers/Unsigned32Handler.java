/*
 * Reads an UNSIGNED32 trap variable as an Integer and, when a placement slot is given, writes that
 * number into the matching message param of the alert.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters.Placement;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик для преобразования переменных SNMP-трапа LTP16N,
 * имеющих тип {@link org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters.VariableType#UNSIGNED32}
 */
public class Unsigned32Handler implements Ltp16nTrapVariableHandler<Integer> {

    @Override
    public Integer convert(VariableBinding receivedVariable) {
        return receivedVariable.getVariable().toInt();
    }

    @Override
    public void fillMessageParam(VariableBinding receivedVariable, Placement placement, SnmpAlert snmpAlert) {
        // Reuses convert, so the stored value is the same one that callers of convert receive;
        // placement NONE reaches the default branch and nothing is written.
        Integer value = convert(receivedVariable);
        switch (placement) {
            case ONE:
                snmpAlert.setMessageParam1(value);
                break;
            case TWO:
                snmpAlert.setMessageParam2(value);
                break;
            case THREE:
                snmpAlert.setMessageParam3(value);
                break;
            default:
                break;
        }
    }
}
