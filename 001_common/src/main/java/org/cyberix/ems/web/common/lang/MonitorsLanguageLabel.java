/*
 * Labels used by the monitors for levels, values and settings, some taking up to four positional
 * arguments. Each starts with English text and is replaced by initAllLabels with the translation
 * under MonitorsLanguageLabel.NAME.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (MonitorsLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key MonitorsLanguageLabel.NAME.name.
 */
public enum MonitorsLanguageLabel implements ILanguageLabel {
    CAST_TYPE_ERROR("Cast type error: %1$s, %2$s"),
    CRITICAL_LEVEL("Critical level"),
    CRON_TOO_LESS("Cron too less: %1$s, %2$s, %3$s"),
    DEVICE_TYPE("Device type"),
    ERROR_GET_STATE("Error get state: %1$s, %2$s"),
    INVALID_VALUE("Invalid value: %1$s, %2$s, %3$s, %4$s"),
    MAIN_TREE_CHANGED("Main tree changed"),
    MAJOR_LEVEL("Major level"),
    NET_DETECTED_OK("Net detected ok: %1$s"),
    NET_NOT_FOUND("Net not found: %1$s"),
    PON_PROFILE_FILE_EXISTS_F("Pon profile file exists: %1$s, %2$s"),
    PON_PROFILE_FILE_NOT_FOUND_F("Pon profile file not found: %1$s, %2$s"),
    SENSOR("Sensor"),
    SYS_MON_SETT_CHANGED("Sys mon sett changed"),
    UNKNOWN_COMPARE_CMD("Unknown compare cmd: %1$s, %2$s"),
    VALUE_NOT_FOUND("Value not found"),
    VALUE_OK("Value ok: %1$s, %2$s, %3$s, %4$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    MonitorsLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Arguments fill %1$s to %4$s by position. VALUE_OK with "a", "b", "c" and "d" gives
        // "Value ok: a, b, c, d". Too few arguments throw MissingFormatArgumentException, and
        // extra ones are ignored.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // With no arguments, the no-argument getName is picked, so specifiers are returned
        // unfilled.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (MonitorsLanguageLabel label : values()) {
            // Call this after Msg has loaded the language directories. Otherwise every label keeps
            // its English default and is recorded in CommonLanguageCollector as untranslated.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
