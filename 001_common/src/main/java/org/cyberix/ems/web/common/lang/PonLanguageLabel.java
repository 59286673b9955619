/*
 * Holds the Pon message texts as enum constants, each starting with its built-in English text.
 * initAllLabels swaps in the text returned by LanguageTools.getLabelText, and later getName and
 * getNameFormat calls read that swapped text.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (PonLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key PonLanguageLabel.NAME.name.
 */
public enum PonLanguageLabel implements ILanguageLabel {
    FW_ONT_REMOVE_FAILED("Fw ont remove failed: %1$s"),
    FW_ONT_REMOVE_SUCCESS("Fw ont remove success"),
    FW_ONT_REMOVE_TITLE("Fw ont remove title"),
    HasNoPonProfile("Has no pon profile: %1$s, %2$s"),
    NO_ELEMENT_F("No element: %1$s"),
    PonProfileAddError("Pon profile add error: %1$s, %2$s, %3$s"),
    PonProfileAdded("Pon profile added: %1$s, %2$s"),
    PonProfileEditError("Pon profile edit error: %1$s, %2$s, %3$s"),
    PonProfileEdited("Pon profile edited: %1$s, %2$s"),
    PonProfileEquals("Pon profile equals: %1$s, %2$s"),
    PonProfileNotEquals("Pon profile not equals: %1$s, %2$s"),
    UNKNOWN_VERSION_F("Unknown version: %1$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    PonLanguageLabel(String defName) {
        this.defName = defName;
        // Starting from the built-in text means every label has usable text before, or without,
        // any language file.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // HasNoPonProfile with the arguments a and b gives "Has no pon profile: a, b". Extra
        // arguments are ignored, but missing ones make String.format throw a format exception.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (PonLanguageLabel label : values()) {
            // name is volatile, so readers on other threads see the new text. Each label is still
            // replaced on its own, so a reader during a reload may get some old and some new
            // texts.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
