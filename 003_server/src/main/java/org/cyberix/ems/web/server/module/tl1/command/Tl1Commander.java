/*
 * Common base for TL1 command handlers. Each subclass fixes in its constructor whether the TID and
 * AID blocks are mandatory or allowed. handle enforces the mandatory ones, delegates to
 * handleCommand with the blocks split out, and then publishes whatever audit records getLogs
 * returns. The protected helpers give subclasses device and ONT checks, on-demand device sync,
 * sanitizing of response values, and packing of answer lines into COMPLD messages of at most 50
 * lines.
 */
package org.cyberix.ems.web.server.module.tl1.command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.CyberixPair;
import org.cyberix.ems.web.common.action.SystemAction;
import org.cyberix.ems.web.common.command.SlotFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.logs.LogsInfo;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.module.tl1.Tl1Config;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.logs.LogsDispatcher;
import org.cyberix.ems.web.server.module.ServerModule;
import org.cyberix.ems.web.server.module.tl1.Tl1Exception;
import org.cyberix.ems.web.server.module.tl1.Tl1Session;
import org.cyberix.ems.web.server.module.tl1.Tl1Tools;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ErrorCode;
import org.cyberix.ems.web.server.module.tl1.message.Tl1InputMessage;
import org.cyberix.ems.web.server.module.tl1.message.Tl1Message;
import org.cyberix.ems.web.server.module.tl1.message.Tl1ResponseMessage;

/**
 * Base of the TL1 commanders. {@code Tl1CommandersManager} checks the module flags and the TID
 * mode, then calls {@link #handle(Tl1Session, Tl1InputMessage)}, which checks the mandatory
 * blocks, runs {@link #handleCommand} and publishes the audit records of {@link #getLogs}.
 */
public abstract class Tl1Commander {

    /** Lines of data per response message; longer answers are sent as continued messages. */
    protected static final int MAX_LINES_IN_MESSAGE = 50;

    /**
     * Fixed by the subclass constructor; handle enforces only mandatoryTid and mandatoryAid, while
     * mayUseTid is only exposed through its getter.
     */
    private final boolean mandatoryTid;
    private final boolean mayUseTid;
    private final boolean mandatoryAid;
    /**
     * Flags with setters and getters only; nothing in this class reads them.
     */
    private boolean acsWork = false;
    private boolean radiusWork = false;
    private boolean ponCommonWork = false;

    /** Settings of the "tl1" module. */
    protected Tl1Config moduleConfig;

    /**
     * @param mandatoryTid the TID block must be given
     * @param mayUseTid the TID block may be given
     * @param mandatoryAid the AID block must be given
     */
    protected Tl1Commander(boolean mandatoryTid, boolean mayUseTid, boolean mandatoryAid) {
        this.mandatoryTid = mandatoryTid;
        this.mayUseTid = mayUseTid;
        this.mandatoryAid = mandatoryAid;
    }

    /**
     * Runs the command.
     *
     * @param session TL1 session
     * @param message parsed input message
     * @return response messages
     * @throws CyberixException on a command error
     */
    public Collection<Tl1Message> handle(Tl1Session session, Tl1InputMessage message) throws CyberixException {
        // The TID check runs before the AID check, so a message missing both reports that the TID
        // is missing; blocks holding only spaces count as missing.
        if (mandatoryTid && isEmpty(message.getTid())) {
            throw new Tl1Exception(Tl1ErrorCode.IDNV, "TID is missing");
        }
        if (mandatoryAid && isEmpty(message.getAid())) {
            throw new Tl1Exception(Tl1ErrorCode.IDNV, "AID is missing");
        }
        // If handleCommand throws, the audit step below is skipped, so only completed commands are
        // audited.
        Collection<Tl1Message> result = handleCommand(session, message, message.getCtag(), message.getTid(),
                message.getAid(), message.getData());
        // Without a current user, the record falls back to the session's last login.
        String login = session.getUser() != null ? session.getUser().getName() : session.getLastLogin();
        Collection<LogsInfo> logs = getLogs(login, session.getIp());
        if (logs != null && !logs.isEmpty()) {
            LogsDispatcher.getInstance().publish(logs);
        }
        return result;
    }

