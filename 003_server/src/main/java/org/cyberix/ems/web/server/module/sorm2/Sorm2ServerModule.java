/*
 * Plugs the optional SORM2 module into the server and has no database check, start or close work.
 * Parameter changes are passed on to the shared Sorm2Api: a change to the enabled flag or URL
 * rebuilds its client, while a timeout change adjusts the live client. getProcessInfo reports the
 * client's current state, and handleAction turns any command into an unknown-command message.
 */
package org.cyberix.ems.web.server.module.sorm2;

import java.util.Map;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.CommonLanguageLabel;
import org.cyberix.ems.web.common.module.sorm2.Sorm2ActionId;
import org.cyberix.ems.web.common.module.sorm2.Sorm2Config;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.softwlc.sorm2.client.tools.ApiClient;

public class Sorm2ServerModule extends ServerModule {

    /**
     * Keys whose change requires a full client rebuild, not just a timeout update.
     */
    private final static String[] ACCESS_PARS = {"sorm2.enabled", "sorm2.url"};

    public Sorm2ServerModule() {
        setDeviceType("SORM2");
        setMandatory(false);
        setLanguageFilesDir("conf/module/sorm2/msg");
        setConfig(new Sorm2Config());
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


    @Override
    public void updateParams(Map<String, String> changedMap) {
        // Null or empty maps skip even the base-class update.
        if (changedMap == null || changedMap.isEmpty()) {
            return;
        }

        // Runs first so that the module config holds the new values before init reads it again.
        super.updateParams(changedMap);

        // init reads all settings, timeouts included, from the config, so after a rebuild it
        // returns at once and the timeout branches are not needed. For example, if the URL and the
        // connect timeout change together, there is one rebuild and no setter call.
        for (String par : ACCESS_PARS) {
            if (changedMap.containsKey(par)) {
                Sorm2Api.getInstance().init();
                return;
            }
        }

        if (changedMap.containsKey("sorm2.connect.timeout.s")) {
            // Values are in seconds; 11 is passed as the second argument to Convert.getInt.
            Sorm2Api.getInstance().setConnectionTimeout(Convert.getInt(changedMap.get("sorm2.connect.timeout.s"), 11));
        }

        if (changedMap.containsKey("sorm2.read.write.timeout.s")) {
            Sorm2Api.getInstance().setReadWriteTimeout(Convert.getInt(changedMap.get("sorm2.read.write.timeout.s"), 11));
        }
    }


    @Override
    public String getProcessInfo() {
        StringBuilder sb = new StringBuilder();

        // A null client means the module is disabled, or the module was not found on the first
        // init.
        ApiClient api = Sorm2Api.getInstance().getApiClient();

        if (api != null) {
            sb.append("Cyberix.SORM2.replicator enabled.\n");
            sb.append(String.format("URL: %s%n", api.getBasePath()));
            sb.append(String.format("Connect timeout, ms: %d%n", api.getConnectTimeout()));
            sb.append(String.format("Read timeout, ms: %d%n", api.getHttpClient().getReadTimeout()));
            sb.append(String.format("Write timeout, ms: %d%n", api.getHttpClient().getWriteTimeout()));
        } else {
            sb.append("Cyberix.SORM2.replicator disabled.\n");
        }

        return sb.toString();
    }


    @Override
    public Object handleAction(String cmd, Object param) throws CyberixException {

        Sorm2ActionId action;
        try {
            // Enum.valueOf throws IllegalArgumentException for an unknown name and
            // NullPointerException for a null cmd; both give the same message.
            action = Sorm2ActionId.valueOf(cmd);
        } catch (IllegalArgumentException | NullPointerException ex) {
            throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(cmd));
        }

        switch (action) {
            default:
                throw new MessageException(CommonLanguageLabel.UNKNOWN_COMMAND_F.getNameFormat(cmd));
        }
    }
}
