/*
 * Sets up the ESR server module: the constructor sets device type "ESR" and the message file
 * directory, and init2 registers EsrVersionParser for "ESR" in the shared version parser pool.
 */
package org.cyberix.ems.web.server.module.esr;

import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.versionFw.string.DeviceParserVersionPool;

/**
 * Класс инициализации серверного модуля ESR
 */
public class EsrServerModule extends ServerModule{

    public EsrServerModule() {
        setDeviceType("ESR");
        setLanguageFilesDir("conf/module/esr/msg");
    }

    @Override
    public void init2() {
        DeviceParserVersionPool.getInstance().addParser("ESR", new EsrVersionParser());
    }

}
