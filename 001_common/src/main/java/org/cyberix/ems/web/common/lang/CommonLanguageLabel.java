/*
 * General message labels shared across modules. Each starts with its English default, and
 * initAllLabels replaces it with the translation found under CommonLanguageLabel.NAME.name, if one
 * exists.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (CommonLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key CommonLanguageLabel.NAME.name.
 */
public enum CommonLanguageLabel implements ILanguageLabel {
    ENTRY_NOT_SELECTED("Entry not selected"),
    MESSAGE_TITLE("Message title"),
    NO_ACCESS_RIGHTS("No access rights"),
    NO_CHANGES("No changes"),
    NULL_DOMAIN("Null domain"),
    OBJECT_NOT_FOUNDED("Object not founded"),
    OPTION_NOT_FOUND("Option not found"),
    UNKNOWN_CAUSE("Unknown cause"),
    UNKNOWN_COMMAND("Unknown command"),
    UNKNOWN_COMMAND_F("Unknown command: %1$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    CommonLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // UNKNOWN_COMMAND_F needs one argument, for example "x" gives "Unknown command: x".
        // Passing none throws MissingFormatArgumentException, and a translation must keep the %1$s
        // specifier.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // Without arguments, the no-argument getName is chosen and returns the raw text.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (CommonLanguageLabel label : values()) {
            // Run this after Msg has loaded the language files; otherwise each label keeps its
            // default and is recorded in CommonLanguageCollector.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
