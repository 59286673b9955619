/*
 * Holds the Tl1 command message texts as enum constants with built-in English text. initAllLabels
 * replaces them with LanguageTools.getLabelText results, which getName and getNameFormat then
 * return.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (Tl1LanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key Tl1LanguageLabel.NAME.name.
 */
public enum Tl1LanguageLabel implements ILanguageLabel {
    COMMAND_LIFE_EXPIRED_F("Command life expired: %1$s"),
    ERROR_WHILE_COMMAND_PROCESSING_F("Error while command processing: %1$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    Tl1LanguageLabel(String defName) {
        this.defName = defName;
        // Labels carry English text from class load, before any language file is read.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Both constants take one argument. For example, COMMAND_LIFE_EXPIRED_F with c1 gives
        // "Command life expired: c1", and a call with no arguments throws.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (Tl1LanguageLabel label : values()) {
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
