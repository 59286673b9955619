package org.cyberix.ems.web.server.command.mxa.handler;

import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;

/**
 * Registry of MXA handlers keyed by the subtype strings "24", "32" and "64". One instance of each
 * is built here and shared by all callers.
 */
public class MxaHandler {

    private Map<String, IMxaHandler> handlers = new HashMap<String, IMxaHandler>();
    
    public MxaHandler() {
        IMxaHandler handler = new Mxa24Handler();
        handlers.put("24", handler);
        handler = new Mxa32Handler();
        handlers.put("32", handler);
        handler = new Mxa64Handler();
        handlers.put("64", handler);
    }
    
    /**
     * Получение обработчика MXA по его подтипу
     * @param handlerName String
     * @return IMxaHandler
     * @throws CyberixException
     */
    public IMxaHandler getHandler(String handlerName) throws CyberixException {
        // A null subtype and an unknown one both end in CyberixException. The lookup is exact, so
        // "024" or "24 " counts as unknown.
        if (handlerName == null) {
            throw new CyberixException("Не задан подтип обработчика");
        }
        IMxaHandler result = handlers.get(handlerName);
        if (result == null) {
            throw new CyberixException(null,
                    new Object[]{"Отсутствует обработчик для подтипа MXA '", handlerName, "'."});
        }
        return result;
    }
}
