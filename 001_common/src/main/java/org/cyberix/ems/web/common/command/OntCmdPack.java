/*
 * Each constant pairs a display name with the action name used for the group. getName returns the
 * display text, not the constant's name(), so a lookup by one differs from a lookup by the other,
 * for example RESETTODEF against "Reset to default".
 */
package org.cyberix.ems.web.common.command;

/**
 * Packs of commands run on groups of ONTs.
 */
public enum OntCmdPack {
    ACTIVATE("Activate", "ACTIVATE_ONT"),
    DEACTIVATE("Deactivate", "DEACTIVATE_ONT"),
    REBOOT("Reboot", "REBOOT_ONT"),
    RESETTODEF("Reset to default", "RESET_TO_DEFAULT_ONT"),
    RECONFIG("Reconfigure", "RECONFIG_ONT");

    private final String name;
    private final String systemGroupAction;

    OntCmdPack(String name, String systemGroupAction) {
        this.name = name;
        this.systemGroupAction = systemGroupAction;
    }

    public String getName() {
        return name;
    }

    /** Device action run for each ONT. */
    public String getSystemGroupAction() {
        return systemGroupAction;
    }
}
