package org.cyberix.ems.web.server.module.ping;

import java.util.Collection;

import org.cyberix.ems.web.common.ICacheStats;
import org.cyberix.ems.web.common.module.system.SystemConfig;
import org.cyberix.ems.web.common.obj.CacheStatInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;

/**
 * Управляющий интерфейс классов, хранящих в себе устройства для опроса их
 * доступности
 */
public interface IAvailableDevicePing extends ICacheStats {

    /**
     * @return Информация о типе класса и состоянии его списков
     *
     */
    String getProcessInfo();

    /**
     * Записать устройство на опрос состояния
     *
     * @param snmpObjNew - устройство
     */
    void addSnmpObj(SnmpObj snmpObjNew);

    /**
     * Записать устройство на опрос состояния
     *
     * @param id - идентификатор устройства
     */
    void addSnmpObj(int id);

    /**
     * Записать устройства на опрос состояния
     *
     * @param ids - идентификаторы устройств
     */
    void addSnmpObj(Collection<Integer> ids);

    /**
     * Обновить конфигурацию текущего устройства в списке доступности
     *
     * @param snmpObjNew - новый экземпляр устройства
     */
    void editSnmpObj(SnmpObj snmpObjNew);

    /**
     * Обновить конфигурацию текущего устройства в списке доступности
     *
     * @param id - идентификатор устройства
     */
    void editSnmpObj(int id);

    /**
     * Очистить список доступности заданного устройства
     *
     * @param id - идентификатор устройства
     */
    void clearObjQueue(int id);

    /**
     * Удалить из списка доступности заданные устройства
     *
     * @param ids - идентификаторы удаляемых устройств
     */
    void removeObjFromQueue(Collection<Integer> ids);

    /**
     * Удалить из списка доступности заданное устройство
     *
     * @param id - идентификатор удаляемого устройства
     */
    void removeObjFromQueue(int id);

    /**
     * Удалить из списка доступности заданное устройство
     *
     * @param snmpObj - удаляемое устройство
     */
    void removeObjFromQueue(SnmpObj snmpObj);

    void closing();

    /**
     * Обновить глобальные настройки приложения
     *
     * @param setObj - новые настройки приложения
     */
    void starting(SystemConfig setObj);

    /**
     * Re-declared from ICacheStats; the statistics cover the lists in which the implementation
     * keeps devices for polling.
     */
    @Override
    Collection<CacheStatInfo> getCacheStats();
}
