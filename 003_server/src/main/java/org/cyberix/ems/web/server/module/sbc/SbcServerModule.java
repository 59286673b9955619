/*
 * Defines the SBC server module, which only sets its device type to SBC and points its language
 * message files at conf/module/sbc/msg.
 */
package org.cyberix.ems.web.server.module.sbc;

import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Основной класс серверной части модуля SBC.
 *
 */
public class SbcServerModule extends ServerModule {
// --------------------------- CONSTRUCTORS ---------------------------

    /**
     * Констуруктор.
     */
    public SbcServerModule() {
        super();

        setDeviceType("SBC");
        setLanguageFilesDir("conf/module/sbc/msg");
    }
}
