/*
 * Builds the alert that reports how many clients are associated with an access point. The payload
 * carries the AP id, the count and the reason for the change. The fixed fields mark it as a
 * finished SYSTEM alert with INFO priority, code "change_device" and subcode ASSOCIATED_CLIENTS,
 * and its source id is the AP id.
 */
package org.cyberix.ems.web.server.module.wireless.common;

import org.cyberix.ems.web.common.alert.AlertState;
import org.cyberix.ems.web.common.alert.AlertType;
import org.cyberix.ems.web.common.alert.EventPriority;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChanged;
import org.cyberix.ems.web.common.module.wireless.common.clients.AsscClientsChangedType;
import org.cyberix.ems.web.common.alert.AssociateClientsAlert;

/**
 * Alerts about the number of clients associated with an access point; the GUI updates the
 * client counts of the tree from them.
 */
public final class AssociatedClientsTrapHandler {

    /** Subcode of the associated clients alerts. */
    public static final String SUBCODE = "ASSOCIATED_CLIENTS";

    private AssociatedClientsTrapHandler() {
    }

    /**
     * @param objId access point id
     * @param clientSize number of associated clients
     * @param type reason of the change
     * @return the alert to publish
     */
    public static AssociateClientsAlert createAssociateClientsAlert(int objId, int clientSize, AsscClientsChangedType type) {
        // objId is used twice: in the payload and as the alert's source id.
        AssociateClientsAlert alert = new AssociateClientsAlert(new AsscClientsChanged(objId, clientSize, type));
        alert.setSourceId(objId);
        alert.setSubcode(SUBCODE);
        alert.setAlertType(AlertType.SYSTEM);
        alert.setCode("change_device");
        alert.setPriority(EventPriority.INFO);
        alert.setStatus(AlertState.FINISHED);
        return alert;
    }
}
