/*
 * ChangeAlert subclass that carries one ApTunnelsChanged object to the GUI. The payload is fixed
 * at construction and has no setter.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.obj.tunnel.ApTunnelsChanged;

/**
 * Change notice to the GUI carrying tunnelsChanged.
 */
public class ApTunnelsStatusAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final ApTunnelsChanged tunnelsChanged;

    public ApTunnelsStatusAlert(ApTunnelsChanged tunnelsChanged) {
        this.tunnelsChanged = tunnelsChanged;
    }

    public ApTunnelsChanged getTunnelsChanged() {
        return tunnelsChanged;
    }
}
