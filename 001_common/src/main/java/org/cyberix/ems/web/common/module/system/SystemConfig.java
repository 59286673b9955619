/*
 * Holds the system module settings, each starting at a default and replaced by name. updateParams
 * trims the non-null values of a map and hands each one to setParam, which picks the field by key
 * and parses numbers and enums with the current value as the fallback. validate checks a single
 * raw value against the same rules before it is stored. validateAll checks the combined state
 * afterwards. The licence passports are kept apart from the named parameters and set through
 * setPassport.
 */
package org.cyberix.ems.web.common.module.system;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import org.cyberix.ems.web.common.Passport;
import org.cyberix.ems.web.common.config.CyberixConfigManager;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.module.system.obj.GetTrapHandlerType;
import org.cyberix.ems.web.common.tools.Convert;

/**
 * Configuration of the system module: alert mail, support mail, web (Tomcat) addresses and
 * directories, ping, SNMP, geocoder and the licence passports. Values come as named parameters
 * (updateParams); a parameter that is not given keeps its default.
 */
public class SystemConfig extends CyberixConfigManager {
    private static final long serialVersionUID = 1L;

    /** The trap handling used when none is configured: each handler keeps a fixed list of sources. */
    public static final GetTrapHandlerType TRAP_HANDLER_TYPE_DEFAULT = GetTrapHandlerType.FIX_IP_LIST;

    /** Geocoding services. */
    public enum Geocoder {
        YANDEX,
        GOOGLE,
        RUSGIS
    }

    /** How the connection to the mail server is protected. */
    public enum EmailEncryption {
        NONE,
        SSL,
        TLS
    }

    /**
     * These keys are the only names that setParam and validate act on; each one maps to exactly
     * one field below, and any other name is ignored by both methods.
     */
    public static final String PAR_ALERT_ENABLE = "alert.enable";
    public static final String PAR_ALERT_MAIL_SERVER = "alert.mailserver";
    public static final String PAR_ALERT_MAIL_PORT = "alert.mail.port";
    public static final String PAR_ALERT_LOGIN = "alert.login";
    public static final String PAR_ALERT_PASSWORD = "alert.password";
    public static final String PAR_ALERT_SUBJECT = "alert.subject";
    public static final String PAR_ALERT_BODY = "alert.body";
    public static final String PAR_ALERT_FROM = "alert.from";
    public static final String PAR_ALERT_ENCRYPTION = "alert.mail.encryption";
    public static final String PAR_SSL_PROTOCOL = "alert.mail.ssl.protocol";
    public static final String PAR_ALERTS_SAVE_FINISH_DATE_AUTO = "alerts.save.finish.date.auto";
    public static final String PAR_SUPPORT_MAIL = "support.mail";
    public static final String PAR_TOMCAT_URL = "tomcat.url";
    public static final String PAR_NESTED_TOMCAT_URL = "tomcat.nested.url";
    public static final String PAR_WEB_FILES_DIR = "web.files.dir";
    public static final String PAR_SHARED_FILES_DIR = "shared.files.dir";
    public static final String PAR_DB_TMP_FILES_DIR = "db.tmp.files.dir";
    public static final String PAR_TMP_DIR = "tmp.dir";
    public static final String PAR_HTTP_TIMEOUT = "http.timeout";
    public static final String PAR_KEEP_PROCESSES_TIME = "keep.processes.time";
    public static final String PAR_LOG_SERVER_COMMANDS = "log.server.commands";
    public static final String PAR_PING_FLAGS = "ping.flags";
    public static final String PAR_PING_DEV_LIMIT = "ping.dev.limit";
    public static final String PAR_SNMP_MIN_TIMEOUT = "snmp.min.timeout.msec";
    public static final String PAR_CHECK_HOST_NAME = "check.host.name";
    public static final String PAR_USE_MONITORING_TASK = "monitoring.task.use";
    public static final String PAR_GEOCODER = "geocoder";
    public static final String PAR_GEOCODER_KEY = "geocoder.key";

