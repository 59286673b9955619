/*
 * Creates a user on one device, then sets that user's permissions and commits the configuration.
 * Before that, it reads a priority value from the supplied parameter items. The device must have a
 * non-negative id, be present in the tree and have SNMP parameters. Each missing condition raises
 * a CyberixException that the catch handles. On success, a RESPONSE message with the device name
 * is published.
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
 * Adds one user on one device per call. An CyberixException is turned into a published LOCALE_ERROR
 * message rather than thrown.
 */
public class AddPonUserAsyncProcess extends PonUserAsyncProcess {
    /**
     * Matched case-insensitively as a substring, so a name or label such as "UserPriority" or
     * "Priority level" both match.
     */
    private static final String PRIORITY = "priority";


    public AddPonUserAsyncProcess(final Command originalCommand, final String title) {
        super(originalCommand, title);
    }

    @Override
    protected void handleDevice(Integer id, GPonUser ponUser, Collection<PropItem> params) {
        // Declared outside the try so the catch can name the device once it is found, or fall back
        // to its id.
        SnmpObj snmpDevice = null;
        try {
            if (id >= 0) {
                snmpDevice = TreeContainer.getInstance().getSnmpObjectById(id);
                if (snmpDevice != null) {
                    SnmpParams snmpParams = snmpDevice.getSnmpParams();
                    if (snmpParams != null) {
                        String userPriority = null;
                        // The first item whose name or label contains "priority" wins. If none
                        // does, null is passed as the priority.
                        for (PropItem prop : params) {
                            if (prop.getName().toLowerCase().contains(PRIORITY) || prop.getLabel().toLowerCase().contains(PRIORITY)) {
                                userPriority = prop.getValue();
                                break;
                            }
                        }
                        // The protocol handler chosen for the device is cast to IPonUserHandler,
                        // and the same handler is used for creation, permissions and commit.
                        IPonUserHandler ponUserHandler = (IPonUserHandler) ProtocolHandlerUtils.getProtocolHandler(snmpDevice);
                        // добавляем пользователя
                        ponUserHandler.setAddUser(snmpParams, ponUser.getLogin(), ponUser.getOldPassword(), userPriority, LogWriter.l);
                        // устанавливаем разрешения
                        Map<String, PropItem> map = PropItemTools.convert(params);
                        // The converted map is what both permission paths receive, and its keys
                        // decide which path is taken.
                        LogWriter.l.debug("--- users params = %s", map);
                        // setNewUserPermissions is used only for an SnmpPP4X handler whose map has
                        // a "RolePriority" key. Every other case, including SnmpPP4X without that
                        // key, uses setUserPermissions with -1 as the second argument. For
                        // example, keys {"RolePriority", "Login"} on SnmpPP4X take the first path.
                        if (map.containsKey("RolePriority") && ponUserHandler instanceof SnmpPP4X) {
                            SnmpPP4X snmp = (SnmpPP4X) ponUserHandler;
                            snmp.setNewUserPermissions(snmpParams, ponUser.getLogin(), map, LogWriter.l);
                        } else {
                            ponUserHandler.setUserPermissions(snmpParams, -1, ponUser.getLogin(), map, LogWriter.l);
                        }
                        // The commit runs only after both the creation and the permission calls
                        // return. If either throws a CyberixException, nothing is committed and no
                        // success is published.
                        ponUserHandler.setAutoCommitConfig(snmpParams);
                        publish(new AsyncResponse(ProcessStatus.RESPONSE, SystemLanguageLabel.USER_SUCCESSFULLY_ADD.getNameFormat(snmpDevice.getName())));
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
            // If the id was negative or not in the tree, the text uses the id; for example, id 42
            // gives "ID=42". If the device was found but had no SNMP parameters, its name is used.
            String devId = snmpDevice != null ? snmpDevice.getName() : Convert.concatObj("ID=", id);
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.USER_ERROR_ADD.getNameFormat(devId, e.getMessage())));
            // Besides the published message, the exception and its stack trace are logged.
            LogWriter.l.error("err", e);
        }
    }
}
