/*
 * Maps Wi-Fi radar state codes to reason texts, each with a default that a translation can
 * replace. getReasonByCode scans the constants and uses ERROR's reason for codes not listed.
 * getReason looks up a translation lazily on first use.
 */
package org.cyberix.ems.web.server.snmp.wireless;

import org.cyberix.ems.web.common.lang.CommonLanguageCollector;
import org.cyberix.ems.web.common.lang.LanguageTools;
import org.cyberix.ems.web.common.lang.Msg;

/**
 * Код и причина состояния Wi-Fi радара
 * */
public enum  RadarCodeReasonEnum {
    ERROR(0, "Unknown"),
    CYBERIX_RADAR_NOT_AVAILABLE(1, "Wi-Fi Радар недоступен"),
    CYBERIX_RADAR_NOT_ANSWER(2, "Wi-Fi Радар не отвечает"),
    CYBERIX_RADAR_CONNECTION_ERROR(3, "Ошибка соединения"),
    CYBERIX_RADAR_OVERFLOW(4, "Переполнение буфера"),
    CYBERIX_RADAR_NOT_HOST(5, "Неверное доменное имя"),
    CYBERIX_RADAR_AVAILABLE(6, "Доступен");

    private final int code;
    private String reason;

    private boolean initl = false;

    RadarCodeReasonEnum(int code, String reason){
        this.code = code;
        this.reason = reason;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        if (!initl) {
            setNameFromLang();
        }
        return reason;
    }

    public static String getReasonByCode(int code){
        for (RadarCodeReasonEnum item: RadarCodeReasonEnum.values()){
            if (item.getCode() == code){
                return item.getReason();
            }
        }

        // Unknown codes, e.g. 9, give the same text as code 0.
        return ERROR.getReason();
    }

    private void setNameFromLang() {
        if (initl) {
            return;
        }
        final String key = LanguageTools.getClassItemKey(getClass(), name(), "name");
        final String reason = Msg.getMessage(key);
        // A message equal to its key means there is no translation: the default is registered with
        // the collector and the lookup is retried on the next call. Otherwise the translation is
        // kept and later calls skip the lookup.
        if (!key.equals(reason)) {
            this.reason = reason;
            initl = true;
        } else {
            CommonLanguageCollector.addClassItem(getClass(), name(), "name", this.reason);
        }
    }
}
