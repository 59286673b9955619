/*
 * Extends the PP4X handler with MA4000-specific action selection and two settings shared across
 * the whole process. isHandleAction decides which actions this handler accepts, getData supplies a
 * fixed OID string for the upload-config action, and createNewObject produces MA4000 tree objects.
 * The maximum slot number and the auto-commit flag live in static atomic holders, so every
 * instance and thread reads the last value written through the static setters.
 */
package org.cyberix.ems.web.server.command.ma4000;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.cyberix.ems.web.common.action.NotificationsConfigAction;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.PonAction;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.LogWriter;

/**
 * Класс реализации обработчика специфических свойств MA4000.
 *
 */
public class ServerMa4000Handler extends ServerPP4XHandler {

    /** Максимальный номер слота шасси. */
    private static final AtomicReference<Integer> MAX_SLOT_SIZE = new AtomicReference<>(-1);
    /** Автоприменение настроек. */
    private static final AtomicBoolean AUTOCOMMIT =  new AtomicBoolean(false);

    /**
     * Конструктор.
     * @throws CyberixException .
     */
    public ServerMa4000Handler() throws CyberixException {}

    @Override
    public TreeObj createNewObject() throws CyberixException {
        return new MA4000Obj();
    }

    @Override
    public boolean isHandleAction(String actionName, SnmpObj snmpObj) {
        // A null action name or null object means the action is not handled, and this check comes
        // before any call on either of them.
        if ((actionName == null) || (snmpObj == null)) {
            return false;
        }
        if (actionName.equals(SystemAction.SYNC_ACTIVE_ALARMS.toString())) {
            // Active-alarm sync is accepted only for objects whose full type is exactly "MA4000";
            // for any other type it falls through and ends as false.
            if (snmpObj.getFullType().equals("MA4000")) {
                return true;
            }
        }
        if (actionName.equals((SystemAction.TEST_DEVICE_AVAILABLE.toString()))) {
            return true;
        }
        if (actionName.equals((SystemAction.SET_UPLOAD_CONFIG.toString()))) {
            return true;
        }
        if (actionName.equals((PonAction.AUTO_SYNC_PON.toString()))) {
            return true;
        }
        if (actionName.equals((SystemAction.SYNC.toString()))) {
            return true;
        }
        if (actionName.equals((SystemAction.GROUP_TIME_SYNC.toString()))) {
            return true;
        }
        if (actionName.equals(NotificationsConfigAction.SET_NOTIFICATIONS_CONFIG.toString())) {
            return true;
        }
        if (actionName.equals(SystemAction.GROUP_TARGET_TRAP_EMS_SERVE.toString())) {
            return true;
        }
        // This action is matched by a literal string rather than by an enum constant.
        if (actionName.equals("UPDATE_MAIN_FW_AUTO")) {
            return true;
        }
        if (actionName.equals("GET_GENERAL")) {
            return false;
        }
        // Any action not listed above, GET_GENERAL included, is not handled.
        return false;
    }

    @Override
    public Object getData(String action) {
        // Only SET_UPLOAD_CONFIG yields data; every other action gets null.
        if (action.equals(SystemAction.SET_UPLOAD_CONFIG.toString())) {
            return "1.3.6.1.4.1.35265.3.21.1";
        }
        return null;
    }

    /**
     * Получение максимального номера слота.
     * @return максимальный номер слота.
     */
    public static int getMaxSlotSize() {
        // Returns -1 until setMaxSlotSize has been called.
        return MAX_SLOT_SIZE.get();
    }

    /**
     * Установка максимального номера слота
     * @param maxSlotSize максимальный номер слота
     */
    public static void setMaxSlotSize(int maxSlotSize) {
        LogWriter.l.debug(() -> "Set 'maxSlotSize at MA4000 module' to " + maxSlotSize);
        MAX_SLOT_SIZE.set(maxSlotSize);
    }

    /**
     * Установлено ли автоприменение настроек.
     * @return {@code true} если автоприменение настроек.
     */
    public static boolean isAutoCommit() {
        // Starts as false, so auto-commit stays off until setAutoCommit(true) is called.
        return AUTOCOMMIT.get();
    }

    /**
     * Установка режима автоприменения настроек.
     * @param autoCommit {@code true} - включен режим автоприменения настроек.
     */
    public static void setAutoCommit(boolean autoCommit) {
        LogWriter.l.debug(() -> "Set 'autoCommit at MA4000 module' to " + autoCommit);
        AUTOCOMMIT.set(autoCommit);
    }
}
