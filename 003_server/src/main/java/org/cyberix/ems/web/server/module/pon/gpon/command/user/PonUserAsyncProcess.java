/*
 * Runs one group operation on PON users over a list of devices as an asynchronous process.
 * Subclasses supply the work for a single device in handleDevice. The constructor reads the device
 * list from the command's function and sets the step count. doInBackground publishes a header,
 * calls handleDevice for each device id in list order, then publishes a closing empty response.
 * Any exception that escapes the loop is logged and published as a fatal error, and getInfo is
 * returned in both cases.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.user;

import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.module.pon.gpon.GPonUser;
import org.cyberix.ems.web.common.module.pon.gpon.function.GPonGroupUsersFunction;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;

/**
 * Процесс работы с пользователями питс.
 */
public abstract class PonUserAsyncProcess
        extends CyberixAsyncProcess<String, GPonGroupUsersFunction> {

    /**
     * Конструктор.
     *
     * @param cmd      команда.
     * @param taskName наименование задачи.
     */
    public PonUserAsyncProcess(final Command cmd, final String taskName) {
        // The command's function must be a GPonGroupUsersFunction; any other type makes the
        // constructor throw ClassCastException.
        super(cmd.getUser(), cmd.getSessionId(), taskName, (GPonGroupUsersFunction) cmd.getFunction());

        // The device list must be non-null at this point. For example, 3 devices give a step size
        // of 4.
        final Collection<Integer> nodes = getFunction().getDeviceList();

        // steps = slave + 1 sender
        setStepSize(nodes.size() + 1);
    }

    /**
     * Действие с одним устройством.
     *
     * @param deviceId id устройства.
     * @param ponUser  пользователь.
     * @param params   параметры.
     */
    protected abstract void handleDevice(Integer deviceId, GPonUser ponUser, Collection<PropItem> params);

    /**
     * This process has no String responses to handle, so they are ignored.
     */
    @Override
    public void processResp(final String object) {
        // nothing to do
    }

    @Override
    protected ProcessInfo doInBackground()
            throws Exception {
        try {

            // получаем фунциональность (на входе она стоит однозначно, в дальнейшем не проверяем на null)
            final GPonUser ponUser = getFunction().getPonUser();
            final Collection<PropItem> params = getFunction().getUserParams();
            final Collection<Integer> devIds = getFunction().getDeviceList();

            // The header is the process name followed by the login in single quotes.
            publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj(
                    getInfo().getProcessName(), " '", ponUser.getLogin(), "'")));

            for (final Integer id : devIds) {

                handleDevice(id, ponUser, params);

                // Cancellation is checked only after a device is handled, so the current device
                // always finishes first.
                if (isCancelled()) {
                    break;
                }
            }

            // This closing empty response is published after a normal end and after a cancel break
            // alike.
            publish(new AsyncResponse());

        } catch (Exception e) {
            LogWriter.l.error("err", e);
            // The exception is wrapped in SystemErrorException so the client receives it as a
            // fatal status.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        }

        return getInfo();
    }
}
