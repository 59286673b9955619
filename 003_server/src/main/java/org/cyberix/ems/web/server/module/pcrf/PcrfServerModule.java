/*
 * Registers the PCRF module with the server. It is a non-mandatory PCRF device type with its own
 * PcrfConfig and language files, needs no database check or start/close work, and sets up Guice
 * bindings for PcrfApi and PcrfNotifier. updateParams routes changed settings to the PcrfApi
 * singleton as either a full re-init or timeout-only changes, and getProcessInfo reports the
 * current client settings.
 */
package org.cyberix.ems.web.server.module.pcrf;

import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pcrf.PcrfConfig;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.pcrf.client.tools.ApiClient;

/**
 * Server operation for PCRF module
 */
public class PcrfServerModule extends ServerModule {

    /**
     * A change to any of these keys rebuilds the client and node.
     */
    private static final String[] accessPars = {"pcrf.enabled", "pcrf.url"};

    /**
     * Server PCRF module constructor
     */
    public PcrfServerModule() {
        setDeviceType("PCRF");
        setMandatory(false);
        setLanguageFilesDir("conf/module/pcrf/msg");

        setConfig(new PcrfConfig());
    }

    @Override
    public void checkDb() {
    }

    @Override
    public void start() throws CyberixException {
    }


    @Override
    public void close() {
    }

    /**
     * Read parameters changed in the database
     *
     * @param changedMap changed parameters
     */
    @Override
    public void updateParams(Map<String, String> changedMap) {
        if (changedMap != null && !changedMap.isEmpty()) {
            super.updateParams(changedMap);

            for (String par : accessPars) {
                if (changedMap.containsKey(par)) {
                    //если какой-либо из параметров доступа изменился то нужно переинициализировать API
                    PcrfApi.getInstance().init();
                    return;
                }
            }
            // Timeout-only changes adjust the existing client in place without rebuilding the
            // node.
            if (changedMap.containsKey("pcrf.connect.timeout.s")) {
                PcrfApi.getInstance().setConnectionTimeout(Convert.getInt(changedMap.get("pcrf.connect.timeout.s"), 11));
            }
            if (changedMap.containsKey("pcrf.read.write.timeout.s")) {
                PcrfApi.getInstance().setReadWriteTimeout(Convert.getInt(changedMap.get("pcrf.read.write.timeout.s"), 11));
            }
        }
    }

    @Override
    public String getProcessInfo() {
        StringBuilder sb = new StringBuilder();
        ApiClient api = PcrfApi.getInstance().getApiClient();
        // Enabled or disabled is judged by whether PcrfApi holds an ApiClient.
        if (api != null) {
            sb.append("Cyberix.PCRF enabled.\n");
            sb.append(String.format("URL: %s%n", api.getBasePath()));
            sb.append(String.format("Connect timeout, ms: %d%n", api.getConnectTimeout()));
            // OkHttp reports milliseconds, so a setting of 10 s prints as 10000.
            sb.append(String.format("Read timeout, ms: %d%n", api.getHttpClient().getReadTimeout()));
            sb.append(String.format("Write timeout, ms: %d%n", api.getHttpClient().getWriteTimeout()));
        } else {
            sb.append("Cyberix.PCRF disabled.\n");
        }
        return sb.toString();
    }

    @Override
    protected void configure() {
        // Binding the singleton means every injected PcrfNotifierImpl reads the same node that
        // init replaces.
        bind(PcrfApi.class).toInstance(PcrfApi.getInstance());
        bind(PcrfNotifier.class).to(PcrfNotifierImpl.class);
    }
}
