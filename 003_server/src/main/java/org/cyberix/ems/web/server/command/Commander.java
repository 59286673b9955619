/*
 * Base for command handlers: subclasses implement handle, and callers go through handleCommand.
 * handleCommand adds an optional server-side object lock and per-action success and error
 * statistics around it, and records the running command. interruptCommand matches an outside
 * command id against that running command and raises the cancel flag, which subclasses poll
 * through isCancel. Helpers pick an MA4000 slot, look up the session origin and check function
 * types. clone is shallow, so clones share the statistics map.
 */
package org.cyberix.ems.web.server.command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.Supplier;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.LockNodeClass;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.statistic.WorkCounterInfo;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Базовый класс обработчика для команд.
 */
public abstract class Commander implements Cloneable {
    /**
     * Reset to false at the start of every handleCommand, so a cancel set before a command begins
     * has no effect on it.
     */
    private boolean cancel = false;

    private String name;
    /**
     * The command now being handled; cleared in finally and read by interruptCommand and
     * getCommandInfo.
     */
    private Command command;

    /**
     * Keyed by the command's action string.
     */
    private final Map<String, WorkCounterInfo> counterInfoMap = new ConcurrentHashMap<>();

    public abstract void handle(Command cmd, Response response, Logger l) throws CyberixException;

    @Override
    public Commander clone() throws CloneNotSupportedException {
        // Object.clone copies fields by reference, so the clone shares counterInfoMap and starts
        // with the original's command and cancel values.
        return (Commander) super.clone();
    }

    /**
     * Берем устройство, либо слот в устройстве
     *
     * @param obj        объект, для которого читаем значение
     * @param slotNumber 0,... если читаем для слота, -1 для устройства
     * @param l          логгер
     * @return объект, для которого читать значение - устройство или слот
     * @throws CyberixException в случае ошибки
     */
    public SnmpObj getDevice(SnmpObj obj, int slotNumber, Logger l) throws CyberixException {
        SnmpObj deviceObj;
        // A negative slot number selects the object itself; for example, -1 returns obj unchanged.
        if (slotNumber < 0) {
            deviceObj = obj;
        } else if (obj instanceof MA4000Obj) {
            MA4000Obj ma4000 = (MA4000Obj) obj;
            // Slot numbers come in counted from zero, while getSlot counts from one, so slotNumber
            // 0 asks for slot 1.
            deviceObj = ma4000.getSlot(slotNumber + 1);// один - плоима в МА4000
            l.debug("slotObj for slotNumber: %d, %s", slotNumber, deviceObj);
        } else {
            // A slot number of zero or more on an object that is not an MA4000 fails with code
            // 300.
            throw new CyberixException(300, "Устройство '", obj,
                    "' с номером слота '", slotNumber, "' не является устройством МА4000.");
        }
        return deviceObj;
    }

    public void handleCommand(Command cmd, Response response, Logger l) throws CyberixException {
        LockNodeClass lockNodeClass = null;

        this.command = cmd;
        cancel = false;
        // Taken before locking, so the recorded time includes any wait for the lock.
        long startTime = System.currentTimeMillis();

        if (l == null) {
            l = LogWriter.l;
        }

        try {
            // The lock is taken inside the try so that finally releases it even if handle fails.
            // If the lock call itself throws, lockNodeClass stays null and nothing is unlocked.
            if (cmd.isNeedLockObjOnServer()) {
                // Пытаемся получить блокировку объектов на сервере
                lockNodeClass = UserSessionManager.getInstance().checkAndLockObjByCmd(cmd);
            }

            handle(cmd, response, l);

            // Counted as a success only when handle returns normally; any exception is counted as
            // an error.
            statOk(startTime, cmd);
        } catch (CyberixException ex) {
            statErr(startTime, cmd);
            throw ex;
        } catch (Exception e) {
            statErr(startTime, cmd);
            l.error((Supplier<?>) () -> "Handle command error. Command = " + cmd, e);
            throw new SystemErrorException(e, Msg.getMessage("system.server.error.cmdprocess"), " ", cmd.getAction(), ":\n", e);
        } finally {
            if (lockNodeClass != null) {
                // Снимаем блокировку объекта
                boolean unlocked = UserSessionManager.getInstance().unlockObjByLockClassQuietly(lockNodeClass);
                if (!unlocked) {
                    l.error("Ошибка снятия блокировки объекта. Смотрите логи!");
                }
            }

            // Cleared so that interruptCommand can no longer match a finished command.
            this.command = null;
        }
    }

    private void statOk(long startTime, Command cmd) {
        WorkCounterInfo wc = getStatInfo(cmd);
        wc.addOk(startTime, null);
    }

    private void statErr(long startTime, Command cmd) {
        WorkCounterInfo wc = getStatInfo(cmd);
        wc.addErr(startTime, null);
    }

    private WorkCounterInfo getStatInfo(Command cmd) {
        String action = cmd.getAction();
        WorkCounterInfo wc = counterInfoMap.get(action);
        // The counter for an action is created on its first use.
        if (wc == null) {
            wc = new WorkCounterInfo();
            counterInfoMap.put(action, wc);
        }
        return wc;
    }

    public boolean interruptCommand(String extCommandId, Logger l) {
        l.debug("Commander (%s).interruptCommand: Start. external commandId = %s", getClass().getName(), extCommandId);
        boolean result = false;

        if (command != null) {
            String thisCommandId = command.getCommandId();
            // A null command id never matches; otherwise the ids must be exactly equal strings.
            if (thisCommandId != null && thisCommandId.equals(extCommandId)) {
                l.info("Commander (%s).interruptCommand: find Command (%s). setCancel. commandId = %s; id = %s",
                        getClass().getName(), command.getAction(), extCommandId, thisCommandId);
                result = true;
                setCancel(result);
            }
        }
        return result;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Command getCommand() {
        return command;
    }

    public String getCommandInfo() {
        if (command == null) {
            return "Null";
        } else {
            return command.getShort2Info();
        }
    }

    /**
     * Finds the session by the command's session id and returns its origin; throws if no session
     * has that id.
     */
    protected EmsSessionType getSessionType(Command currentCommand) throws CyberixException {
        UserSessionEntry session = UserSessionManager.getInstance().getSession(currentCommand.getSessionId());
        if (session == null) {
            throw new CyberixException(null, "Unable to find session by id = '", currentCommand.getSessionId(), "'");
        }

        EmsSessionType sessionType = session.getOrigin();
        return sessionType;
    }

    protected <T extends Function> T checkAndCastFunction(Command command, Class<T> expectedFunctionClass) throws MessageException {
        return checkAndCastFunction(command.getFunction(), expectedFunctionClass);
    }

    protected <T extends Function> T checkAndCastFunction(Function nonCastedFunction, Class<T> expectedFunctionClass) throws MessageException {
        if (nonCastedFunction == null) {
            throw new MessageException(Msg.getMessage("ems.monitoring.error.function.null"));
        }

        // isAssignableFrom also accepts subclasses of the expected class.
        if (!expectedFunctionClass.isAssignableFrom(nonCastedFunction.getClass())) {
            throw new MessageException("Unknown Function type for NetconfCommander: " + nonCastedFunction.getClass().getName());
        }

        return expectedFunctionClass.cast(nonCastedFunction);
    }

    /**
     * Returns null for an action that has not been handled yet.
     */
    public WorkCounterInfo getCounterInfo(String action) {
        return counterInfoMap.get(action);
    }
}
