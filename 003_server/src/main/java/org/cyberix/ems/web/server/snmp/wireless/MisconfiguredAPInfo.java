/*
 * Lists the misconfiguration findings an access point can report, each bound to a fixed SNMP OID
 * and a default label. fromOid maps a received OID back to its constant, with Error as the result
 * for any OID not listed. getValue resolves labels lazily through the language subsystem. A
 * translation that is found replaces the default and is kept in the constant.
 */
package org.cyberix.ems.web.server.snmp.wireless;

import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;
import org.snmp4j.smi.OID;

/**
 * Уведомление о обнаружении ТД с опасными настройками
 */
public enum MisconfiguredAPInfo {
    StandartEncryptedPassword("C\u0442андартный пароль входа", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.1")),
    PortValidationOff("Отключена валидация порта", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.2")),
    DosDetectionModeDown("Отключено отслеживание Dos-атак", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.3")),
    PreventionModeNone("Отключена атака вражеских ТД", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.4")),
    ScanModeActiveLong("Слишком большой промежуток сканирования", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.5")),
    StandartL2tpUser("Использование стандартного пользователя L2TP", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.6")),
    StandartL2tpPassword("Использование стандартного пароля L2TP", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.7")),
    StandartIpsecPassword("Использование стандартного пароля IPsec", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.8")),
    StandartIpsecXuser("Использование стандартного XUser IPsec", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.9")),
    StandartIpsecXpassword("Использование стандартного XPassword IPsec", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.10")),
    WgbSecurityPlainText("Использование не шифрованного WGB", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.11")),
    WdsSecurityPoliceNoCrypt("Использование не шифрованного WDS", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.12")),
    OpenVapInterface("Использование открытого vap-интерфейса без авторизации", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.13")),
    SharedKeyAbsent("Отсутствует ключ при выставленных статусах full и key-only", new OID("1.3.6.1.4.1.35265.1.60.1.8.3.1.9.14")),
    /**
     * Error has an empty OID and no default label, so its value stays null unless a translation is
     * found.
     */
    Error();

    private String value;
    private OID oid;
    /**
     * Set only once a translation is found. While it is false, every getValue call repeats the
     * lookup.
     */
    private boolean initl = false;

    MisconfiguredAPInfo() {
        this.oid = new OID();
    }

    MisconfiguredAPInfo(String value, OID oid) {
        this.value = value;
        this.oid = oid;
    }

    public String getValue() {
        if (!initl) {
            setNameFromLang();
        }
        return value;
    }

    public OID getOid() {
        return oid;
    }

    private void setNameFromLang() {
        if (initl) {
            return;
        }
        // The key is built from the enum class, the constant name and the suffix "name", so
        // renaming a constant changes its key.
        String key = LanguageTools.getClassItemKey(getClass(), name(), "name");
        String value = Msg.getMessage(key);
        // A message equal to its key is taken as no translation. In that case the default label is
        // registered with the collector, and because initl stays false this registration repeats
        // on later calls.
        if (!key.equals(value)) {
            this.value = value;
            initl = true;
        } else {
            CommonLanguageCollector.addClassItem(getClass(), name(), "name", this.value);
        }
    }

    public static MisconfiguredAPInfo fromOid(OID oid) {
        // Uses OID.equals, so the whole OID must match. A prefix or an extended OID falls through
        // to Error.
        for (MisconfiguredAPInfo item : values()) {
            if (item.getOid().equals(oid)) {
                return item;
            }
        }
        return MisconfiguredAPInfo.Error;
    }
}
