package org.cyberix.ems.web.server.module.linuxServerCommon;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.module.ServerModule;

public class LinuxServerCommonServerModule extends ServerModule {

    /**
     * Конструктор класса, инициализация основных значений
     */
    public LinuxServerCommonServerModule() {
        // This ties the module to device type "linuxServerCommon".
        setDeviceType("linuxServerCommon");
    }

    /**
     * Загрузка начальных установок и настроек в БД
     * @throws CyberixException исключение
     */
    @Override
    public void initDb() throws CyberixException {
        // Only the base initialization runs, and no module-specific parameters are loaded.
        super.initDb();
    }
    
}
