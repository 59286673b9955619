/*
 * Labels for configuration and firmware save traps. initAllLabels replaces the English default
 * with the translation stored under MesLanguageLabel.NAME.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (MesLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key MesLanguageLabel.NAME.name.
 */
public enum MesLanguageLabel implements ILanguageLabel {
    CONFIG_SAVED_TRAP_ALARM("Config saved trap alarm"),
    CONFIG_SAVED_TRAP_OK("Config saved trap ok"),
    FIRMWARE_SAVED_TRAP_OK("Firmware saved trap ok");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    MesLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // These texts carry no Formatter specifiers, so arguments are ignored; a literal % in a
        // translation needs %%.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // With no arguments, the no-argument getName is selected and returns the text as is.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (MesLanguageLabel label : values()) {
            // Must follow Msg's loading of the language files; otherwise every label keeps its
            // default and is noted as missing.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
