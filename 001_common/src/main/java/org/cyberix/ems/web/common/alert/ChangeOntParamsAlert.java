/*
 * ChangeAlert subclass that carries one ChangeOntParams object to the GUI. The payload is fixed at
 * construction and has no setter.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.change.ChangeOntParams;

/**
 * Change notice to the GUI carrying changeOntParams.
 */
public class ChangeOntParamsAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final ChangeOntParams changeOntParams;

    public ChangeOntParamsAlert(ChangeOntParams changeOntParams) {
        this.changeOntParams = changeOntParams;
    }

    public ChangeOntParams getChangeOntParams() {
        return changeOntParams;
    }
}
