package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.parameters;

import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers.DisplayStringHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers.IpAddressHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers.Ltp16nTrapVariableHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers.OntFileTransferHandler;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler.ltp16n.variables.handlers.Unsigned32Handler;

/**
 * Перечисление типов переменных SNMP-трапа LTP16N
 */
public enum VariableType {

    // Стандартные SNMPv2-SMI тип переменной OctetString выраженный в SNMP-трапе LTP16N, как SnmpDisplayString
    DISPLAYSTRING(new DisplayStringHandler()),

    // Стандартный SNMPv2-SMI тип переменной IpAddress
    IPADDRESS(new IpAddressHandler()),

    // Стандартный SNMPv2-SMI тип переменной Unsigned32
    UNSIGNED32(new Unsigned32Handler()),

    // Тип переменной FileTransfer(в формате Integer), который используется в LTP16N,
    // для идентификации ONT файла
    FILETRANSFER(new OntFileTransferHandler());

    /**
     * One handler instance per constant is shared by every trap using this type, so handlers must
     * keep no per-call state.
     */
    final Ltp16nTrapVariableHandler<?> handler;

    VariableType(Ltp16nTrapVariableHandler<?> handler) {
        this.handler = handler;
    }

    /**
     * The result type depends on the constant (String or Integer), so callers get a wildcard
     * handler and must not assume a type.
     */
    public Ltp16nTrapVariableHandler<?> getHandler() {
        return handler;
    }
}
