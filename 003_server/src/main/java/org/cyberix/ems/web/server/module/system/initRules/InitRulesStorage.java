/*
 * Caches the init rules of the INIT_RULES table in memory and reads and writes the INIT_LINKS
 * table through the tree connection of ConnectionsDB. The rules are loaded lazily: ensureLoaded
 * calls rereadRules the first time any reader needs them. saveRule and removeRule write to the DB
 * first and update the cache only after that succeeds. The USE_INIT_LINK_PARAMS flag is cached too
 * and cleared on each reread. Rule parameters are stored as text in Properties format.
 */
package org.cyberix.ems.web.server.module.system.initRules;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.db.FieldFilter;
import org.cyberix.ems.web.common.db.FieldFilterManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.initRules.InitKeyType;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkField;
import org.cyberix.ems.web.common.module.system.initRules.InitLinkInfo;
import org.cyberix.ems.web.common.module.system.initRules.InitRuleKey;
import org.cyberix.ems.web.common.module.wireless.common.ap.WIFIAPInfo;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.db.ConnectionsDB;
import org.cyberix.ems.web.server.db.ParamsStorage;

/**
 * Init rules and init links of the access points.
 * <ul>
 * <li>An init rule (table {@code INIT_RULES}: key_type, init_key, params) gives the configuration
 * parameters of the APs found by a key: MAC, serial number, IP address or location (domain).
 * The rules are cached and re-read by {@link #rereadRules()}.</li>
 * <li>An init link (table {@code INIT_LINKS}: device_key and the address fields of
 * {@link InitLinkField}) gives the address of a device.</li>
 * </ul>
 * Whether the address fields are used is the system parameter {@code USE_INIT_LINK_PARAMS}.
 */
public class InitRulesStorage {

    /**
     * These two values are the name and the second argument passed to ParamsStorage.getParamValue.
     */
    private static final String USE_LINK_PARAMS = "USE_INIT_LINK_PARAMS";
    private static final String USE_LINK_PARAMS_2 = "system";

    private static final InitRulesStorage INSTANCE = new InitRulesStorage();

    /**
     * Keys are looked up by type and then matched with matches(). Among several rules of the same
     * type, the map's iteration order decides which one matches first.
     */
    private final Map<InitRuleKey, CyberixParams> rules = new ConcurrentHashMap<>();
    /**
     * False until the first rereadRules finishes; ensureLoaded uses it to start the lazy read.
     */
    private volatile boolean loaded = false;
    /**
     * Null means the parameter has not been read yet, or that a reread reset it.
     */
    private volatile Boolean useInitLinkParams = null;

    private InitRulesStorage() {
    }

    public static InitRulesStorage getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the rules and the link settings from the DB again.
     */
    public synchronized void rereadRules() throws CyberixException {
        // The read fills a separate map, so if the SQL fails the existing cache stays as it was.
        Map<InitRuleKey, CyberixParams> fresh = new LinkedHashMap<>();
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement("SELECT key_type, init_key, params FROM INIT_RULES");
                 ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    InitKeyType type;
                    try {
                        // A row with an unknown key type is logged and skipped, so it does not
                        // fail the whole read.
                        type = InitKeyType.valueOf(rs.getString(1));
                    } catch (IllegalArgumentException e) {
                        LogWriter.l.error("Unknown init key type %s", rs.getString(1));
                        continue;
                    }
                    fresh.put(new InitRuleKey(type, rs.getString(2)), parseParams(rs.getString(3)));
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "Init rules read error: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        rules.clear();
        rules.putAll(fresh);
        loaded = true;
        // Clears the cached link flag, so the next isUseInitLinkParams reads the parameter again.
        useInitLinkParams = null;
        LogWriter.l.info("Init rules read: %d", rules.size());
    }

    /**
     * Not synchronized, so two first callers may both reread; rereadRules itself is synchronized,
     * so the reads run one after the other.
     */
    private void ensureLoaded() throws CyberixException {
        if (!loaded) {
            rereadRules();
        }
    }

    /**
     * @return all init rules
     */
    public Map<InitRuleKey, CyberixParams> getRules() throws CyberixException {
        ensureLoaded();
        return new LinkedHashMap<>(rules);
    }

    /**
     * Searches the rule of an AP by its keys, in the order of keyTypes.
     *
     * @return the rule and its parameters, or null
     */
    public CyberixPair<InitRuleKey, CyberixParams> searchInitRule(WIFIAPInfo apInfo, List<InitKeyType> keyTypes)
            throws CyberixException {
        ensureLoaded();
        // Key types are tried in the caller's order, and the first type that gives a match wins.
        // For example, with [MAC, LOCATION], a MAC rule beats any location rule.
        for (InitKeyType type : keyTypes) {
            // Types other than MAC, IP and LOCATION give null from keyOf, so they are skipped
            // here.
            String key = keyOf(apInfo, type);
            if (key == null || key.isEmpty()) {
                continue;
            }
            for (Map.Entry<InitRuleKey, CyberixParams> rule : rules.entrySet()) {
                if (rule.getKey().getType() == type && matches(type, rule.getKey().getKey(), key)) {
                    return new CyberixPair<>(rule.getKey(), rule.getValue());
                }
            }
        }
        return null;
    }

