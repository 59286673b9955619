/*
 * Narrows the change-handling flow to synchronized PON devices: parsing and processing in
 * subclasses run only when the device reports sync status.
 */
package org.cyberix.ems.web.server.module.pon.common.change;

import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Обработчик для Pon, обрабатывающий изменения только у синхронизированных устройств.
 * 
 * @param <T> тип дерева PonDevice
 * @param <P> данные, извлекаемые из алерта
 */
public abstract class SyncChangeHandler<T extends PonDeviceObj, P> extends ChangeDeviceHandler<T, P> {

    @Override
    protected CheckDeviceResponse checkDevice(T statusObj) {
        LogWriter.alert.debug("Start. PON = %s", statusObj);
        CheckDeviceResponse result;
        // Any exception while reading the sync status is logged and treated as NOTHING, so the
        // alert is dropped rather than failing handle.
        try {

            if (statusObj.isSyncStatus()) {
                result = CheckDeviceResponse.PROCESS;
            } else {
                result = CheckDeviceResponse.NOTHING;
            }
        } catch (Exception e) {
            result = CheckDeviceResponse.NOTHING;
            LogWriter.alert.error(Convert.concatObj("error for ", statusObj), e);
        }

        LogWriter.alert.debug("Finish. result = %s", result);

        return result;
    }
}
