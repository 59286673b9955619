/*
 * Maps TAU subtype strings to the port handler for that gateway size and returns the handler for a
 * requested subtype. The constructor fills the map once, and each size shares one handler instance
 * across its sip, megaco and revision variants, so different keys of the same size return the same
 * object. getHandler throws a MsgException with a message key when the subtype is null or unknown.
 */
package org.cyberix.ems.web.server.command.tau.handler;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;

/**
 * Класс возвращает набор портов у шлюза для разных серий TAU
 */
public class TauHandler {
    /**
     * Коллекция ITau обработчиков портов
     */
    private Map<String, ITauHandler> handlers = new HashMap<String, ITauHandler>();

    /**
     * Keys are compared exactly by HashMap using String.equals, so "32Msip" finds the 32-port
     * handler while "32msip" fails in getHandler.
     */
    public TauHandler() {
        ITauHandler handler = new Tau72sipHandler();
        handlers.put("72sip", handler);
        handlers.put("72megaco", handler);
        handlers.put("72v30sip", handler);
        handlers.put("72v30megaco", handler);
        handlers.put("72v40sip", handler);
        handlers.put("72v40megaco", handler);
        handlers.put("72sip", handler);
        handlers.put("72revBsip", handler);
        handlers.put("72revBmegaco", handler);
        handlers.put("72revDsip", handler);
        // Reassigning the local variable starts the next size group; entries already stored keep
        // the instance they were given.
        handler = new Tau36sipHandler();
        handlers.put("36sip", handler);
        handlers.put("36megaco", handler);
        handlers.put("36v30sip", handler);
        handlers.put("36v30megaco", handler);
        handlers.put("36v40sip", handler);
        handlers.put("36v40megaco", handler);
        handlers.put("36revBsip", handler);
        handlers.put("36revBmegaco", handler);
        handlers.put("36revDsip", handler);
        handler = new Tau32MsipHandler();
        handlers.put("32Msip", handler);
        handlers.put("32MrevBsip", handler);
        handlers.put("32Mmegaco", handler);
        handlers.put("32MrevBmegaco", handler);
        handler = new Tau16sipHandler();
        handlers.put("16sip", handler);
        handlers.put("16megaco", handler);
        handlers.put("16revBsip", handler);
        handler = new Tau24sipHandler();
        handlers.put("24sip", handler);
        handlers.put("24megaco", handler);
        handlers.put("24revBsip", handler);
    }

    /**
     * Возвращает обработчик для указанного подтипа TAU
     *
     * @param handlerName подтип TAU
     * @return обработчик объектов найденных по указанному подтипу
     * @throws org.cyberix.ems.web.common.exception.CyberixException если не указан подтип или не найден соответствующий подтипу обработчик
     */
    public ITauHandler getHandler(String handlerName) throws CyberixException {
        // A null subtype is reported with its own message key, separate from the unknown-subtype
        // case below.
        if (handlerName == null) {
            throw new MsgException("server.voipCommon.error.nohandlersubtype");
        }
        ITauHandler result = handlers.get(handlerName);
        // An unregistered key such as "48sip" gives null from the map and is reported with "TAU"
        // and the requested name as message arguments.
        if (result == null) {
            throw new MsgException("server.voipCommon.error.nohandler", new Object[]{"TAU", handlerName});
        }
        return result;
    }
}
