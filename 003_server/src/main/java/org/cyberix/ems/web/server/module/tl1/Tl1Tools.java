/*
 * Shared helpers for TL1 command handlers. The first group builds response messages with the sid,
 * current date, ctag and ';' terminator. The 4-argument builder also maps an empty sid to "NODE"
 * and, in IP-address TID mode, a device name to its IP. A second group reads slot numbers from
 * properties or "Slot-N" text, and getPonDeviceBySlot turns the number into the PON device in that
 * slot.
 */
package org.cyberix.ems.web.server.module.tl1;

import java.util.Date;
import java.util.Properties;

import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgDefaultException;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.tl1.Tl1TIDMode;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

/**
 * Класс содержит утилиты с общими методами для TL1-запросов.
 *
 */
public class Tl1Tools {

    /**
     * Создает ответное сообщение.
     *
     * @param sid          Идентификатор источника.
     * @param completeCode Код завершения ответа.
     * @param ctag         Тэг.
     * @return Возвращает ответное сообщение на основании параметров.
     */
    public static Tl1ResponseMessage createResponseMessage(String sid, String completeCode, String ctag) {
        // Unlike the 4-argument builder, this one sets no error code, keeps the sid as given and
        // does not map names to addresses.
        final Tl1ResponseMessage response = new Tl1ResponseMessage(completeCode);
        response.setSid(sid);
        response.setDate(new Date());
        response.setCtag(ctag);
        response.setTerminator(";");
        return response;
    }

    /**
     * Извлекает номер слота из свойства Slot. Если свойство не задано, возвращается -1
     * Для случая OLTCfg проверяет на наличие в ключе ONTConfigSlot - из параметров вывода таблицы
     * @param properties
     * @param allowNoSlot
     * @return
     */
    public static int getSlotNumber(Properties properties, boolean allowNoSlot) throws CyberixException {
        int slotNumber = -1;
        // "Slot" takes priority; "ONTConfigSlot" is read only when "Slot" is absent.
        String slotNumberField = properties.getProperty("Slot");
        if (slotNumberField == null) {
            slotNumberField = properties.getProperty("ONTConfigSlot");
        }
        // With neither key present, the result is -1 when allowNoSlot is true; otherwise an error
        // is thrown.
        if (slotNumberField == null) {
            if (! allowNoSlot) {
                throw new MsgDefaultException("tl1.error.none_slot_number");
            }
        } else {
            // Because -1 is both the fallback value and the failure marker, any value that ends up
            // as -1 is rejected; for example Slot="3" gives 3.
            slotNumber = Convert.getInt(slotNumberField, -1);
            if (slotNumber == -1) {
                throw new MsgDefaultException("tl1.error.wrong_slot_number", slotNumberField);
            }
        }
        return slotNumber;
    }


    /**
     * Извлекает номер слота из строки по паттерну Slot-N. Если слот не найден, возвращается -1
     * @param slotNumberField
     * @param allowNoSlot
     * @return
     */
    public static int getSlotNumber(String slotNumberField, boolean allowNoSlot) throws CyberixException {
        int slotNumber = -1;
        LogWriter.tl1.debug("slotNumber ish = %s", slotNumberField);
        // A null string always gives -1, even when allowNoSlot is false.
        if (slotNumberField != null) {
            String data = slotNumberField.trim();
            data = data.toUpperCase();
            // The marker may appear anywhere in the text, not just at the start; text without it
            // fails only when allowNoSlot is false.
            if (data.length() > 0 && data.contains("SLOT-")) {
                // Every "SLOT-" occurrence is removed, for example "slot-5" becomes "SLOT-5" and
                // then "5", giving 5. "Slot-All" becomes "ALL" and keeps -1, meaning every slot.
                data = data.replace("SLOT-", "");
                if (! data.equals("ALL")) {
                    slotNumber = Convert.getInt(data, -1);
                    if (slotNumber == -1) {
                        throw new MsgDefaultException("tl1.error.wrong_slot_number", slotNumberField);
                    }
                }
            } else if (! allowNoSlot) {
                throw new MsgDefaultException("tl1.error.none_slot_number");
            }
        }
        LogWriter.tl1.debug("slotNumber result = %d", slotNumber);
        return slotNumber;
    }

    public static PonDeviceObj getPonDeviceBySlot(PonDeviceObj ponDevice, int slotNumber) throws CyberixException {
        // The lookup is by slot number on the given device; a null result means no such slot
        // exists.
        final TreeObj slotObj = ponDevice.getRealDevice(slotNumber);
        if (slotObj == null) {
            throw new MsgDefaultException("tl1.error.slot_not_found",  slotNumber, ponDevice);
        }
        // A slot object that is not a PON device is reported as an empty slot rather than a
        // missing one.
        if (slotObj instanceof PonDeviceObj ponObj) {
            return ponObj;
        } else {
            throw new MsgDefaultException("tl1.error.empty_slot", slotNumber);
        }
    }

    /**
     * Задает параметры ответного сообщения на основании переданного исходного запроса и кода ошибки.
     *
     * @param request      Команда или запрос.
     * @param completeCode Код завершения.
     * @param errorCode    Код ошибки.
     * @return Возвращает сгенерированное ответное сообщение.
     */
    public static Tl1ResponseMessage createResponseMessage(final Tl1InputMessage request, final String completeCode, final Tl1ErrorCode errorCode) {
        return createResponseMessage(request.getTid(), completeCode, request.getCtag(), errorCode);
    }

    /**
     * Задает параметры ответного сообщения по переданным параметрам.
     * При необходимости здесь идет преобразование параметра TID из имени устройства в IP-адрес.
     *
     * @param sid          Идентификатор источника; если пустой, используется NODE.
     * @param completeCode Код завершения.
     * @param ctag         Тэг.
     * @param errorCode    Код ошибки.
     * @return Возвращает сгенерированное ответное сообщение.
     */
    public static Tl1ResponseMessage createResponseMessage(String sid, final String completeCode, final String ctag, final Tl1ErrorCode errorCode) {
        final Tl1ResponseMessage response = new Tl1ResponseMessage(completeCode);
        // A null or empty sid always becomes "NODE"; the address lookup applies only to a
        // non-empty sid.
        if (sid == null || sid.isEmpty()) {
            sid = "NODE";
        } else if (TL1Par.TID_MODE == Tl1TIDMode.IPADDR) {
            final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectByName(sid);
            if (snmpObj != null) {
                sid = snmpObj.getIpAddress();
            }
        }
        response.setSid(sid);
        response.setDate(new Date());
        response.setCtag(ctag);
        response.setTerminator(";");
        response.setError(errorCode);
        return response;
    }

}
