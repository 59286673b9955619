/*
 * Alert labels that start with the built-in English text. initAllLabels swaps in the translation
 * that LanguageTools.getLabelText finds for keys such as AlertsLanguageLabel.SYSLOG_NOT_USED.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (AlertsLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key AlertsLanguageLabel.NAME.name.
 */
public enum AlertsLanguageLabel implements ILanguageLabel {
    GET_MYSQL_VERS_ERROR("Get mysql vers error"),
    SYSLOG_NOT_USED("Syslog not used");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    AlertsLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // The text is a Formatter pattern; neither label here has specifiers, so any arguments
        // passed are ignored.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (AlertsLanguageLabel label : values()) {
            // Run this only after Msg has loaded the language files, or every label stays at its
            // default and is logged as untranslated.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
