/*
 * Handles tree objects of type CiscoWlcObj for the wireless server layer. It creates new blank
 * objects and marks an object as synchronized after checking that the object can be reached. It
 * also declines two actions that the ServerWirelessHandler base would otherwise decide on.
 * syncObject rejects an object that fails its checks before it touches any state, so a rejected
 * object keeps its previous sync data.
 */
package org.cyberix.ems.web.server.module.wireless.multiVendor;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.multiVendor.CiscoWlcObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;

/**
 * The class <code>ServerCiscoWlcHandler</code> Handler realation CiscoWlcObj from Cisco
 *
 */
public class ServerCiscoWlcHandler extends ServerWirelessHandler {

    /**
     * The method constructor
     *
     * @throws CyberixException
     */
    public ServerCiscoWlcHandler() throws CyberixException {
        super("ServerCiscoWlcHandler");
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new CiscoWlcObj();
    }

    @Override
    public TreeObj syncObject(TreeObj treeObj, User currentUser, Logger logger,
                              ProcessContext context) throws CyberixException {
        // Three guards are checked in order: wrong object type, no IP address, or device status
        // ERROR. Any one of them throws MessageException with the device-not-available text, so
        // the cast below cannot fail.
        if (!(treeObj instanceof CiscoWlcObj)
                || CommonTreeObjTools.isNotIpAddress(treeObj)
                || treeObj.getDeviceStatus() == AvailableStatus.ERROR) {
            throw new MessageException(Msg.getMessage(
                    "system.error.deviceNotAvailable"));
        }

        CiscoWlcObj snmpObj = (CiscoWlcObj) treeObj;
        // Sync data is cleared first, then the flag and the current time are set; the same
        // instance is returned, not a copy.
        clearSyncData(snmpObj);
        snmpObj.setSync(true);
        snmpObj.setSyncDate(new Date());

        return treeObj;
    }

    @Override
    public boolean isHandleAction(String action, SnmpObj snmpObj) {
        // Uploading configuration and group SSID sync are refused here for every snmpObj; all
        // other actions fall through to the base class decision.
        if (SystemAction.SET_UPLOAD_CONFIG.name().equals(action)) {
            return false;
        }

        if (SystemAction.GROUP_SSID_SYNC.name().equals(action)) {
            return false;
        }

        return super.isHandleAction(action, snmpObj);
    }
}
