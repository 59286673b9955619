/*
 * Serves as the base for ONT statistics handlers. Each subclass turns one PON device's ONT data
 * into OntStatInfo records for the stat type stored here. The manager builds one instance per type
 * through reflection, sets its type, and then hands out clones. For that reason every subclass's
 * clone must copy the stat type.
 */
package org.cyberix.ems.web.server.module.pon_common.ontStat;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatInfo;
import org.cyberix.ems.web.common.module.pon.ontStat.OntStatType;

/**
 * Абстрактный класс обработчика статистики ONT
 *
 */
public abstract class OntStatServerHandler implements Cloneable {

    /**
     * This is null until setOntStatType is called. The manager sets it immediately after
     * reflective construction.
     */
    private OntStatType ontStatType;

    /**
     * This is redeclared as public and abstract, so subclasses must build their own copy instead
     * of relying on Object.clone.
     */
    @Override
    public abstract OntStatServerHandler clone();

    /**
     * Обработка статистики Ont
     *
     * @param ponObj
     * @param executeNumber
     * @param slotNumber
     * @param logger
     * @return список статистики
     * @throws org.cyberix.ems.web.common.exception.CyberixException
     */
    public abstract Collection<OntStatInfo> processStat(PonDeviceObj<OntCommonObj> ponObj, long executeNumber,
            Integer slotNumber, Logger logger) throws CyberixException;

    public OntStatType getOntStatType() {
        return ontStatType;
    }

    public void setOntStatType(OntStatType ontStatType) {
        this.ontStatType = ontStatType;
    }

}
