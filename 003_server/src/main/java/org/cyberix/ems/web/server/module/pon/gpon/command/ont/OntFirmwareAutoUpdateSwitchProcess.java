/*
 * Runs a background task that sets one ONT firmware auto-update mode, taken from the function, on
 * each device in the function's device list. The constructor caches the mode and sets the progress
 * step count. doInBackground publishes a header naming the mode, then for each device resolves the
 * SNMP object and protocol handler, calls switchOntAutoUpdateEnabledFlag and publishes a success
 * or failure message. Per-device errors do not stop the loop, and cancellation stops it after the
 * current device.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.enums.GPonONTAutoUpdateMode;
import org.cyberix.ems.web.common.module.pon.gpon.function.GroupOntAutoUpdateSwitchFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Процесс, реализующий установку режима автоматического обновления
 * ПО для абонентских устройств
 *
 */
public class OntFirmwareAutoUpdateSwitchProcess
        extends CyberixAsyncProcess<String, GroupOntAutoUpdateSwitchFunction> {

    /**
     * Режим работы (вкл./выкл.)
     */
    private final GPonONTAutoUpdateMode updateMode;

    /**
     * Конструктор класса
     *
     * @param originalCommand команда - источник данных
     * @param title текст для отображения в таск-менеджере
     */
    public OntFirmwareAutoUpdateSwitchProcess(
            final Command originalCommand,
            final String title) {
        // A command whose function is not a GroupOntAutoUpdateSwitchFunction fails here with
        // ClassCastException.
        super(originalCommand.getUser(), originalCommand.getSessionId(),
                title, (GroupOntAutoUpdateSwitchFunction) originalCommand.getFunction());
        final Collection<Integer> devList = getFunction().getDeviceList();
        // The mode is read once, so every device receives the same value.
        this.updateMode = ((GroupOntAutoUpdateSwitchFunction) originalCommand.getFunction()).getUpdateMode();
        // общий счетчик
        setStepSize(devList.size() + 1);
    }

    /**
     * Фиктивная заглушка
     *
     * @param object не используется
     */
    @Override
    public void processResp(final String object) {}

    /**
     * Выполнение процесса, реализованного в наследнике класса
     *
     * @return состояние выполненного процесса
     * @throws Exception в случае внутренней ошибки
     */
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        try {
            final Collection<Integer> devList = getFunction().getDeviceList();
            // The header quotes the mode through its string form, after the process name.
            publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj(getInfo()
                    .getProcessName(), " '", updateMode, "'")));
            for (Integer devId : devList) {
                try {
                    final SnmpObj snmpObject = TreeContainer.getInstance()
                            .getSnmpObjectById(devId);
                    final SnmpGPonHandler tmpHandler = ((SnmpGPonHandler)
                            ProtocolHandlerUtils.getProtocolHandler(snmpObject));
                    // Unlike the parameter process, there is no firmware version check; every
                    // device gets the same call.
                    tmpHandler.switchOntAutoUpdateEnabledFlag(snmpObject
                            .getSnmpParams(), updateMode,
                            LogWriter.snmp);
                    publish(new AsyncResponse(ProcessStatus.RESPONSE,
                            Msg.getMessage("server.groupOperations.firmware.autoupdate" +
                            ".switch.success", snmpObject.getName())));
                    // Checked only after a success. A device that throws skips this check and the
                    // loop continues.
                    if (isCancelled()) {
                        break;
                    }
                } catch (Exception ex) {
                    // This message uses the device id rather than the name, and ex.toString(),
                    // which includes the exception class.
                    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                            Msg.getMessage("server.groupOperations.firmware" +
                            ".autoupdate.switch.failure", devId, ex.toString())));
                }
            }
            // Skipped when an error escapes to the outer catch.
            publish(new AsyncResponse());
        } catch (Exception ex) {
            // Covers failures outside the loop, such as reading the device list.
            LogWriter.l.error("err", ex);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                    new SystemErrorException(ex)));
        }
        return getInfo();
    }
}
