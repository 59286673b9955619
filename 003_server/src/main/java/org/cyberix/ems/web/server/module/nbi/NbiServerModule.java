/*
 * Registers the NBI settings module: it binds the NbiApi singleton and the NBI-backed
 * PersonalEntityStorage for injection, marks the client for rebuild when access settings change,
 * and reports the remote version as process info. The connection itself is opened by NbiApi on
 * first use, not in start.
 */
package org.cyberix.ems.web.server.module.nbi;

import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.NbiLanguageLable;
import org.cyberix.ems.web.common.module.nbi.NbiConfig;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.profiles.NbiPersonalEntityStorage;
import org.cyberix.ems.web.server.db.profiles.PersonalEntityStorage;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.radius.nbi.object.response.xsd.NbiCodeMessageResponse;

/**
 * Модуль настроек Nbi.
 */
public class NbiServerModule extends ServerModule {

    /**
     * Параметры доступа к Nbi.
     */
    private final static String[] accessPars = {
        "nbi.enabled",
        "nbi.url",
        "nbi.username",
        "nbi.password",
        "nbi.connection.timeout.sec",
        "nbi.request.timeout.sec"
    };

    public NbiServerModule() {
        setDeviceType(null);
        setLanguageFilesDir("conf/module/nbi/msg");
        setConfig(new NbiConfig());
    }

    @Override
    public void checkDb() {

    }

    @Override
    public void start() throws CyberixException {
        // Соединение с Nbi инициализируется при первом обращении к API.
        NbiApi.getInstance();
    }

    @Override
    public void close() {
    }

    /**
     * Only keys in accessPars force a rebuild; e.g. a map changing nbi.url sets REINIT once and
     * returns, while other keys only reach the base class.
     */
    @Override
    public void updateParams(Map<String, String> changedMap) {
        if (changedMap == null || changedMap.isEmpty()) {
            return;
        }
        super.updateParams(changedMap);

        for (String par : accessPars) {
            if (changedMap.containsKey(par)) {
                InitState state = NbiApi.getInstance().setState(InitState.REINIT);
                LogWriter.nbi.info("Set new NBI state %s, previous %s", InitState.REINIT, state);
                return;
            }
        }
    }

    @Override
    public String getProcessInfo() {
        StringBuilder sb = new StringBuilder();
        try {
            NbiApi nbi = NbiApi.getInstance();
            // Goes through action, so a refused connection triggers one reconnect and retry before
            // failing.
            NbiCodeMessageResponse response = nbi.action(() -> nbi.getApi().getVersion());
            // A null response comes from action when no client exists after a rebuild, and is
            // reported as disabled.
            if (response != null && response.getResponse() != null) {
                sb.append(response.getResponse().getMessage());
            } else {
                sb.append("Cyberix.RADIUS.NBI disabled.");
            }
        } catch (Exception e) {
            // Any failure, including one raised by getApi, becomes a localized error naming the
            // getVersion command instead of propagating.
            String error = NbiLanguageLable.NbiError.getName(CyberixNbiCons.Cmd.getVersion, e.getMessage());
            LogWriter.nbi.error(error, e);
            sb.append(error);
        }
        return sb.toString();
    }

    @Override
    protected void configure() {
        bind(NbiApi.class).toInstance(NbiApi.getInstance());
        bind(PersonalEntityStorage.class).to(NbiPersonalEntityStorage.class);
    }
}
