/*
 * Sets up the VoipCommon server module with no device type, a VoipCommonConfig and its language
 * files directory, unlike the TopGATE and UEP modules, which set a type.
 */
package org.cyberix.ems.web.server.module.voipCommon;

import org.cyberix.ems.web.common.module.voipCommon.VoipCommonConfig;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Серверный модуль VoipCommon.
 * 
 */
public class VoipCommonServerModule extends ServerModule {

    /**
     * @see ServerModule
     */
    public VoipCommonServerModule() {

        setDeviceType(null);
        setConfig(new VoipCommonConfig());
        setLanguageFilesDir("conf/module/voipCommon/msg");
    }
}
