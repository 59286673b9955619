/*
 * Holds the Pcrf message texts as enum constants. Each constant starts with its built-in English
 * text. initAllLabels then replaces that text with whatever LanguageTools.getLabelText returns,
 * and getName and getNameFormat serve the current text from then on.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (PcrfLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key PcrfLanguageLabel.NAME.name.
 */
public enum PcrfLanguageLabel implements ILanguageLabel {
    ClusterStateError("Cluster state error"),
    ClusterStateOk("Cluster state ok"),
    MemberDisconnected("Member disconnected: %1$s"),
    PcrfNbiError("Pcrf nbi error: %1$s"),
    PcrfNbiNotConfigured("Pcrf nbi not configured"),
    WrongClusterState("Wrong cluster state: %1$s");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    PcrfLanguageLabel(String defName) {
        this.defName = defName;
        // Because name starts as the built-in text, labels can be used before initAllLabels has
        // ever run.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Placeholders are positional, so MemberDisconnected with the argument node1 gives "Member
        // disconnected: node1". Passing too few arguments makes String.format throw.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (PcrfLanguageLabel label : values()) {
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
