package org.cyberix.ems.web.server.module.airtune;

import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.airtune.AirtuneConfig;
import org.cyberix.ems.web.server.module.ServerModule;

public class AirtuneModule extends ServerModule {

    public AirtuneModule() {
        setDeviceType("AIRTUNE");
        // Default config, later read by AirtuneApiClient.getAirtuneEmsConfig().
        config = new AirtuneConfig();
        setLanguageFilesDir("conf/module/airtune/common/msg");
    }

    @Override
    public void updateParams(Map<String, String> changedMap) {
        // The parent stores the changed params first, so the client rebuilt below reads the new
        // timeouts and base URL. An CyberixException is only logged; api is assigned last in init(),
        // so the previous one stays in place.
        super.updateParams(changedMap);
        try {
            AirtuneApiClient.getInstance().init();
        } catch (CyberixException e) {
            getLogger().error("Initialization of airtune module failed: ", e);
        }
    }

    @Override
    public String getName() {
        // Must stay "airtune": the client looks its config up by this name.
        return "airtune";
    }
}
