/*
 * Labels for module setup problems, each taking one positional argument. initAllLabels swaps the
 * English default for the translation under ModulesLanguageLabel.NAME.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (ModulesLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key ModulesLanguageLabel.NAME.name.
 */
public enum ModulesLanguageLabel implements ILanguageLabel {
    INVALID_TOMCAT_DIR_F("Invalid tomcat dir: %1$s"),
    NEED_CHANGE_SETTINGS_F("Need change settings: %1$s"),
    TMP_FW_DIR_NOT_FOUND_F("Tmp fw dir not found: %1$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    ModulesLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Each text needs one argument: "/opt" gives "Invalid tomcat dir: /opt". With none,
        // MissingFormatArgumentException is thrown.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (ModulesLanguageLabel label : values()) {
            // Run this after Msg has loaded the language directories, or the defaults stay and are
            // logged as untranslated.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
