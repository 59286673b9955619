/*
 * Resolves the device an LTP ONT alert came from and builds the alert key text; subclasses add
 * message parsing and change processing on top of SyncChangeHandler. getTreeObj has three
 * outcomes. It throws when the source id is unknown or names an object that is not an Ltp8xObj,
 * returns null when the device is not synchronized, and otherwise returns the device.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.alert.handler;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.change.ChangeOntParams;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.common.change.SyncChangeHandler;

/**
 * Shared device lookup and alert key for LTP ONT change handlers; subclasses supply parsing and
 * processing.
 */
public abstract class LtpOntChangeHandler extends SyncChangeHandler<
    Ltp8xObj, ChangeOntParams> {
    /**
     * Метод получения объекта устройства, от которого пришло сообщение.
     */
    @Override
    protected Ltp8xObj getTreeObj(AlertCyberix alert) 
            throws CyberixException {
        // The alert must be an OidAlert; its source id names the device in the tree container.
        final int objId = ((OidAlert) alert).getSourceId();
        // The lookup is by numeric object id in the shared tree container; an id that is not found
        // triggers the exception below.
        final TreeObj treeObj = TreeContainer.getInstance().getObjectById(objId);
        if (treeObj == null) {
            throw new CyberixException(null, new Object[]{"Unable to find device with ID :", objId});
        }
        if (treeObj instanceof Ltp8xObj) {
            // An unsynchronized device yields null instead of an exception.
            if (!treeObj.isSync()) {
                LogWriter.alert.debug("Object '" + treeObj.getName() + "' is not synchronized");
                // Null rather than an exception, so an alert from an unsynchronized device is
                // logged only at debug level.
                return null;
            }
            return (Ltp8xObj) treeObj;
        }
        // Reached only for an existing object of another class.
        throw new CyberixException(null, new Object[]{"Device with id :", objId, " is not of LTP class."});
    }

    /**
     * Key text is subcode, hyphen, serial: subcode 12 and serial ABCD0001 give "12-ABCD0001".
     */
    @Override
    protected void setAlertKeyParams(AlertCyberix sysAlert, ChangeOntParams ontParams) {
        ((OidAlert) sysAlert).setMeanParamText(true);
        ((OidAlert) sysAlert).setParamText(sysAlert.getSubcode() + "-" + ontParams.getSerialNumber());
    }

    /**
     * Serial number of the ONT named in the trap message, or null when the message is not of
     * the handler's form.
     */
    public abstract String getSerialNumber(String message);
}