    /**
     * Handles the command.
     */
    public abstract Collection<Tl1Message> handleCommand(Tl1Session session, Tl1InputMessage message,
            String ctag, String tid, String aid, String data) throws CyberixException;

    /**
     * @return audit records of the last handled command, or null
     */
    protected Collection<LogsInfo> getLogs(String login, String host) {
        // Subclasses that audit override this; the default null publishes nothing.
        return null;
    }

    /**
     * @return the settings of the "tl1" module, or null when the module is absent
     */
    protected Tl1Config getConfig() {
        // The module's config is cast to Tl1Config; a config of another type throws
        // ClassCastException.
        ServerModule module = Server.getInstance().getModule("tl1");
        return module == null ? null : (Tl1Config) module.getConfig();
    }

    /**
     * Syncs the device when it is not synchronized yet.
     *
     * @return true when a sync was run
     */
    protected boolean autoSyncDevice(SnmpObj snmpObj, Tl1Session session) throws CyberixException {
        return autoSyncDevice(snmpObj, session, false);
    }

    /**
     * Syncs the device when it is not synchronized yet, or (with checkOntSync) when the ONT lists
     * of a PON device are not synchronized.
     *
     * @return true when a sync was run
     */
    protected boolean autoSyncDevice(SnmpObj snmpObj, Tl1Session session, boolean checkOntSync) throws CyberixException {
        // A sync is needed when the device is not synchronized, or, with checkOntSync, when it is
        // a PON device whose sync status is false; a synchronized non-PON device never triggers
        // one.
        boolean needSync = !snmpObj.isSync()
                || (checkOntSync && snmpObj instanceof PonDeviceObj && !((PonDeviceObj) snmpObj).isSyncStatus());
        if (!needSync) {
            return false;
        }
        LogWriter.tl1.info("Auto sync of %s", snmpObj.getName());
        // The SYNC command carries the device's full object type and the session's user and id,
        // asks for the object to be locked on the server and for English text, and names the
        // device through a SlotFunction holding its id.
        Command command = new Command(SystemAction.SYNC.toString(), snmpObj.getFullObjType(), session.getUser(), session.getId());
        command.setNeedLockObjOnServer(true);
        command.setUseEnLang(true);
        SlotFunction function = new SlotFunction();
        function.setObjId(snmpObj.getId());
        command.setFunction(function);
        // The command goes through the server's ObjectHandlerManager, logging to the TL1 log; true
        // is returned once that call returns.
        Server.getInstance().getObjectHandlerManager().handleCommand(snmpObj, command, LogWriter.tl1);
        return true;
    }

    /**
     * Throws a {@link MessageException} with the joined message when obj is null.
     */
    protected void checkNull(Object obj, Object... msg) throws CyberixException {
        if (obj == null) {
            // The message parts are joined with Convert.concatObj, so checkNull(obj, "Unable to
            // find '", name, "'.") reads as one sentence.
            throw new MessageException(Convert.concatObj(msg));
        }
    }

    /**
     * Throws when the object is not a PON device.
     */
    protected void checkPonDevice(SnmpObj snmpObj) throws CyberixException {
        // A null device fails the instanceof test too, so it is rejected with a null name passed
        // to the message.
        if (!(snmpObj instanceof PonDeviceObj)) {
            throw new MessageException(Convert.concatObj("Device '", snmpObj == null ? null : snmpObj.getName(),
                    "' is not a PON device."));
        }
    }

