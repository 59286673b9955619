/*
 * Holds the tree view texts as enum constants with built-in English text. initAllLabels swaps each
 * for the LanguageTools.getLabelText result, and getName and getNameFormat read the swapped value
 * afterwards.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (TreeLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key TreeLanguageLabel.NAME.name.
 */
public enum TreeLanguageLabel implements ILanguageLabel {
    clusterState("Cluster state"),
    deviceDomain("Device domain"),
    deviceName("Device name"),
    domain("Domain"),
    noicmpping("Noicmpping"),
    noipaddress("Noipaddress: %1$s"),
    nosnmpping("Nosnmpping"),
    outofservice("Outofservice: %1$s"),
    reqvsystdisabled("Reqvsystdisabled"),
    wpSyncTimeError("Wp sync time error");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    TreeLanguageLabel(String defName) {
        this.defName = defName;
        // The text is usable right away, without waiting for initAllLabels.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // Only noipaddress and outofservice contain a placeholder. For example, noipaddress with
        // ap7 gives "Noipaddress: ap7", while the other constants return their text as is.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (TreeLanguageLabel label : values()) {
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