    /**
     * @return the location rule of the domain of a generic AP, or null
     */
    public CyberixPair<InitRuleKey, CyberixParams> searchInitRuleForGenericApDomain(String domain) throws MessageException {
        // A load failure is rethrown as a MessageException that keeps only the message.
        try {
            ensureLoaded();
        } catch (CyberixException e) {
            throw new MessageException(e.getMessage());
        }
        if (domain == null) {
            return null;
        }
        for (Map.Entry<InitRuleKey, CyberixParams> rule : rules.entrySet()) {
            if (rule.getKey().getType() == InitKeyType.LOCATION && matches(InitKeyType.LOCATION, rule.getKey().getKey(), domain)) {
                return new CyberixPair<>(rule.getKey(), rule.getValue());
            }
        }
        return null;
    }

    private static String keyOf(WIFIAPInfo apInfo, InitKeyType type) {
        switch (type) {
            case MAC:
                return apInfo.getMac();
            case IP:
                return apInfo.getIp();
            case LOCATION:
                return apInfo.getLocation();
            default:
                return null;
        }
    }

    /**
     * MAC and serial keys match case-insensitively (MAC separators ignored); a location rule
     * matches its domain and the domains below it.
     */
    private static boolean matches(InitKeyType type, String ruleKey, String key) {
        // A rule with a null key never matches. The AP key is never null here, because both
        // callers check it first.
        if (ruleKey == null) {
            return false;
        }
        switch (type) {
            case MAC:
                // Separators and case are dropped on both sides; for example, "00:1A:2B:3C:4D:5E"
                // matches "001a2b3c4d5e".
                return normalizeMac(ruleKey).equals(normalizeMac(key));
            case SERIAL:
                return ruleKey.equalsIgnoreCase(key);
            case LOCATION:
                // A rule "msk" matches "msk" and "msk.office", but not "mskx"; a rule "msk."
                // matches "msk." and any key starting with it.
                return key.equals(ruleKey) || key.startsWith(ruleKey.endsWith(".") ? ruleKey : ruleKey + ".");
            default:
                return ruleKey.equals(key);
        }
    }

    /**
     * Removes every character that is not a hex digit, then lower-cases the rest.
     */
    private static String normalizeMac(String mac) {
        return mac.replaceAll("[^0-9A-Fa-f]", "").toLowerCase();
    }

    /** Adds or replaces a rule. */
    public void saveRule(InitRuleKey key, CyberixParams params) throws CyberixException {
        // An upsert: a row that collides on a unique key only has its params replaced.
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(
                    "INSERT INTO INIT_RULES (key_type, init_key, params) VALUES (?, ?, ?) "
                            + "ON DUPLICATE KEY UPDATE params = VALUES(params)")) {
                ps.setString(1, key.getType().name());
                ps.setString(2, key.getKey());
                ps.setString(3, formatParams(params));
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "Init rule save error: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        // The cache is updated only after a successful write, so a DB error leaves the cache
        // unchanged.
        rules.put(key, params);
    }

    /** Deletes a rule. */
    public void removeRule(InitRuleKey key) throws CyberixException {
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM INIT_RULES WHERE key_type = ? AND init_key = ?")) {
                ps.setString(1, key.getType().name());
                ps.setString(2, key.getKey());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "Init rule delete error: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        rules.remove(key);
    }

    /**
     * @return true when the address fields of the init links are used
     */
    public boolean isUseInitLinkParams() {
        // Read once into a local variable, so a concurrent reset to null cannot make this method
        // return null.
        Boolean value = useInitLinkParams;
        if (value == null) {
            try {
                // Only "true", in any case, gives true; a missing value gives false.
                value = Boolean.parseBoolean(ParamsStorage.getParamValue(USE_LINK_PARAMS, USE_LINK_PARAMS_2));
            } catch (Exception e) {
                LogWriter.l.error("Can't read " + USE_LINK_PARAMS, e);
                value = Boolean.FALSE;
            }
            // A failed read is cached as false until the next rereadRules.
            useInitLinkParams = value;
        }
        return value;
    }

