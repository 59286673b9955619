/*
 * Builds a registry of ONT statistics handlers when it is constructed. For each OntStatType it
 * loads the class named by that type, instantiates it through its no-argument constructor, and
 * stores it with its type set. getHandlers returns clones rather than the stored instances, so the
 * handlers a caller receives are separate objects from the stored ones and from other callers'
 * copies.
 */
package org.cyberix.ems.web.server.module.pon_common.ontStat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.cyberix.ems.web.common.module.pon.ontStat.OntStatType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс для хранения обработчиков статистики Ont
 *
 *
 */
public class OntStatServerManager {

    /**
     * Контейнер для хранения обработчиков статистики Ont
     */
    private final Map<OntStatType, OntStatServerHandler> handlers = new HashMap<>();

    /**
     * создание обработчиков
     */
    public OntStatServerManager() {
        for (OntStatType type : OntStatType.values()) {  
            String className = null;
             try {
                className = type.getClassServerHandlerName();
                // Throws if the class is absent, has no accessible no-argument constructor, or is
                // not an OntStatServerHandler. All three cases reach the catch below.
                OntStatServerHandler handler = (OntStatServerHandler) Class.forName(className).getDeclaredConstructor().newInstance();
                handler.setOntStatType(type);
                handlers.put(type, handler);
            } catch (Exception e) {
                LogWriter.l.error(Convert.concatObj(new Object[]{
                        "Ошибка инсталляции обработчика ONT статистики. Тип статистики: ", type,
                        ", Класс обработчика: ", className}), e);
            }
        }
    }

    /**
     * Возвращает набор зарегистрированных обработчиков
     *
     * @return Список обработчиков
     */
    public Collection<OntStatServerHandler> getHandlers() {
        // HashMap iteration means the returned handlers come in no defined order.
        Collection<OntStatServerHandler> result = new ArrayList<>(handlers.size());
        for (OntStatServerHandler handler : handlers.values()) {
            result.add(handler.clone());
        }
        return result;
    }

}
