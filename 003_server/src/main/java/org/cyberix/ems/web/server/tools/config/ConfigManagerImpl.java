/*
 * Loads a UTF-8 properties file into Typesafe Config and answers every lookup from that object.
 * System properties from defaultOverrides take precedence over the file, so a JVM -D setting with
 * the same key wins. String lookups turn any ConfigException into null, int reads with a default
 * fall back on any failure, and the strict int read reports missing and malformed values as
 * CyberixException. getDbPars builds pool descriptions from numbered keys using these helpers.
 */
package org.cyberix.ems.web.server.tools.config;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValue;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.DBPar;

public class ConfigManagerImpl implements ConfigManager {

    /**
     * Suffixes added to a pool name, so pool main reads main.jdbc.dbUrl, main.ssh.port and so on.
     */
    private static final String SSH_PORT = ".ssh.port";
    private static final String SSH_LOGIN = ".ssh.login";
    private static final String SSH_PASSWORD = ".ssh.password";
    private static final String JDBC_URL = ".jdbc.dbUrl";
    private static final String JDBC_DRIVER = ".jdbc.driver";
    private static final String JDBC_USER = ".jdbc.username";
    private static final String JDBC_PASS = ".jdbc.password";
    private static final String JDBC_POOL = ".jdbc.maxPoolSize";
    private static final String JDBC_USE = ".jdbc.inUse";

    private final String configFile;
    /**
     * Built once in the constructor and never replaced; all lookups read it.
     */
    private final Config config;


    public ConfigManagerImpl(String filename) throws CyberixException {
        this.configFile = filename;
        // The reader decodes the file as UTF-8 instead of the ISO-8859-1 that Properties assumes
        // for byte streams; both streams close on exit.
        try (FileInputStream in = new FileInputStream(filename);
             InputStreamReader charSetReader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(charSetReader);
            config = ConfigFactory.defaultOverrides()
                    .withFallback(ConfigFactory.parseProperties(properties));
        } catch (FileNotFoundException e) {
            // A missing file becomes a CyberixException with a localized message; any other read
            // or parse failure becomes a SystemErrorException.
            LogWriter.l.warn("file not found: %s", filename);
            throw new CyberixException(e, Msg.getMessage("system.configmanager.filenotfound", (Object) filename));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            throw new SystemErrorException(e, "System error read config '", filename, "' :\n", e);
        }
        LogWriter.l.info("Loading params from file: %s", filename);
    }

    @Override
    public String getProperty(String string) {
        try {
            // getString fails for an absent key and also for a path that holds an object, such as
            // a bare pool name prefix; both give null.
            return config.getString(string);
        } catch (ConfigException ex) {
            return null;
        }
    }

    @Override
    public String getProperty(String string, String def) {
        final String val = getProperty(string);
        return val == null ? def : val;
    }

    @Override
    public List<DBPar> getDbPars() {
        final List<DBPar> result = new ArrayList<>();
        // Scans poolName1, poolName2 and so on, stopping at the first absent number, so poolName1
        // and poolName3 without poolName2 give one pool.
        for (int i = 1; ; i++) {
            final String poolName = getProperty("poolName" + i);
            if (poolName == null) {
                break;
            }
            // An absent or non-numeric maxPoolSize gives 11, an absent inUse gives false, and the
            // SSH port defaults to 22.
            result.add(
                    DBPar.Builder.aDBPar()
                            .withPoolName(poolName)
                            .withDbURL(getProperty(poolName + JDBC_URL))
                            .withDriverClassName(getProperty(poolName + JDBC_DRIVER))
                            .withUser(getProperty(poolName + JDBC_USER))
                            .withPassword(getProperty(poolName + JDBC_PASS))
                            .withMaxPoolSize(getInt(poolName + JDBC_POOL, 11))
                            .withInUse(getBoolean(poolName + JDBC_USE, false))
                            .withSshLogin(getProperty(poolName + SSH_LOGIN))
                            .withSshPassword(getProperty(poolName + SSH_PASSWORD))
                            .withSshPort(getInt(poolName + SSH_PORT, 22))
                            .build()
            );
        }
        return result;
    }

    @Override
    public int getInt(String paramName) throws CyberixException {
        try {
            // Typesafe Config converts numeric strings, which every properties value is, to int;
            // text such as abc raises WrongType and an absent key raises Missing.
            return config.getInt(paramName);
        } catch (ConfigException.Missing ex) {
            throw new CyberixException(ex, Msg.getMessage("system.configmanager.lackofoption",
                    new Object[]{configFile, paramName}));
        } catch (ConfigException.WrongType ex) {
            // The raw value, or null if getString also fails, goes into the wrong-format message.
            final String str = getProperty(paramName);
            throw new CyberixException(ex, Msg.getMessage("system.configmanager.wrongoptformat",
                    new Object[]{configFile, paramName, str}));
        }
    }

    @Override
    public int getInt(String paramName, int defaultValue) {
        try {
            return config.getInt(paramName);
        } catch (ConfigException ex) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String paramName, boolean defaultValue) {
        // An absent key passes null, together with the default, to Convert.getBoolean.
        String str = getProperty(paramName);
        return Convert.getBoolean(str, defaultValue);
    }

    public Map<String, String> getProperties() {
        // Lists every leaf path of the merged Config, so system properties appear next to file
        // keys; each value is unwrapped and turned into text with String.valueOf.
        return config.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, prop -> String.valueOf(prop.getValue().unwrapped())));
    }
}