    /**
     * @return the init links that match the filters (fields of {@link InitLinkField})
     */
    public Collection<InitLinkInfo> getInitLinks(FieldFilterManager filters, User user, Logger logger) throws CyberixException {
        // The column list comes from InitLinkField.getParamsFields(), and the rows are read by
        // those same column names.
        StringBuilder sql = new StringBuilder("SELECT id, device_key");
        for (InitLinkField f : InitLinkField.getParamsFields()) {
            sql.append(", ").append(f.name());
        }
        sql.append(" FROM INIT_LINKS");
        List<Object> values = new ArrayList<>();
        String where = " WHERE ";
        if (filters != null) {
            for (FieldFilter filter : filters.getFilters()) {
                // The filter's DB field must map to an InitLinkField, and the enum name is used as
                // the column. The filter's command is not read; only "=" and "IN" are built.
                InitLinkField field = InitLinkField.getByDbName(filter.getDbField());
                if (field == null) {
                    throw new MessageException("Unknown init link field " + filter.getDbField());
                }
                sql.append(where).append(field.name());
                where = " AND ";
                if (filter.getValue() instanceof Collection<?> list) {
                    // An empty list gives an empty result without a query. Example: a device_key
                    // value plus a list of three values builds " WHERE device_key = ? AND <field>
                    // IN (?,?,?)".
                    if (list.isEmpty()) {
                        return new ArrayList<>();
                    }
                    sql.append(" IN (").append(String.join(",", java.util.Collections.nCopies(list.size(), "?"))).append(')');
                    values.addAll(list);
                } else {
                    sql.append(" = ?");
                    values.add(filter.getValue());
                }
            }
        }
        List<InitLinkInfo> result = new ArrayList<>();
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                for (int i = 0; i < values.size(); i++) {
                    // Placeholders are bound in the order they were appended; each value is bound
                    // as its string form, and null stays null.
                    ps.setObject(i + 1, values.get(i) == null ? null : String.valueOf(values.get(i)));
                }
                try (ResultSet rs = ps.executeQuery()) {
                    while (rs.next()) {
                        InitLinkInfo info = new InitLinkInfo();
                        info.setId(rs.getLong("id"));
                        info.setKey(rs.getString("device_key"));
                        for (InitLinkField f : InitLinkField.getParamsFields()) {
                            info.setParam(f, rs.getString(f.name()));
                        }
                        result.add(info);
                    }
                }
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "Init links read error: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
        return result;
    }

    /** Adds or replaces the init link of a device key. */
    public static void saveInitLink(InitLinkInfo link) throws CyberixException {
        // For fields a and b this builds "INSERT INTO INIT_LINKS (device_key, a, b) VALUES (?, ?,
        // ?) ON DUPLICATE KEY UPDATE a = VALUES(a), b = VALUES(b)".
        List<InitLinkField> fields = new ArrayList<>(InitLinkField.getParamsFields());
        StringBuilder sql = new StringBuilder("INSERT INTO INIT_LINKS (device_key");
        StringBuilder update = new StringBuilder();
        for (InitLinkField f : fields) {
            sql.append(", ").append(f.name());
            update.append(update.length() == 0 ? "" : ", ").append(f.name()).append(" = VALUES(").append(f.name()).append(')');
        }
        sql.append(") VALUES (?").append(", ?".repeat(fields.size())).append(") ON DUPLICATE KEY UPDATE ").append(update);
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement(sql.toString())) {
                // Parameter 1 is the device key, and the address fields start at parameter 2, in
                // the same order as the columns.
                ps.setString(1, link.getKey());
                for (int i = 0; i < fields.size(); i++) {
                    ps.setString(i + 2, link.getParam(fields.get(i)));
                }
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new CyberixException(e, "Init link save error: ", e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Deletes init links (by device key).
     */
    public static void removeInitLinks(Collection<InitLinkInfo> links) throws MessageException {
        // All links are deleted in one batch by device key. Any exception, not only SQL errors,
        // becomes a MessageException that keeps only the message.
        Connection conn = null;
        try {
            conn = ConnectionsDB.getInstance().getTreeConnection();
            try (PreparedStatement ps = conn.prepareStatement("DELETE FROM INIT_LINKS WHERE device_key = ?")) {
                for (InitLinkInfo link : links) {
                    ps.setString(1, link.getKey());
                    ps.addBatch();
                }
                ps.executeBatch();
            }
        } catch (Exception e) {
            throw new MessageException("Init links delete error: " + e.getMessage());
        } finally {
            ConnectionsDB.getInstance().returnTreeConnection(conn);
        }
    }

    /**
     * Null text gives empty parameters. If the load fails, the error is logged and the empty
     * parameters are returned.
     */
    private static CyberixParams parseParams(String text) {
        CyberixParams params = new CyberixParams();
        if (text != null) {
            try {
                java.util.Properties props = new java.util.Properties();
                props.load(new StringReader(text));
                for (String name : props.stringPropertyNames()) {
                    params.setProperty(name, props.getProperty(name));
                }
            } catch (IOException e) {
                LogWriter.l.error("Wrong init rule parameters: " + text, e);
            }
        }
        return params;
    }

    private static String formatParams(CyberixParams params) {
        StringWriter writer = new StringWriter();
        try {
            java.util.Properties props = new java.util.Properties();
            for (String name : params.stringPropertyNames()) {
                String value = params.getProperty(name);
                // Null values are left out because Properties does not accept them.
                if (value != null) {
                    props.setProperty(name, value);
                }
            }
            // Properties.store writes a timestamp comment line first, which parseParams skips as a
            // comment when it loads the text.
            props.store(writer, null);
        } catch (IOException e) {
            // On a write error the rule is stored with empty params text.
            return "";
        }
        return writer.toString();
    }
}
