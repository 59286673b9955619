/*
 * Changes one PON user's password on each device that the base class loop hands in, one device per
 * call. The device is looked up by id, its protocol handler is resolved, and the handler first
 * changes the password and then commits the configuration. A success or error response naming the
 * device is published for every device. A CyberixException stops work only on the current device,
 * because it is caught here and the base class loop goes on to the next id.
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
 * Процесс смены пароля пользователей pon.
 */
public class EditPwdPonUserAsyncProcess extends PonUserAsyncProcess {

    /**
     * Конструктор.
     *
     * @param cmd      команда.
     * @param taskName наименование задачи.
     */
    public EditPwdPonUserAsyncProcess(final Command cmd, final String taskName) {
        super(cmd, taskName);
    }

    @Override
    protected void handleDevice(final Integer id, final GPonUser ponUser, final Collection<PropItem> params) {
        SnmpObj snmpObj = null;
        try {

            // Only negative ids are rejected here; zero goes on to the lookup. For id -1 the error
            // message names the device as "ID=-1", because snmpObj is still null.
            if (id < 0) {
                throw new CyberixException(Msg.getMessage("system.tree.device.error.id_null"));
            }

            // A null result means the id is unknown, and an error with code 300 is raised.
            snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
            if (snmpObj == null) {
                throw new CyberixException(300, Msg.getMessage("ems.monitoring.error.device.not_found", id));
            }

            final SnmpParams snmpParams = snmpObj.getSnmpParams();
            if (snmpParams == null) {
                throw new CyberixException(300, Msg.getMessage("system.tree.device.error.snmpparams_null", snmpObj.getName(), id));
            }

            // The cast expects this device's handler to implement IPonUserHandler. A
            // ClassCastException is not a CyberixException, so it reaches doInBackground and ends
            // the whole run with a fatal error.
            final IPonUserHandler handler = (IPonUserHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
            // меняем пароль пользователя
            handler.setChangeUserPassword(snmpParams, -1, ponUser.getOldPassword(), ponUser.getNewPassword(), LogWriter.l, ponUser.getLogin());
            // применяем без требования "да"
            handler.setAutoCommitConfig(snmpParams);

            // The success message is built from the device name, and it is published only after
            // both handler calls return without throwing.
            publish(new AsyncResponse(ProcessStatus.RESPONSE, SystemLanguageLabel.USER_PASSWORD_SUCCESSFULLY_SET.getNameFormat(
                    snmpObj.getName()))
                                      );

        } catch (CyberixException e) {
            // The error label uses the device name once the lookup has succeeded, and otherwise
            // "ID=" joined with the raw id.
            final String devId = (snmpObj != null ? snmpObj.getName() : Convert.concatObj("ID=", id));
            publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, SystemLanguageLabel.USER_PASSWORD_ERROR_SET.getNameFormat(
                    devId, e.getMessage())));
            // The exception is published to the client first and then logged in full.
            LogWriter.l.error("err", e);
        }
    }
}
