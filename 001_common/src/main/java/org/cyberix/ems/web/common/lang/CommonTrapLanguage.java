/*
 * Trap message labels for device and snmpd cold and warm starts. Each keeps its English text until
 * initAllLabels loads the translation found under CommonTrapLanguage.NAME.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (CommonTrapLanguage). Each constant holds its built-in English text; a translation is read
 * from the language files under the key CommonTrapLanguage.NAME.name.
 */
public enum CommonTrapLanguage implements ILanguageLabel {
    COLD_START_DEV("Cold start dev"),
    COLD_START_SNMPD("Cold start snmpd"),
    WARM_START_DEV("Warm start dev"),
    WARM_START_SNMPD("Warm start snmpd");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    CommonTrapLanguage(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // None of these texts has Formatter specifiers, so arguments are ignored. A % in a
        // translation would still have to be written as %%.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (CommonTrapLanguage label : values()) {
            // Needs the language directories already loaded in Msg; otherwise the defaults stay
            // and are logged as missing.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
