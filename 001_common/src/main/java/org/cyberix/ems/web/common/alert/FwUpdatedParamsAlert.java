/*
 * ChangeAlert subclass that carries one FwUpdatedParams object to the GUI. The payload is fixed at
 * construction and has no setter.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.change.FwUpdatedParams;

/**
 * Change notice to the GUI carrying fwUpdatedParams.
 */
public class FwUpdatedParamsAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final FwUpdatedParams fwUpdatedParams;

    public FwUpdatedParamsAlert(FwUpdatedParams fwUpdatedParams) {
        this.fwUpdatedParams = fwUpdatedParams;
    }

    public FwUpdatedParams getFwUpdatedParams() {
        return fwUpdatedParams;
    }
}
