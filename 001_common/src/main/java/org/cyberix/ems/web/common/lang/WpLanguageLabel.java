/*
 * Holds the Wp access point process texts as enum constants with built-in English text.
 * initAllLabels walks all constants and stores the LanguageTools.getLabelText result for each.
 * getName returns the stored text, while getNameFormat and getName(Object...) fill its positional
 * placeholders. Constants differ in how many arguments they expect, from none up to three.
 */
package org.cyberix.ems.web.common.lang;

/**
 * Language labels (WpLanguageLabel). Each constant holds its built-in English text; a translation is read
 * from the language files under the key WpLanguageLabel.NAME.name.
 */
public enum WpLanguageLabel implements ILanguageLabel {
    ApAutoConfigWithRuleProcess("Ap auto config with rule process"),
    ApDeleteErr("Ap delete err: %1$s"),
    ApDeleteProcess("Ap delete process"),
    ApDeleteProcessDb("Ap delete process db: %1$s"),
    ApDeleteProcessNas("Ap delete process nas: %1$s"),
    ApDeleteProcessNasErr("Ap delete process nas err: %1$s, %2$s"),
    ApDeleteProcessPing("Ap delete process ping: %1$s"),
    ApDeleteProcessPingErr("Ap delete process ping err: %1$s, %2$s"),
    /**
     * ApDeleteProcessStarted takes three arguments, for example a, b, c giving "Ap delete process
     * started: a, b, c". Passing only two throws.
     */
    ApDeleteProcessStarted("Ap delete process started: %1$s, %2$s, %3$s"),
    ApDeleteProcessTreeContainer("Ap delete process tree container: %1$s"),
    ApDeleteProcessTreeContainerErr("Ap delete process tree container err: %1$s, %2$s"),
    ApDeleteSuccess("Ap delete success: %1$s"),
    ApInitParameters("Ap init parameters: %1$s, %2$s"),
    ApReInitProcess("Ap re init process"),
    ApTreeRelatedConfigProcess("Ap tree related config process"),
    ApTreeRelatedInitProcess("Ap tree related init process"),
    ApTunnelStatusOk("Ap tunnel status ok: %1$s"),
    ApUpdateIpProcess("Ap update ip process"),
    ApUpdateIpProcessStarted("Ap update ip process started"),
    ApUpdateIpSuccess("Ap update ip success: %1$s"),
    ApUpdateIpWithError("Ap update ip with error: %1$s"),
    ApUpdateTunnelIpProcess("Ap update tunnel ip process: %1$s, %2$s"),
    ErrorPolicy("Error policy"),
    EsrDataTunnelInit("Esr data tunnel init: %1$s"),
    FbtComplete("Fbt complete"),
    FbtConfigure("Fbt configure"),
    FbtKeyHolderAlreadyCreated("Fbt key holder already created"),
    InitializationCompleted("Initialization completed"),
    NoJerryService("No jerry service"),
    RunToAutoConfig("Run to auto config: %1$s"),
    RunToReInit("Run to re init: %1$s"),
    SsidCompareAndFixeProcessMonitor("Ssid compare and fixe process monitor"),
    TunnelIpDescr("Tunnel ip descr"),
    TunnelIpLabel("Tunnel ip label"),
    UnableToSetShaper("Unable to set shaper"),
    UpdatedPolicy("Updated policy"),
    updateFwActualNotFound("Update fw actual not found");

    /** Built-in English text. */
    private final String defName;
    /** Text in use (translation if one is loaded). */
    private volatile String name;

    WpLanguageLabel(String defName) {
        this.defName = defName;
        // Every label holds its English text from class load.
        this.name = defName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNameFormat(Object... objects) {
        // The current text, translated or not, is the format string. ApDeleteErr with e1 yields
        // "Ap delete err: e1", and extra arguments to a constant such as FbtComplete are ignored.
        return String.format(name, objects);
    }

    /** Text formatted with the arguments (same as getNameFormat). */
    public String getName(Object... objects) {
        // getName() without arguments resolves to the plain getter, not here, so its placeholders
        // stay unformatted.
        return getNameFormat(objects);
    }

    /** Re-reads every label from the loaded language files. */
    public static void initAllLabels() {
        for (WpLanguageLabel label : values()) {
            // The write is volatile and per label, so a concurrent reader may get old text for
            // some labels and new text for others.
            label.name = LanguageTools.getLabelText(label, label.defName);
        }
    }
}
