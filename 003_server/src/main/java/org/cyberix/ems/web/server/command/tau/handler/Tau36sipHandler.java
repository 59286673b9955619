package org.cyberix.ems.web.server.command.tau.handler;

import java.util.LinkedList;
import java.util.List;

import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.module.tau.PortParam;

public class Tau36sipHandler implements ITauHandler {
    /**
     * возвращает максиамоьное количество портов у шлюза
     * @return возвращает количество портов (при SFXp=36)
     */
    public int getMaxPortSize() {
        // Keep this equal to the loop bound in getPortList.
        return 36;
    }

    /**
     * Возвращает полное имя объектов подчинённых данному групповому объекту (набор портов шлюза)
     * @param type  тип объекта-порта
     * @return список объектов-портов
     */
    @Override
    public List<PortParam> getPortList(FullNameObj type) {
        List<PortParam> result = new LinkedList<PortParam>();
        // Ports are numbered from 1 to 36 inclusive, matching getMaxPortSize. The type argument is
        // not used, so every call builds a new list of 36 ports.
        for (int i = 1; i <= 36; i++) {
            PortParam portParam = new PortParam(i);
            result.add(portParam);
        }
        return result;
    }
}
