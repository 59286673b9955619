/*
 * Holds the user session texts as enum constants with built-in English text. initAllLabels
 * replaces each with the text LanguageTools.getLabelText returns, and that text is what getName
 * and getNameFormat serve afterwards.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (UserSessionLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key UserSessionLanguageLabel.NAME.name.
 */
public enum UserSessionLanguageLabel implements ILanguageLabel {
    included("Included"),
    info_date_start_server("Info date start server"),
    info_ping_number_of_devices("Info ping number of devices"),
    info_time_at_work("Info time at work"),
    label_error_command_none_found("Label error command none found"),
    label_error_function_none_found("Label error function none found"),
    licence_group("Licence group"),
    license_service("License service"),
    no("No"),
    not_found("Not found"),
    process("Process"),
    yes("Yes");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    UserSessionLanguageLabel(String defName) {
        this.defName = defName;
        // A label reads its English text until initAllLabels runs.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // None of the built-in texts has a placeholder, so arguments are ignored. A loaded text
        // that contains a % sequence, however, would be parsed by String.format.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (UserSessionLanguageLabel label : values()) {
            // Each label gets its own volatile write, so other threads see each updated text.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
