/*
 * DHCP check labels with positional Formatter arguments. initAllLabels replaces the English
 * defaults with translations found under DhcpLanguageLabel.NAME.name.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (DhcpLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key DhcpLanguageLabel.NAME.name.
 */
public enum DhcpLanguageLabel implements ILanguageLabel {
    DHCP_CHECK_SUCCESS("Dhcp check success: %1$s"),
    DHCP_ERR_MSG("Dhcp err msg: %1$s, %2$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    DhcpLanguageLabel(String defName) {
        this.defName = defName;
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // DHCP_ERR_MSG needs two arguments: "a" and "b" give "Dhcp err msg: a, b". Passing only
        // one throws MissingFormatArgumentException.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (DhcpLanguageLabel label : values()) {
            // Call this after Msg has loaded the directories, or the English defaults remain and
            // are recorded as untranslated.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
