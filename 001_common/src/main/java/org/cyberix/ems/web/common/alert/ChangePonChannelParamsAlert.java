/*
 * ChangeAlert subclass that carries one ChangePonChannelParams object to the GUI. The payload is
 * fixed at construction and has no setter, so a new notice is needed for each change.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.change.ChangePonChannelParams;

/**
 * Change notice to the GUI carrying changePonChannelParams.
 */
public class ChangePonChannelParamsAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final ChangePonChannelParams changePonChannelParams;

    public ChangePonChannelParamsAlert(ChangePonChannelParams changePonChannelParams) {
        this.changePonChannelParams = changePonChannelParams;
    }

    public ChangePonChannelParams getChangePonChannelParams() {
        return changePonChannelParams;
    }
}
