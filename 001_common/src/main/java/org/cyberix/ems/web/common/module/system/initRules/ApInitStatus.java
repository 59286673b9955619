/*
 * Each state carries a fixed flag saying whether the entry is kept.
 */
package org.cyberix.ems.web.common.module.system.initRules;

/**
 * Initialisation state of an access point. Stored states stay in the container of pending
 * access points; the others end the entry.
 */
public enum ApInitStatus {
    NONE(true),
    IN_PROGRESS(true),
    SUCCESSFUL(false),
    FAILED(true),
    DELETED_SUCCESS(false),
    DELETE_FAILED(true);

    /**
     * Only SUCCESSFUL and DELETED_SUCCESS are false, so a finished add or delete drops the entry
     * while NONE, IN_PROGRESS and the failed states keep it.
     */
    private final boolean store;

    ApInitStatus(boolean store) {
        this.store = store;
    }

    /** Whether an entry in this state is kept. */
    public boolean isStore() {
        return store;
    }
}
