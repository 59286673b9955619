package org.cyberix.ems.web.server.module.pon.gepon;

import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * The "gePon" server module (GEPON devices, NTE ONTs). Its settings (NTE-RG firmware images,
 * minimal versions, update limits, TFTP host, telnet login) go to {@link ServerGePonHandler}. It
 * is also the base of the LTE module.
 */
public class GePonServerModule extends ServerModule {
    private static final long serialVersionUID = 6208730143372361275L;

    public GePonServerModule() {
        setDeviceType("GEPON");
        setLanguageFilesDir("conf/module/pon/gepon/msg");
    }

    @Override
    public void init2() throws CyberixException {
        updateParams(getParams());
    }

    @Override
    public void updateParams(Map<String, String> changedMap) {
        if (changedMap == null || changedMap.isEmpty()) {
            return;
        }
        if (getConfig() != null) {
            super.updateParams(changedMap);
        }
        for (Map.Entry<String, String> entry : changedMap.entrySet()) {
            ServerGePonHandler.setParam(entry.getKey(), entry.getValue());
        }
    }
}
