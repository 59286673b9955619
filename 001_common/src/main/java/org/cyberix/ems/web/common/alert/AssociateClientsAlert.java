/*
 * ChangeAlert subclass that carries one AsscClientsChanged object to the GUI. The payload is fixed
 * at construction and has no setter.
 */
package org.cyberix.ems.web.common.alert;

import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChanged;

/**
 * Change notice to the GUI carrying clientsChanged.
 */
public class AssociateClientsAlert extends ChangeAlert {
    private static final long serialVersionUID = 1L;

    private final AsscClientsChanged clientsChanged;

    public AssociateClientsAlert(AsscClientsChanged clientsChanged) {
        this.clientsChanged = clientsChanged;
    }

    public AsscClientsChanged getClientsChanged() {
        return clientsChanged;
    }
}
