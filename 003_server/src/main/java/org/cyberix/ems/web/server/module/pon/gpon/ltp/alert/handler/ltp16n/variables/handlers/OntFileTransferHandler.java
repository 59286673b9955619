/*
 * Turns an integer FILETRANSFER trap variable into a readable name, and can copy its raw integer
 * into a message param slot. convert picks an enum family by the OID prefix of the binding (file
 * operation, file type or file status) and returns the name of the constant whose number equals
 * the value, or else the variable's plain string. fillMessageParam ignores those names and stores
 * the integer itself.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers;

import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters.Placement;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.snmp.ltp16n.Ltp16nTrapOids;
import org.snmp4j.smi.VariableBinding;

/**
 * Обработчик для преобразования переменных SNMP-трапа LTP16N,
 * имеющих тип {@link org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters.VariableType#FILETRANSFER}
 */
public class OntFileTransferHandler implements Ltp16nTrapVariableHandler<String> {

    @Override
    public String convert(VariableBinding receivedVariable) {
        int variableAsInteger = receivedVariable.getVariable().toInt();

        // The three prefix checks are separate ifs, not else-ifs: when a prefix matches but no
        // constant has that number, control moves on to the next check and finally to the plain
        // string.
        if (receivedVariable.getOid().startsWith(Ltp16nTrapOids.FILE_OPERATION)) {
            for (SnmpLtp16n.OperationType operationType : SnmpLtp16n.OperationType.values()) {
                if (operationType.getNumber() == variableAsInteger) {
                    return operationType.name();
                }
            }
        }

        if (receivedVariable.getOid().startsWith(Ltp16nTrapOids.FILE_TYPE)) {
            for (SnmpLtp16n.FileType fileType : SnmpLtp16n.FileType.values()) {
                if (fileType.getNumber() == variableAsInteger) {
                    return fileType.name();
                }
            }
        }

        if (receivedVariable.getOid().startsWith(Ltp16nTrapOids.FILE_STATUS)) {
            for (SnmpLtp16n.OperationStatus operationStatus : SnmpLtp16n.OperationStatus.values()) {
                if (operationStatus.getNumber() == variableAsInteger) {
                    return operationStatus.name();
                }
            }
        }

        // Reached for an OID outside the three prefixes or a number no constant carries, so a
        // value of 99 with no matching constant comes back as "99".
        return receivedVariable.getVariable().toString();
    }

    @Override
    public void fillMessageParam(VariableBinding receivedVariable, Placement placement, SnmpAlert snmpAlert) {
        int value = receivedVariable.getVariable().toInt();
        // NONE, and any other placement, falls to the default branch and leaves the alert
        // unchanged.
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
