/*
 * Removes a user, chosen by login, from one device through that device's IPonUserHandler and then
 * commits the configuration. On success, it publishes a message with the device name. Before the
 * handler is reached, the id must be non-negative, present in the tree and have SNMP parameters.
 * Each failed check raises a CyberixException that the catch turns into a published error.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.user;

import java.util.Collection;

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
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Deletes one user, by login, on one device per call. An CyberixException is published as a
 * LOCALE_ERROR message rather than thrown.
 */
public class DeletePonUserAsyncProcess extends PonUserAsyncProcess {

    public DeletePonUserAsyncProcess(final Command originalCommand, final String title) {
        super(originalCommand, title);
    }

    @Override
    protected void handleDevice(Integer id, GPonUser ponUser, Collection<PropItem> params) {
        // Declared outside the try so the error text can use the device name once it is known.
        SnmpObj snmpDevice = null;
        try {
            if (id >= 0) {
                snmpDevice = TreeContainer.getInstance().getSnmpObjectById(id);
                if (snmpDevice != null) {
                    SnmpParams snmpParams = snmpDevice.getSnmpParams();
                    if (snmpParams != null) {
                        // The handler is looked up from the device, and setDeleteUser receives -1
                        // as its second argument.
                        IPonUserHandler ponUserHandler = (IPonUserHandler) ProtocolHandlerUtils.getProtocolHandler(snmpDevice);
                        // удаляем пользователя
                        ponUserHandler.setDeleteUser(snmpParams, -1, ponUser.getLogin(), LogWriter.l);
                        // The commit runs only after setDeleteUser returns. A CyberixException
                        // from the delete skips both the commit and the success message.
                        ponUserHandler.setAutoCommitConfig(snmpParams);
                        // The success text is formatted with the device name.
                        publish(new AsyncResponse(ProcessStatus.RESPONSE, SystemLanguageLabel.USER_SUCCESSFULLY_DELETE.getNameFormat(snmpDevice.getName())));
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
            // The id is used only when no device was found, for example "ID=7" for a negative or
            // unknown id.
            String devId = snmpDevice != null ? snmpDevice.getName() : Convert.concatObj("ID=", id);
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.USER_ERROR_DELETE.getNameFormat(devId, e.getMessage())));
            // The exception and its stack trace are logged as well as published.
            LogWriter.l.error("err", e);
        }
    }
}