    /**
     * Defaults to false, so alert mail stays off until the alert.enable parameter is set to true.
     */
    private boolean alertEnable;
    private String alertMailServer = "127.0.0.1";
    private int mailPort = 25;
    private String alertLogin = "";
    private String alertPasswd = "";
    private String alertSubject = "EMS alert";
    private String alertBody = "";
    private String alertFrom = "ems@localhost";
    private EmailEncryption alertEmailEncryption = EmailEncryption.NONE;
    private String sslProtocol = "TLSv1.2";
    private boolean alertsSaveFinishDateAuto = true;
    private String supportMail = "";
    private String tomcatUrl = "http://127.0.0.1:8080/ems";
    private String nestedTomcatUrl = "http://127.0.0.1:8080";
    private String webFilesDir = "/var/lib/cyberix-ems/web-files";
    private String sharedFilesDir = "/var/lib/cyberix-ems/shared";
    private String dbTmpFilesDir = "/tmp";
    private String tpmDir = "/tmp";
    private int httpTimeout = 300;
    private int keepProcessesTime = 24;
    /**
     * This is the only String field with no initial value, so it stays null until
     * log.server.commands is given.
     */
    private String logServerCommands;
    private String pingFlags = "-t 500";
    private int pingDevLimit = 100;
    private int snmpMinTimeoutMsec = 1000;
    private boolean checkHostName = true;
    private boolean useMonitoringTask = true;
    private Geocoder geocoder = Geocoder.YANDEX;
    private String geocoderKey = "";
    /**
     * Starts empty and is replaced, never appended to, by setPassport.
     */
    private Collection<Passport> passport = new ArrayList<>();

    /** Takes the known parameters of the map; a value that cannot be read keeps the old one. */
    public void updateParams(Map<String, String> params) {
        // A null map changes nothing and leaves every current value in place.
        if (params == null) {
            return;
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are skipped, so they never reach setParam. Values are trimmed first, so
            // " 587 " sets the mail port to 587.
            if (e.getValue() != null) {
                setParam(e.getKey(), e.getValue().trim());
            }
        }
    }

    /** Sets one parameter; an unknown name changes nothing. */
    public void setParam(String name, String v) {
        // Text fields take the value as it is, even when empty: an empty alert.mailserver is
        // stored and only validateAll rejects it. Boolean fields use Boolean.parseBoolean, which
        // gives true only for "true" in any case, so "yes" or "1" gives false. Numeric and enum
        // fields pass their current value as the fallback.
        switch (name) {
            case PAR_ALERT_ENABLE -> alertEnable = Boolean.parseBoolean(v);
            case PAR_ALERT_MAIL_SERVER -> alertMailServer = v;
            case PAR_ALERT_MAIL_PORT -> mailPort = Convert.getInt(v, mailPort);
            case PAR_ALERT_LOGIN -> alertLogin = v;
            case PAR_ALERT_PASSWORD -> alertPasswd = v;
            case PAR_ALERT_SUBJECT -> alertSubject = v;
            case PAR_ALERT_BODY -> alertBody = v;
            case PAR_ALERT_FROM -> alertFrom = v;
            // Matching ignores case, so "tls" selects TLS; a name such as "starttls" matches no
            // constant and keeps the previous encryption.
            case PAR_ALERT_ENCRYPTION -> alertEmailEncryption = parseEnum(EmailEncryption.class, v, alertEmailEncryption);
            case PAR_SSL_PROTOCOL -> sslProtocol = v;
            case PAR_ALERTS_SAVE_FINISH_DATE_AUTO -> alertsSaveFinishDateAuto = Boolean.parseBoolean(v);
            case PAR_SUPPORT_MAIL -> supportMail = v;
            case PAR_TOMCAT_URL -> tomcatUrl = v;
            case PAR_NESTED_TOMCAT_URL -> nestedTomcatUrl = v;
            case PAR_WEB_FILES_DIR -> webFilesDir = v;
            case PAR_SHARED_FILES_DIR -> sharedFilesDir = v;
            case PAR_DB_TMP_FILES_DIR -> dbTmpFilesDir = v;
            case PAR_TMP_DIR -> tpmDir = v;
            case PAR_HTTP_TIMEOUT -> httpTimeout = Convert.getInt(v, httpTimeout);
            case PAR_KEEP_PROCESSES_TIME -> keepProcessesTime = Convert.getInt(v, keepProcessesTime);
            case PAR_LOG_SERVER_COMMANDS -> logServerCommands = v;
            case PAR_PING_FLAGS -> pingFlags = v;
            case PAR_PING_DEV_LIMIT -> pingDevLimit = Convert.getInt(v, pingDevLimit);
            case PAR_SNMP_MIN_TIMEOUT -> snmpMinTimeoutMsec = Convert.getInt(v, snmpMinTimeoutMsec);
            case PAR_CHECK_HOST_NAME -> checkHostName = Boolean.parseBoolean(v);
            case PAR_USE_MONITORING_TASK -> useMonitoringTask = Boolean.parseBoolean(v);
            case PAR_GEOCODER -> geocoder = parseEnum(Geocoder.class, v, geocoder);
            case PAR_GEOCODER_KEY -> geocoderKey = v;
            default -> {
            }
        }
    }

