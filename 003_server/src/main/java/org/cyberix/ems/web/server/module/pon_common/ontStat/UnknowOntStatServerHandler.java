/*
 * Acts as a handler that produces no statistics. processStat only logs and returns null rather
 * than an empty collection, so code calling it must check for null. clone copies the stat type
 * like the other handlers.
 */
package org.cyberix.ems.web.server.module.pon_common.ontStat;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;

/**
 * Обработчик, сам класс ничего не делает.
 *
 */
public class UnknowOntStatServerHandler extends OntStatServerHandler {

    @Override
    public OntStatServerHandler clone() {
        UnknowOntStatServerHandler statHandler = new UnknowOntStatServerHandler();
        statHandler.setOntStatType(getOntStatType());
        return statHandler;
    }
    
    @Override
    public Collection<OntStatInfo> processStat(PonDeviceObj ponObj, long executeNumber, Integer slotNumber, Logger logger) throws CyberixException {
        logger.debug("Nothing DO");
        // Null here means no records, unlike the other handlers, which always return a collection.
        return null;
    }

}
