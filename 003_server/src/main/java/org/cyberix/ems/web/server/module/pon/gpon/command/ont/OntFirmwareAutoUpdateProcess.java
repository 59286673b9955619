/*
 * Runs a background task that writes ONT firmware auto-update parameters to each device in the
 * function's device list, adding or editing the entry according to the Mode given at construction.
 * The constructor caches the parameters, picks a message-key suffix for the mode and sets the
 * progress step count. doInBackground then walks the devices and, per device, sends either the
 * original parameters or a clone whose mode is notAvailable, depending on the device's firmware
 * version. One result message is published per device, and a failure on one device does not stop
 * the others.
 */
package org.cyberix.ems.web.server.module.pon.gpon.command.ont;

import java.util.Collection;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Version;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.function.GroupOntAutoUpdateFunction;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateEntryMode;
import org.cyberix.ems.web.common.module.pon.gpon.ontFirmware.GponOntFirmwareAutoUpdateInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Процесс, реализующий установку параметров автоматического обновления
 * ПО для абонентских устройств
 *
 */
public class OntFirmwareAutoUpdateProcess
        extends CyberixAsyncProcess<String, GroupOntAutoUpdateFunction> {

    /**
     * Параметры автоматического обновления ПО
     */
    private final GponOntFirmwareAutoUpdateInfo updateInfo;

    /**
     * Способ установки параметров (добавить/изменить)
     */
    private final Mode mode;

    /**
     * Суффикс ключей сообщений о результате
     */
    private String msgStr;

    /**
     * Конструктор класса
     *
     * @param originalCommand команда - источник данных
     * @param title текст для отображения в таск-менеджере
     * @param mode способ установки данных обновления (добавить/изменить)
     */
    public OntFirmwareAutoUpdateProcess(
            final Command originalCommand,
            final String title, final Mode mode) {
        // The function is cast to GroupOntAutoUpdateFunction here, so a command carrying any other
        // function type fails with ClassCastException before any field is set.
        super(originalCommand.getUser(), originalCommand.getSessionId(),
                title, (GroupOntAutoUpdateFunction) originalCommand.getFunction());
        final Collection<Integer> devList = getFunction().getDeviceList();
        this.mode = mode;
        // msgStr is inserted between "server.groupOperations.firmware.autoupdate" and ".success",
        // ".successNoMode" or ".failure". ADD gives "...autoupdate.success" and EDIT gives
        // "...autoupdate.edit.success". A null mode throws NullPointerException at this switch.
        switch (this.mode) {
            case ADD:
                msgStr = "";
                break;
            case EDIT:
                msgStr = ".edit";
                break;
        }
        this.updateInfo = ((GroupOntAutoUpdateFunction) originalCommand.getFunction()).getUpdateInfo();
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
        // Declared outside the per-device try so that the catch block can name the device; while
        // it is null, the failure message falls back to the device id.
        SnmpObj snmpObject = null;
        // необходимо клонировать, так как для части устройств
        // будет изменяться режим
        final GponOntFirmwareAutoUpdateInfo anotherUpdateInfo =
            updateInfo.clone();
        // для устройств, не поддерживающих режим обновления
        anotherUpdateInfo.setMode(GponOntFirmwareAutoUpdateEntryMode.notAvailable);
        try {
            final Collection<Integer> devList = getFunction().getDeviceList();
            publish(new AsyncResponse(ProcessStatus.RESPONSE, Convert.concatObj(getInfo()
                    .getProcessName(), " '", updateInfo.getDescription(), "'")));
            // Devices are handled one at a time in collection order. An empty list publishes only
            // the header and the closing response.
            for (Integer devId : devList) {
                try {
                    snmpObject = TreeContainer.getInstance().getSnmpObjectById(devId);
                    final SnmpGPonHandler tmpHandler = ((SnmpGPonHandler)
                            ProtocolHandlerUtils.getProtocolHandler(snmpObject));
                    // The comparison accepts versions from 3.22.2 up. For example, 3.22.2, 3.23.0
                    // and 4.0.0 receive updateInfo, while 3.22.1 and 3.21.9 receive
                    // anotherUpdateInfo. An exception from the lookup, the handler cast or the
                    // version check is reported as a failure for this device.
                    final Version realVersion = snmpObject.getRealVersion();
                    // режим поддерживается начиная с версии 3.22.2
                    final boolean isSupportMode =
                        (realVersion.getVersionNumber() > 3) ||
                        (realVersion.getVersionNumber() == 3 &&
                        realVersion.getBuild() > 22) ||
                        (realVersion.getVersionNumber() == 3 &&
                        realVersion.getBuild() == 22 &&
                        realVersion.getSubBuild() >= 2);
                    // Both modes send the same payload choice; only the handler method differs.
                    switch (mode) {
                        case ADD:
                            tmpHandler.addOntAutoUpdateEntry(
                                snmpObject.getSnmpParams(),
                                isSupportMode?updateInfo:anotherUpdateInfo,
                                LogWriter.snmp);
                            break;
                        case EDIT:
                            tmpHandler.editOntAutoUpdateEntry(
                                snmpObject.getSnmpParams(),
                                isSupportMode?updateInfo:anotherUpdateInfo,
                                LogWriter.snmp);
                            break;
                    }
                    // Devices without mode support still count as success, but they get the
                    // ".successNoMode" key so the user can see the mode was not applied.
                    if (isSupportMode) {
                        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                            Msg.getMessage("server.groupOperations.firmware.autoupdate" +
                            msgStr + ".success", snmpObject.getName())));
                    } else {
                        publish(new AsyncResponse(ProcessStatus.RESPONSE,
                            Msg.getMessage("server.groupOperations.firmware.autoupdate" +
                            msgStr + ".successNoMode", snmpObject.getName())));
                    }
                    // Cancellation is checked only after a successful device, so the current
                    // device always completes. A device that throws skips this check and the loop
                    // moves to the next device.
                    if (isCancelled()) {
                        break;
                    }
                } catch (Exception ex) {
                    // The message carries the device name when the object was found, otherwise the
                    // raw id, plus the exception message.
                    publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR,
                            Msg.getMessage("server.groupOperations.firmware.autoupdate" +
                            this.msgStr + ".failure",
                            snmpObject != null ? snmpObject.getName() : devId, ex.getMessage())));
                }
            }
            // Published once after the loop, including after cancellation, but skipped when the
            // outer catch fires.
            publish(new AsyncResponse());
        } catch (Exception ex) {
            // Reached only for errors outside per-device handling, such as reading the device list
            // or publishing the header.
            LogWriter.l.error("err", ex);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
                    new SystemErrorException(ex)));
        }
        // getInfo() is returned in every case; errors reach the client only through published
        // responses.
        return getInfo();
    }

    /**
     * Способ установки параметров обновления
     */
    public static enum Mode {

        /**
         * Добавление записи
         */
        ADD,
        /**
         * Редактирование записи
         */
        EDIT
    }
}
