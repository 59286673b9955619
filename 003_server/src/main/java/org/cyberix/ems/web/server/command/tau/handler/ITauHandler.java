package org.cyberix.ems.web.server.command.tau.handler;

import org.cyberix.ems.web.common.FullNameObj;

/**
 * One instance serves many TAU subtype keys in TauHandler; getMaxPortSize should equal the number
 * of ports getPortList returns.
 */
public interface ITauHandler {
    /**
     * возвращает максимаольное количество портов устройства
     * @return возвращает максимальное количетсво портов
     */
    int getMaxPortSize();

    /**
     * Возвращает полное имя объектов подчинённых данному групповому объекту (набор портов шлюза)
     * @param snmpObj тип объекта для получения списка портов
     * @return список объектов-портов
     */
    Object getPortList(FullNameObj snmpObj);
}
