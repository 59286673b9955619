package org.cyberix.ems.web.server.module.pon.common.version.ont;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

/**
 *
 * @param <S> Handler для выполнения snmp запросов к PON ONT для получения статистики
 */
public abstract class OntPonStatVersionHandler<S> extends SnmpVersionHandler<S> {

    /**
     * Passes the SNMP request handler to SnmpVersionHandler. Unlike the ONT config handler, S is
     * unbounded here, so subclasses cannot call PonSyncEngine methods on it without a cast.
     */
    protected OntPonStatVersionHandler(final S handler) {
        super(handler);
    }

    /**
     * Возвращает список статистики WAN
     *
     * @param snmpParams SNMP параметры устройства
     * @param ontFunction ont команда
     * @param logger       логгер
     * @return список статистики WAN
     * @throws CyberixException
     */
    public abstract Collection<PropItem> getWanStatistic(
            final SnmpParams snmpParams,
            final OntFunction ontFunction,
            final Logger logger) throws CyberixException;

    /**
     * Возвращает имя XML файла
     */
    public abstract String getXmlFileName();
}
