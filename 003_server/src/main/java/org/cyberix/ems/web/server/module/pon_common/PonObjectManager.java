package org.cyberix.ems.web.server.module.pon_common;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.command.ObjectManager;

/**
 *
 * Класс управления список объектов и классов для обработки этих объектов.
 *
 */
public abstract class PonObjectManager implements ObjectManager {


    /**
     * Пусто.
     *
     * @param snmpObj - объект
     *
     * @param logger - логер
     * @return - коллекция PropItem
     */

    public Collection<PropItem> getPonTitleProps(
                TreeObj snmpObj,
                Logger logger) {

        // Default: a new, empty, modifiable list for any object; subclasses may override to supply
        // title properties.
        Collection<PropItem> result = new ArrayList<PropItem>();
        return result;
    }
}