    /**
     * Throws when the device knows no ONT with this serial number.
     */
    protected void checkOntExist(PonDeviceObj ponObj, String serial) throws CyberixException {
        // The serial is looked up in both the configured and the state ONT lists; a match in
        // either is enough.
        if (ponObj.getOntFromCfgListByMAC(serial) == null && ponObj.getOntFromStateListByMAC(serial) == null) {
            throw new MessageException(Convert.concatObj("ONT '", serial, "' not found on '", ponObj.getName(), "'."));
        }
    }

    /**
     * Checks an ONT serial number (GPON serial or MAC address).
     */
    protected void serialValidate(String serial) throws CyberixException {
        // Accepts 8 to 17 letters, digits, colons or hyphens: a 12-character GPON serial and a
        // 17-character MAC such as 00:11:22:33:44:55 pass, while a 7-character value or one with
        // spaces fails.
        if (isEmpty(serial) || !serial.matches("[0-9A-Za-z:\\-]{8,17}")) {
            throw new MessageException(Convert.concatObj("Wrong serial number '", serial, "'."));
        }
    }

    /**
     * Makes a value safe for a quoted TL1 data line.
     */
    protected String responseDataValidator(String value) {
        if (value == null) {
            return "";
        }
        // Quotes become apostrophes, semicolons become commas and line breaks become spaces, so
        // a"b;c becomes a'b,c; null becomes empty.
        return value.replace("\"", "'").replace(";", ",").replace("\r", " ").replace("\n", " ");
    }

    /**
     * Adds COMPLD responses holding the lines of list; more than {@link #MAX_LINES_IN_MESSAGE}
     * lines are split into continued messages (terminator '>').
     */
    protected void createResponse(List<Tl1Message> responseList, List<String> list, String tid, String ctag) {
        // An empty or null list still yields one COMPLD message with no data.
        if (list == null || list.isEmpty()) {
            responseList.add(Tl1Tools.createResponseMessage(tid, "COMPLD", ctag));
            return;
        }
        Tl1ResponseMessage current = null;
        int count = 0;
        for (String line : list) {
            // Worked through for 120 lines: the first line opens message 1. At the 51st line count
            // is 50, so message 1 gets terminator '>' and message 2 opens, and the same happens at
            // the 101st. Message 3 holds the last 20 lines and keeps its default terminator.
            if (current == null || count == MAX_LINES_IN_MESSAGE) {
                if (current != null) {
                    current.setTerminator(">");
                }
                current = Tl1Tools.createResponseMessage(tid, "COMPLD", ctag);
                responseList.add(current);
                count = 0;
            }
            current.addData(line);
            count++;
        }
    }

    /**
     * Adds COMPLD responses with one "name=value" line per pair.
     */
    protected void createResponseList(List<Tl1Message> responseList, List<CyberixPair<String, String>> props,
            String tid, String ctag) {
        List<String> lines = new ArrayList<>(props.size());
        for (CyberixPair<String, String> pair : props) {
            // Only the value is sanitized; the name is written as given, and a null value gives
            // name=.
            lines.add(pair.getParam1() + "=" + responseDataValidator(pair.getParam2()));
        }
        createResponse(responseList, lines, tid, ctag);
    }

    private static boolean isEmpty(String value) {
        // Whitespace-only values count as empty.
        return value == null || value.trim().isEmpty();
    }

    public boolean isMandatoryTid() {
        return mandatoryTid;
    }

    public boolean isMayUseTid() {
        return mayUseTid;
    }

    public boolean isMandatoryAid() {
        return mandatoryAid;
    }

    public boolean isAcsWork() {
        return acsWork;
    }

    public void setAcsWork(boolean acsWork) {
        this.acsWork = acsWork;
    }

    public boolean isRadiusWork() {
        return radiusWork;
    }

    public void setRadiusWork(boolean radiusWork) {
        this.radiusWork = radiusWork;
    }

    public boolean isPonCommonWork() {
        return ponCommonWork;
    }

    public void setPonCommonWork(boolean ponCommonWork) {
        this.ponCommonWork = ponCommonWork;
    }
}
