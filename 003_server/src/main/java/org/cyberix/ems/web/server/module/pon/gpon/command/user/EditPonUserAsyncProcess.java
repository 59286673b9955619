/*
 * Writes new permissions for an existing user on one device. It finds the device and its SNMP
 * parameters by id, converts the parameter items into a map and writes the permissions through the
 * device's IPonUserHandler. It then commits the configuration. The permission branch is the same
 * as in AddPonUserAsyncProcess, but no user is created and no priority value is read.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.user;

import java.util.Collection;
import java.util.Map;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.gpon.GPonUser;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Changes only the permissions of an existing user, identified by login. An CyberixException is
 * published as a LOCALE_ERROR message rather than thrown.
 */
public class EditPonUserAsyncProcess extends PonUserAsyncProcess {
    public EditPonUserAsyncProcess(final Command originalCommand, final String title) {
        super(originalCommand, title);
    }

    @Override
    protected void handleDevice(Integer id, GPonUser ponUser, Collection<PropItem> params) {
        // Declared outside the try so the catch can report the device name when lookup succeeded.
        SnmpObj snmpDevice = null;
        try {
            if (id >= 0) {
                snmpDevice = TreeContainer.getInstance().getSnmpObjectById(id);
                if (snmpDevice != null) {
                    SnmpParams snmpParams = snmpDevice.getSnmpParams();
                    if (snmpParams != null) {
                        IPonUserHandler ponUserHandler = (IPonUserHandler) ProtocolHandlerUtils.getProtocolHandler(snmpDevice);
                        // изменяем разрешения
                        Map<String, PropItem> map = PropItemTools.convert(params);
                        // The converted map is passed whole to either permission call, and its
                        // keys decide which one runs.
                        LogWriter.l.debug("--- users params = %s", map);
                        // setNewUserPermissions is used only when the handler is an SnmpPP4X and
                        // the map has "RolePriority". Every other case uses setUserPermissions
                        // with -1 as the second argument. For example, an SnmpPP4X handler without
                        // that key takes the second path.
                        if (map.containsKey("RolePriority") && ponUserHandler instanceof SnmpPP4X) {
                            SnmpPP4X ponUserHandlerPP4X = (SnmpPP4X) ponUserHandler;
                            ponUserHandlerPP4X.setNewUserPermissions(snmpParams, ponUser.getLogin(), map, LogWriter.l);
                        } else {
                            ponUserHandler.setUserPermissions(snmpParams, -1, ponUser.getLogin(), map, LogWriter.l);
                        }
                        // The commit follows the permission write, so a CyberixException from that
                        // write leaves the change uncommitted and publishes an error instead.
                        ponUserHandler.setAutoCommitConfig(snmpParams);
                        // The success text is formatted with the device name.
                        publish(new AsyncResponse(ProcessStatus.RESPONSE, SystemLanguageLabel.USER_PARAMETERS_SUCCESSFULLY_SET.getNameFormat(snmpDevice.getName())));
                    } else {
                        throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpDevice.getName(), id));
                    }
                } else {
                    throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", id));
                }
            } else {
                throw new CyberixException(Msg.getMessage("system.tree.device.error.id_null"));
            }
        } catch (CyberixException e) {
            // The device name is used when known; otherwise "ID=" plus the id is used, for example
            // "ID=12".
            String devId = snmpDevice != null ? snmpDevice.getName() : Convert.concatObj("ID=", id);
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.USER_PARAMETERS_ERROR_SET.getNameFormat(devId, e.getMessage())));
            // The exception and its stack trace are logged in addition to the published error.
            LogWriter.l.error("err", e);
        }
    }
}
