/*
 * Lifecycle states of the NBI connection; the flag marks NONE and REINIT, where the next init call
 * rebuilds the client.
 */
package org.cyberix.ems.web.server.module.nbi;

/**
 * Состояние инициализации Cyberix.RADIUS.NBI соединения.
 *
 */
public enum InitState {
    NONE(true),
    DISABLED(false),
    ACTIVE(false),
    REINIT(true);
    private boolean reinit;

    InitState(boolean reinit) {
        this.reinit = reinit;
    }

    public boolean isReinit() {
        return reinit;
    }
}
