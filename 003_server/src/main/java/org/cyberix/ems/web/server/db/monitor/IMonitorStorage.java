package org.cyberix.ems.web.server.db.monitor;

import java.util.Collection;
import java.util.Vector;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.monitor.MonitorInfo;

/**
 * Implemented by MonitorStorageFile and MonitorStorageTest. MonitorStorage hands out only the
 * file-based one.
 */
public interface IMonitorStorage {

    /**
     * Возвращает список всех мониторов 
     * @param isStartServer    признак старта сервера
     * @return список мониторов
     */
    public Collection<MonitorInfo> getMonitors(final boolean isStartServer) throws CyberixException;

    /**
     * Функция возвращает список информации по мониторам
     * @return вектор мониторов
     */
    public Vector<MonitorInfo> getMonitorsInfo() throws CyberixException;
}
