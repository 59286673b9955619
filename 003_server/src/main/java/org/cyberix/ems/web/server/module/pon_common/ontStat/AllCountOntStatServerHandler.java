/*
 * Builds one ONT statistics record per PON device from the device's configured, active and error
 * ONT counters, tagged with this handler's stat type. The record always uses 0 in the position
 * that the tree handler fills with a tree id. Clones are new instances that carry over only the
 * stat type.
 */
package org.cyberix.ems.web.server.module.pon_common.ontStat;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatType;

/**
 * Класс обработчика статистики для данных о всех ont конкретного pon
 *
 */
public class AllCountOntStatServerHandler  extends OntStatServerHandler {

    @Override
    public OntStatServerHandler clone() {
        // Builds a fresh instance instead of calling Object.clone, so the stat type is the only
        // state the copy receives.
        AllCountOntStatServerHandler statHandler = new AllCountOntStatServerHandler();
        statHandler.setOntStatType(getOntStatType());
        return statHandler;
    }

    @Override
    public Collection<OntStatInfo> processStat(PonDeviceObj ponObj, long executeNumber, Integer slotNumber, Logger logger) throws CyberixException {
        logger.debug("Start");
        Collection<OntStatInfo> result = new ArrayList<>();

        int configSize = ponObj.getOntConfigCounter();
        int activeSize = ponObj.getOntActiveCounter();
        int errorSize = ponObj.getOntErrorCounter();

        int idPon = ponObj.getId();
        // Any id of 1 or less is rejected with error code 300 before a record is built; for
        // example, id 0 fails here.
        if (idPon <= 1) {
            throw new CyberixException(300,
                    new Object[]{"Неверный PON ID : ", idPon});
        }

        OntStatType type = getOntStatType();
        // Reports a missing stat type as an CyberixException rather than failing later on
        // type.getNumber().
        if (type == null) {
            throw new CyberixException("Для обработчика статистики 'AllCountOntStatHandler' не задан тип статистики.");
        }

        // The fourth argument is fixed at 0. The three device counters go straight into the
        // record, so the result is a single summary entry rather than one per tree.
        OntStatInfo statInfo = new OntStatInfo(executeNumber, idPon, type.getNumber(), 0, configSize, activeSize, errorSize);
        // When no slot number is given, the slot is left as whatever OntStatInfo sets by default.
        if (slotNumber != null) {
            statInfo.setSlot(slotNumber);
        }
        result.add(statInfo);

        logger.debug("Finish");
        return result;
    }

}
