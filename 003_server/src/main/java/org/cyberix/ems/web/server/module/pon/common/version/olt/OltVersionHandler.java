package org.cyberix.ems.web.server.module.pon.common.version.olt;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.ProcessType;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.SchFwNtpInfo;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.time.clockSync.SchTimeData;
import org.cyberix.ems.web.common.time.clockSync.SchTimeObj;
import org.cyberix.ems.web.server.version.SnmpVersionHandler;

/**
 * Base for OLT operations whose SNMP details depend on firmware version: reading and writing
 * timer-driven firmware update rules, and reading and changing the NTP time sync schedule. Every
 * operation is abstract, so each subclass must supply all four. Any of them may throw
 * CyberixException. S is the handler type passed through to SnmpVersionHandler.
 */
public abstract class OltVersionHandler<S> extends SnmpVersionHandler<S> {

    protected OltVersionHandler(final S handler) {
        super(handler);
    }

    /**
     * Возвращает список правил выполнения перепрошивок по таймеру
     *
     * @param snmpParams SNMP параметры устройства
     * @param logger     логгер
     * @return список правил выполнения перепрошивок по таймеру
     */
    public abstract Collection<SchFwNtpInfo> getSchFwNtpList(
            final SnmpParams snmpParams,
            final Logger logger) throws CyberixException;

    /**
     * Установка правил выполнения перепрошивки по таймеру
     *
     * @param snmpParams SNMP параметры устройства
     * @param logger     логгер
     * @param schObj     расписание перепрошивки по таймеру
     * @param processType Тип операции
     */
    public abstract void setSchRule(
            final SnmpParams snmpParams,
            final ProcessType processType,
            final SchFwNtpInfo schObj,
            final Logger logger) throws CyberixException;

    /**
     * Получение данных о расписании синхронизации по ntp
     *
     * @param snmpParams SNMP параметры устройства
     * @param logger     логгер
     * @return данные о расписании синхронизации по ntp
     */
    public abstract SchTimeObj getSchTime(
            final SnmpParams snmpParams,
            final Logger logger) throws CyberixException;

    /**
     * Изменение расписания синхронизации времени
     *
     * @param snmpParams       SNMP параметры устройства
     * @param sntpData         настройки sntp
     * @param schNtpData       настройки расписания синхронизации по ntp
     * @param logger           логгер
     */
    public abstract void setSchTime(
            final SnmpParams snmpParams,
            final SchTimeData sntpData,
            final SchTimeData schNtpData,
            final Logger logger) throws CyberixException;
}
