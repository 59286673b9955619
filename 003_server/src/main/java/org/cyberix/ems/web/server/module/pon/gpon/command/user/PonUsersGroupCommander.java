/*
 * Turns a group user command into background work. The action string selects one of four async
 * process types, and each one gets a localized task name. Each process is registered with
 * AsyncProcessManager using the same second argument, 4. handle returns as soon as the process is
 * registered and does not wait for results. An action that matches no case does nothing and raises
 * no error.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.user;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.server.async.AsyncProcessManager;
import org.cyberix.ems.web.server.command.Commander;

/**
 * Класс обработки команд групповой работы с пользователями.
 */
public class PonUsersGroupCommander
        extends Commander {

    @Override
    public void handle(final Command command, final Response response, final Logger l)
            throws CyberixException {

        final String action = command.getAction();
        // A null action makes the String switch throw NullPointerException.
        switch (action) {
            case "ADD_USERS": {
                final AddPonUserAsyncProcess asyncProcess =
                        new AddPonUserAsyncProcess(command, Msg.getMessage("gui.tab.DeviceList.groupOperations.user.add.name"));
                // Every case registers its process with the same value 4 and then breaks, so only
                // one process is started per command.
                AsyncProcessManager.getInstance().addProcess(asyncProcess, 4);
                break;
            }
            case "EDIT_USERS": {
                final EditPonUserAsyncProcess asyncProcess =
                        new EditPonUserAsyncProcess(command, Msg.getMessage("gui.tab.DeviceList.groupOperations.user.edit.name"));
                AsyncProcessManager.getInstance().addProcess(asyncProcess, 4);
                break;
            }
            case "EDIT_USERS_PWD": {
                final EditPwdPonUserAsyncProcess asyncProcess =
                        new EditPwdPonUserAsyncProcess(command, Msg.getMessage("gui.tab.DeviceList.groupOperations.user.edit_pwd.name"));
                AsyncProcessManager.getInstance().addProcess(asyncProcess, 4);
                break;
            }
            case "DELETE_USERS": {
                final DeletePonUserAsyncProcess asyncProcess =
                        new DeletePonUserAsyncProcess(command, Msg.getMessage("gui.tab.DeviceList.groupOperations.user.delete.name"));
                AsyncProcessManager.getInstance().addProcess(asyncProcess, 4);
                break;
            }
        }
    }
}