    /** Checks one new value before it is stored. */
    public void validate(String name, String value) throws CyberixException {
        // A null value is checked as an empty string. Trimming here, as updateParams does, means
        // the checked text equals the text that would be stored.
        String v = value == null ? "" : value.trim();
        switch (name) {
            case PAR_ALERT_MAIL_PORT -> {
                // The fallback -1 lies outside the range, so unreadable text fails as well. For
                // example "0" and "65536" are rejected and "587" passes.
                int p = Convert.getInt(v, -1);
                if (p < 1 || p > 65535) {
                    throw new MessageException("Wrong port '" + value + "' of parameter " + name);
                }
            }
            case PAR_HTTP_TIMEOUT, PAR_KEEP_PROCESSES_TIME, PAR_PING_DEV_LIMIT -> {
                // The fallback -1 and 0 both fail, so each of these three values must be at least
                // 1.
                if (Convert.getInt(v, -1) < 1) {
                    throw new MessageException("Parameter " + name + " must be a positive number: '" + value + "'");
                }
            }
            case PAR_SNMP_MIN_TIMEOUT -> {
                // Unlike the check above, 0 is accepted here; only negative or unreadable values
                // are rejected.
                if (Convert.getInt(v, -1) < 0) {
                    throw new MessageException("Parameter " + name + " must be a number: '" + value + "'");
                }
            }
            case PAR_ALERT_ENCRYPTION -> {
                // A null default, in place of the current value, makes an unknown name visible as
                // null.
                if (parseEnum(EmailEncryption.class, v, null) == null) {
                    throw new MessageException("Unknown encryption '" + value + "'");
                }
            }
            case PAR_GEOCODER -> {
                if (parseEnum(Geocoder.class, v, null) == null) {
                    throw new MessageException("Unknown geocoder '" + value + "'");
                }
            }
            // All other parameters, including the text and boolean ones, pass without a check.
            default -> {
            }
        }
    }

    /** Checks the whole configuration: sending alert mail needs a mail server. */
    public void validateAll() throws CyberixException {
        // Checks the stored state rather than a new value, so it belongs after the values have
        // been set. When alerts are off, an empty server passes.
        if (alertEnable && (alertMailServer == null || alertMailServer.isEmpty())) {
            throw new MessageException("Parameter " + PAR_ALERT_MAIL_SERVER + " must be set to send alerts by mail");
        }
    }

