/*
 * MySQL replication status labels. Each starts with its English default, and initAllLabels
 * replaces it with the translation found under MysqlLanguageLabel.NAME.name, so these keys are
 * separate from other enums holding the same texts.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (MysqlLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key MysqlLanguageLabel.NAME.name.
 */
public enum MysqlLanguageLabel implements ILanguageLabel {
    ERROR_WHILE_REPLICATION("Error while replication"),
    REPLICATION_BROKEN("Replication broken"),
    REPLICATION_DISABLED("Replication disabled"),
    REPLICATION_LOG_FILE_DOESNT_EXIST("Replication log file doesnt exist"),
    REPLICATION_OK("Replication ok"),
    REPLICATION_WITHOUT_ERRORS("Replication without errors");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    MysqlLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // The text is a Formatter pattern without specifiers, so arguments are ignored; a % in a
        // translation must be written as %%.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // If called with no arguments, Java resolves to the no-argument getName, which skips
        // formatting.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (MysqlLanguageLabel label : values()) {
            // Must run after Msg has loaded the language files; otherwise the English defaults
            // remain and are recorded as untranslated.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
