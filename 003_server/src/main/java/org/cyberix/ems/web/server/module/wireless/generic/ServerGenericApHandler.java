/*
 * Handles generic access points. The constructor installs SnmpGenericAp for SNMP work and routes
 * five generic-AP actions to one shared GenericApCommander. Syncing does not poll the device: it
 * clears earlier sync data and marks the object synced with the current time. Upload-config and
 * group SSID sync requests are refused before the parent class decides on other commands.
 */
package org.cyberix.ems.web.server.module.wireless.generic;

import java.util.Date;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.data.ProcessContext;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.wireless.common.WpAction;
import org.cyberix.ems.web.common.module.wireless.generic.GenericAp;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.snmp.AvailableStatus;
import org.cyberix.ems.web.common.tools.CommonTreeObjTools;
import org.cyberix.ems.web.server.module.wireless.common.ServerWirelessHandler;
import org.cyberix.ems.web.server.module.wireless.common.initAp.GenericApCommander;

/**
 * Обработчик для точки доступа GenericAP.
 */
public class ServerGenericApHandler extends ServerWirelessHandler {

    /**
     * Конструктор
     *
     * @throws CyberixException {@link CyberixException}
     */
    public ServerGenericApHandler() throws CyberixException {
        super("ServerGenericApHandler");
        setSnmpHandler(new SnmpGenericAp());

        GenericApCommander genericApCommander = new GenericApCommander();

        // All five actions map to the same commander instance, so any state it keeps is shared
        // between them.
        putCommander(WpAction.REGISTER_GENERIC_AP.name(), genericApCommander);
        putCommander(WpAction.REINIT_GENERIC_AP.name(), genericApCommander);
        putCommander(WpAction.GET_GENERIC_AP_LIST.name(), genericApCommander);
        putCommander(WpAction.UPDATE_GENERIC_AP.name(), genericApCommander);
        putCommander(WpAction.DELETE_GENERIC_AP_FROM_CACHE.name(), genericApCommander);
    }

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new GenericAp();
    }

    @Override
    public TreeObj syncObject(TreeObj treeObj, User user, Logger logger, ProcessContext processContext)
            throws CyberixException {
        // Only a GenericAp that has an IP address and whose status is not ERROR is synced. Any
        // other object, including one of another type, gets the device-not-available
        // MessageException.
        if (treeObj instanceof GenericAp && !CommonTreeObjTools.isNotIpAddress(treeObj)
                && treeObj.getDeviceStatus() != AvailableStatus.ERROR) {
            GenericAp snmpObj = (GenericAp) treeObj;
            // Old sync data is cleared first, then the object is flagged synced and stamped with
            // the current time. The same object is returned.
            clearSyncData(snmpObj);

            snmpObj.setSync(true);
            snmpObj.setSyncDate(new Date());
        } else {
            throw new MessageException(Msg.getMessage("system.error.deviceNotAvailable"));
        }
        return treeObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isHandleAction(final String command, final SnmpObj snmpObj) {
        // Returning false here keeps these two commands away from this handler, whatever the
        // parent class would answer.
        if (SystemAction.SET_UPLOAD_CONFIG.name().equals(command)) {
            return false;
        }
        if (SystemAction.GROUP_SSID_SYNC.name().equals(command)) {
            return false;
        }
        return super.isHandleAction(command, snmpObj);
    }
}
