package org.cyberix.ems.web.server.module.passwordGenerator;

import java.util.TreeMap;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.passwordGenerator.PasswordGeneratorConfig;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Module for password generation.
 */
public class PasswordGeneratorServerModule extends ServerModule {

    /**
     * Konstruktor.
     */
    public PasswordGeneratorServerModule() {
        super();
        // This module is optional, so the server can run without it. PasswordGeneratorApi logs its
        // absence and refuses password requests with a clear error.
        setMandatory(false);
        // The config is created here so that the cast in getConfig always holds.
        config = new PasswordGeneratorConfig();
        setLanguageFilesDir("conf/module/passwordGenerator/msg");
    }

    /**
     * Module configuration.
     * @see org.cyberix.ems.web.server.module.ServerModule#getConfig()
     */
    @Override
    public PasswordGeneratorConfig getConfig() {
        return (PasswordGeneratorConfig) config;
    }

    /**
     * When database will be inited.
     * @exception CyberixException When some error occures.
     * @see org.cyberix.ems.web.server.module.ServerModule#initDb()
     */
    @Override
    public void initDb() throws CyberixException {
        // The base class is initialised first, before this module reads its own stored parameters.
        super.initDb();
        getLogger().debug("Start");
        // Read parameters from database
        CyberixParams props = ParamsStorage.getParams("passwordGenerator");
        // Every stored parameter is copied into a map sorted by name and applied in a single
        // updateParams call.
        TreeMap<String, String> changedMap = new TreeMap<String, String>();
        for (String name : props.stringPropertyNames()) {
            String value = props.getProperty(name);
            changedMap.put(name, value);
        }
        updateParams(changedMap);
        getLogger().debug("initDb Finish");
    }
}