    /**
     * Compares each constant's name ignoring case and returns the first match. A null value
     * matches nothing, because equalsIgnoreCase(null) is false, so def is returned.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> cls, String value, E def) {
        for (E e : cls.getEnumConstants()) {
            if (e.name().equalsIgnoreCase(value)) {
                return e;
            }
        }
        return def;
    }

    public boolean isAlertEnable() {
        return alertEnable;
    }

    public String getAlertMailServer() {
        return alertMailServer;
    }

    public int getMailPort() {
        return mailPort;
    }

    public String getAlertLogin() {
        return alertLogin;
    }

    public String getAlertPasswd() {
        return alertPasswd;
    }

    public String getAlertSubject() {
        return alertSubject;
    }

    public String getAlertBody() {
        return alertBody;
    }

    public String getAlertFrom() {
        return alertFrom;
    }

    public EmailEncryption getAlertEmailEncryption() {
        return alertEmailEncryption;
    }

    public String getSslProtocol() {
        return sslProtocol;
    }

    public boolean isAlertsSaveFinishDateAuto() {
        return alertsSaveFinishDateAuto;
    }

    public String getSupportMail() {
        return supportMail;
    }

    public String getTomcatUrl() {
        return tomcatUrl;
    }

    public String getNestedTomcatUrl() {
        return nestedTomcatUrl;
    }

    public String getWebFilesDir() {
        return webFilesDir;
    }

    public String getSharedFilesDir() {
        return sharedFilesDir;
    }

    public String getDbTmpFilesDir() {
        return dbTmpFilesDir;
    }

    public String getTpmDir() {
        return tpmDir;
    }

    /** Timeout of a firmware download over HTTP, seconds. */
    public int getHttpTimeout() {
        return httpTimeout;
    }

    /** How long finished processes are kept, hours. */
    public int getKeepProcessesTime() {
        return keepProcessesTime;
    }

    /** Shell commands whose output is gathered with the server logs, or null. */
    public String getLogServerCommands() {
        return logServerCommands;
    }

    public String getPingFlags() {
        return pingFlags;
    }

    /** How many devices one fping call takes. */
    public int getPingDevLimit() {
        return pingDevLimit;
    }

    public int getSnmpMinTimeoutMsec() {
        return snmpMinTimeoutMsec;
    }

    public boolean isCheckHostName() {
        return checkHostName;
    }

    public boolean isUseMonitoringTask() {
        return useMonitoringTask;
    }

    public Geocoder getGeocoder() {
        return geocoder;
    }

    public String getGeocoderKey() {
        return geocoderKey;
    }

    /** The passports of the loaded licences. */
    public Collection<Passport> getPassport() {
        // Returns a read-only view of the current list. Because setPassport replaces the field, a
        // view taken earlier keeps wrapping the old list.
        return Collections.unmodifiableCollection(passport);
    }

    public void setPassport(Collection<Passport> passport) {
        // Copies the caller's collection, so later changes to that collection don't reach this
        // config; null gives an empty list.
        this.passport = passport == null ? new ArrayList<>() : new ArrayList<>(passport);
    }

    @Override
    public String toString() {
        // Prints only part of the state; the login, password, subject, body, support mail and
        // geocoder key are left out.
        return "SystemConfig{alertEnable=" + alertEnable + ", alertMailServer=" + alertMailServer + ", mailPort="
                + mailPort + ", alertFrom=" + alertFrom + ", encryption=" + alertEmailEncryption + ", tomcatUrl="
                + tomcatUrl + ", nestedTomcatUrl=" + nestedTomcatUrl + ", webFilesDir=" + webFilesDir
                + ", sharedFilesDir=" + sharedFilesDir + ", pingFlags=" + pingFlags + ", pingDevLimit="
                + pingDevLimit + ", snmpMinTimeoutMsec=" + snmpMinTimeoutMsec + ", geocoder=" + geocoder + "}";
    }
}
