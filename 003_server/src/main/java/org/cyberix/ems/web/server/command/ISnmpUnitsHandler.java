package org.cyberix.ems.web.server.command;

import java.util.Set;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Описывает интерфейс обработчика для обработки юнитов.
 */
public interface ISnmpUnitsHandler {
    /**
     * Отдает все доступные юниты на устройстве.
     *
     * @param device объект, для которого доступные юниты
     * @return все доступные юниты
     * @throws CyberixException, если произошла ошибка
     */
    Set<Integer> getUnits(SnmpObj device) throws CyberixException;

}
