/*
 * Holds the Radius message texts as enum constants with built-in English text. initAllLabels
 * replaces each text with the result of LanguageTools.getLabelText, which then feeds getName and
 * the formatting methods.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (RadiusLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key RadiusLanguageLabel.NAME.name.
 */
public enum RadiusLanguageLabel implements ILanguageLabel {
    ILLEGAL_CERTIFICATE_PERIOD("Illegal certificate period: %1$s"),
    RADIUS_CERT_EXPIRES("Radius cert expires"),
    RADIUS_OK("Radius ok"),
    RADIUS_UNAVAILABLE("Radius unavailable"),
    RADIUS_VALID_NOT_FOUND("Radius valid not found");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    RadiusLanguageLabel(String defName) {
        this.defName = defName;
        // The built-in text is in place from class load, so labels work even if initAllLabels is
        // never called.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // A call to getName with no arguments picks the no-argument overload instead of this one,
        // so ILLEGAL_CERTIFICATE_PERIOD comes back with %1$s unformatted.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (RadiusLanguageLabel label : values()) {
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
