/*
 * Counts ONTs per configuration tree of one PON device. Trees 0 to 7 and 255 are seeded with zero
 * counts so they always appear. Each configured ONT adds to its tree's config count. Each ONT in
 * the state list adds to the state count, and also to the error count when it is in an error
 * state. Tree ids outside the seeded set get records created on first sight.
 */
package org.cyberix.ems.web.server.module.pon_common.ontStat;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;

/**
 * Класс обработчика для подсчета статистики по деревьям ONT
 *
 */
public class TreeOntStatServerHandler extends OntStatServerHandler {

    @Override
    public OntStatServerHandler clone() {
        TreeOntStatServerHandler statHandler = new TreeOntStatServerHandler();
        statHandler.setOntStatType(getOntStatType());
        return statHandler;
    }

    @Override
    public Collection<OntStatInfo> processStat(PonDeviceObj<OntCommonObj> ponObj, long executeNumber, Integer slotNumber, Logger logger) throws CyberixException {
        logger.debug("Start");

        // Throws NullPointerException if no stat type was set. The all-count handler reports this
        // case as an CyberixException instead.
        int statType = getOntStatType().getNumber();
        // Records are kept in a map keyed by tree id, so each tree gets exactly one OntStatInfo
        // that both loops update.
        int ponId = ponObj.getId();

        Map<Integer, OntStatInfo> list = new HashMap<>();
        //Статически создаем дефолтные значения деревьев 0-7, 255
        OntStatInfo statInfo;
        // Seeds trees 0 through 7. With empty ONT lists the result is nine all-zero records.
        for (int i = 0; i < 8; i++) {
            statInfo = new OntStatInfo(executeNumber, ponId, statType, i, 0, 0, 0);
            if (slotNumber != null) {
                statInfo.setSlot(slotNumber);
            }
            list.put(i, statInfo);
        }
       
        // Tree 255 is seeded separately from the 0 to 7 range.
        statInfo = new OntStatInfo(executeNumber, ponId, statType, 255, 0, 0, 0);
        if (slotNumber != null) {
            statInfo.setSlot(slotNumber);
        }
        list.put(255, statInfo);

        //считаем конфигурации
        for (OntCommonObj ont : ponObj.getGlobalNteConfigList()) {
            int treeId = ont.getCfgTreeId();
            statInfo = list.get(treeId);
            if (statInfo == null) {
                // An unseeded tree starts with a config count of 1. For example, config tree ids
                // 2, 2, 9 give tree 2 a config count of 2 and a new tree 9 record with a config
                // count of 1.
                statInfo = new OntStatInfo(executeNumber, ponId, statType, treeId, 1, 0, 0);
                if (slotNumber != null) {
                    statInfo.setSlot(slotNumber);
                }
                list.put(treeId, statInfo);
            } else {
                statInfo.incConfig();
            }
        }
        //считаем состояния
        for (OntCommonObj ont : ponObj.getGlobalNteStateList()) {
            // State entries are also grouped by their configured tree id, so they land in the same
            // records as the config counts.
            int treeId = ont.getCfgTreeId();
            statInfo = list.get(treeId);

            if (statInfo == null) {
                statInfo = new OntStatInfo(executeNumber, ponId, statType, treeId, 0, 1, 0);
                if (slotNumber != null) {
                    statInfo.setSlot(slotNumber);
                }
                list.put(treeId, statInfo);
            } else {
                statInfo.incState();
            }
            //Ошибки
            if (ont.isErrorState()) {
                // The error is counted on whichever record was just found or created. An ONT in
                // the error state therefore raises both the state count and the error count of its
                // tree.
                statInfo.incError();
            }
        }
        logger.debug("Finish");
        // Returns the map's values view in HashMap order, not sorted by tree id.
        return list.values();
    }

}
