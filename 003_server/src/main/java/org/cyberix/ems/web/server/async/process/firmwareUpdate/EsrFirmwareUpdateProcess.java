/*
 * Runs one firmware or boot-image copy on an ESR router as a background process and reports
 * progress as messages. doInBackground waits until no other session holds the device, takes the
 * lock itself and registers a trap listener. It then starts the copy with a single SNMP SET that
 * creates a row in the router's file table. The worker thread sleeps on waitTrapObj until
 * trapWaitOk or trapWaitError sets trapResult from the listener's thread, or until cancellation or
 * a 30-minute deadline. On success it may request a reboot, and the finally block always removes
 * the listener and releases any lock it took.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.util.Map;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.fw.file.FwFileType;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.esr.SnmpEsrHandler;
import org.cyberix.ems.web.server.module.system.FileManagerOids;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.snmp.SnmpEngine;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

/**
 * Firmware (or boot loader) update of an ESR router through the file manager MIB
 * (1.3.6.1.4.1.35265.5): the router copies the file from the TFTP (or HTTP) server and reports the end with
 * a cyberixFileHistoryOperationFinished/Failed/Canceled trap, which
 * {@link EsrFirmwareUpdateSubscriberListener} passes to {@link #trapWaitOk()} or
 * {@link #trapWaitError(String)}. The container of the function holds "FilePath"
 * ("tftp-server file-name" or an http:// URL) and "FwType" (firmware or boot).
 */
public class EsrFirmwareUpdateProcess extends CyberixAsyncProcess<String, Function> {

    /** Longest wait for the end trap, minutes. */
    private static final int TRAP_WAIT_MIN = 30;

    /**
     * Monitor shared by the worker thread and the trap thread; every write of trapResult and every
     * notify happens while holding it.
     */
    private final Object waitTrapObj = new Object();
    private final SnmpEsrHandler handler;
    private final SnmpParams snmpParams;
    /** Reboot the router when the new firmware is stored (it starts the new image). */
    private final boolean autoUpdate;
    /** Started by a group update (its messages go to the group process as well). */
    private final boolean groupUpdate;

    /**
     * Null while the end is unknown, TRUE after trapWaitOk, FALSE after trapWaitError; it is the
     * exit condition of the wait loop.
     */
    private volatile Boolean trapResult;
    /**
     * Message from trapWaitError; read only when trapResult is FALSE.
     */
    private volatile String trapError;

    public EsrFirmwareUpdateProcess(User user, String sessionId, Function function, SnmpEsrHandler handler,
            SnmpParams snmpParams, boolean autoUpdate, boolean groupUpdate) {
        // The name is built before any field is set, so processName is static and uses only the
        // arguments.
        super(user, sessionId, processName(function, snmpParams), function);
        this.handler = handler;
        this.snmpParams = snmpParams;
        this.autoUpdate = autoUpdate;
        this.groupUpdate = groupUpdate;
        // One more step when autoUpdate, for the reboot message published after the firmware is
        // stored.
        setStepSize(autoUpdate ? 5 : 4);
        getInfo().setTreeObjId(function.getObjId());
    }

    private static String processName(Function function, SnmpParams snmpParams) {
        // A device missing from the tree still gets a name: its object id stands in for the device
        // name, and a null snmpParams gives an empty address.
        SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(function.getObjId());
        return Convert.concatObj("ESR firmware update ", obj == null ? function.getObjId() : obj.getName(),
                " (", snmpParams == null ? "" : snmpParams.getAddress(), ")");
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        LogWriter.l.debug(" --- Start - %s", getInfo().getProcessName());
        setStatus(ProcessStatus.WORKED);
        EsrFirmwareUpdateSubscriberListener listener = null;
        boolean locked = false;
        try {
            SnmpObj obj = TreeContainer.getInstance().getSnmpObjectById(getFunction().getObjId());
            if (obj == null) {
                throw new MessageException("Device " + getFunction().getObjId() + " not found");
            }
            Map<String, PropItem> container = containerOf(getFunction());
            // Path and type are read before any waiting or locking, so a bad "FilePath" fails at
            // once with a MessageException and nothing needs unlocking.
            String[] path = parsePath(container);
            boolean http = path.length > 2;
            int destType = fileType(container) == FwFileType.boot
                    ? FileManagerOids.bootDestinationFileType : FileManagerOids.firmwareDestinationFileType;

            // A process cancelled while waiting returns before taking the lock; locked stays
            // false, so the finally block does not unlock.
            waitUnlocked(obj.getId());
            if (isCancelled()) {
                return getInfo();
            }
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            // Set right after the lock is taken so that any later exception still releases it in
            // finally.
            locked = true;

            // The listener is registered before the SET that starts the copy, so an end trap that
            // the router sends quickly is not missed.
            listener = new EsrFirmwareUpdateSubscriberListener(this, obj.getIpAddress());
            ServerAlertSubscriber.getInstance().addActionListener(listener);

            publish(new AsyncResponse<>(ProcessStatus.RESPONSE, Convert.concatObj("Device '", obj.getName(), "' (",
                    obj.getIpAddress(), ")\n", http ? "HTTP" : "TFTP", " server: ", path[0], "\nFile: ", path[1], "\nType: ",
                    destType == FileManagerOids.bootDestinationFileType ? "boot" : "firmware",
                    groupUpdate ? "\n(group update)" : "")));

            // The row index comes from the router's free-index object; freeIndex falls back to 1
            // when it cannot read a positive number.
            int index = freeIndex();
            startCopy(index, path[0], path[1], destType, http);
            publish(new AsyncResponse<>(ProcessStatus.RESPONSE,
                    "Download started, waiting for the router to report the end (up to " + TRAP_WAIT_MIN + " min)"));

            // Absolute deadline, 30 × 60 000 = 1 800 000 ms from now; each pass recomputes the
            // time left from it, so spurious wakeups do not extend the wait.
            long deadline = System.currentTimeMillis() + TRAP_WAIT_MIN * 60_000L;
            synchronized (waitTrapObj) {
                while (trapResult == null && !isCancelled()) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        break;
                    }
                    // Waits at most one second per pass, so a cancellation is noticed within a
                    // second even when nothing calls myNotify; trapWaitOk and trapWaitError wake
                    // it at once.
                    waitTrapObj.wait(Math.min(left, 1000L));
                }
            }
            // Cancellation is checked before the trap result, so a cancel wins even if the trap
            // arrived at the same moment.
            if (isCancelled()) {
                publish(new AsyncResponse<>(ProcessStatus.CANCELED, ""));
                return getInfo();
            }
            // Still null here means the deadline passed without a trap.
            if (trapResult == null) {
                publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR,
                        "No end of the download reported in " + TRAP_WAIT_MIN + " min"));
                return getInfo();
            }
            if (!trapResult) {
                publish(new AsyncResponse<>(ProcessStatus.LOCALE_ERROR, trapError));
                return getInfo();
            }
            publish(new AsyncResponse<>(ProcessStatus.RESPONSE, "Firmware stored on the router"));
            if (autoUpdate) {
                // The reboot is requested only after the router reported the file stored, never on
                // timeout or error.
                handler.setRebootDevice(snmpParams);
                publish(new AsyncResponse<>(ProcessStatus.RESPONSE, "Reboot to the new firmware requested"));
            }
            // An empty response ends the process with success.
            publish(new AsyncResponse<>());
        } catch (CyberixException ex) {
            publish(new AsyncResponse<>(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException e) {
            publish(new AsyncResponse<>(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("ESR firmware update failed", e);
            publish(new AsyncResponse<>(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            if (listener != null) {
                ServerAlertSubscriber.getInstance().removeActionListener(listener);
            }
            // Only a lock this process took is released; a failed release is logged, not thrown,
            // so it cannot hide the outcome already published.
            if (locked && !UserSessionManager.getInstance().unlockObjByProcessQuietly(this)) {
                LogWriter.l.error("Cannot unlock object of process %s", getInfo().getProcessName());
            }
        }
        LogWriter.l.debug(" --- Finish - %s", getInfo().getProcessName());
        return getInfo();
    }

    private void waitUnlocked(int objId) throws CyberixException, InterruptedException {
        // Pauses once before the first check, then polls every BLOCK_OBJ_TIMEOUT while a holder is
        // reported, publishing a TO_CONTINUE message with the holder each time; it stops early on
        // cancel.
        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
        String blocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
        while (blocker != null && !isCancelled()) {
            publish(new AsyncResponse<>(ProcessStatus.TO_CONTINUE, "Object is locked by " + blocker));
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
            blocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
        }
    }

    private int freeIndex() {
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        // Instance 0 of the scalar, the usual SNMP suffix for an object outside a table.
        pdu.add(new VariableBinding(new OID(FileManagerOids.cyberixFileHistoryTableFreeIndex).append(0)));
        SnmpEngine.SnmpReturn ret = handler.getEngine().sendSnmpRequest(snmpParams, pdu);
        // Any failure (a return code other than OK, a missing or empty PDU, or an exception value
        // in the binding) leads to the fallback index 1.
        if (ret.getRetCode() == EmsConst.RetCodes.OK && ret.getPdu() != null && ret.getPdu().size() > 0
                && !ret.getPdu().get(0).isException()) {
            Variable v = ret.getPdu().get(0).getVariable();
            try {
                // A non-numeric value makes toInt throw UnsupportedOperationException, which is
                // logged; zero or negative values are ignored as well.
                int i = v.toInt();
                if (i > 0) {
                    return i;
                }
            } catch (UnsupportedOperationException e) {
                LogWriter.snmp.debug("Free file index is not a number: %s", v);
            }
        }
        return 1;
    }

    /**
     * All columns of the new row go in one SET, with RowStatus createAndGo last, so the router
     * creates the row and starts the copy in one step; a rejected SET makes checkSnmpResponse
     * throw and the process ends with FATAL_ERROR.
     */
    private void startCopy(int index, String server, String file, int destType, boolean http) throws CyberixException {
        PDU pdu = new PDU();
        pdu.setType(PDU.SET);
        pdu.add(vb(FileManagerOids.cyberixSourceLocation, index,
                new Integer32(http ? FileManagerOids.httpLocation : FileManagerOids.tftpLocation)));
        // HTTP sources are sent as a string, which may carry host:port, while TFTP sources are
        // sent as an IpAddress built from the server text.
        pdu.add(http ? vb(FileManagerOids.cyberixSourceAddress, index, new OctetString(server))
                : vb(FileManagerOids.cyberixSourceIpAddress, index, new IpAddress(server)));
        pdu.add(vb(FileManagerOids.cyberixSourceFileName, index, new OctetString(file)));
        pdu.add(vb(FileManagerOids.cyberixDestinationLocation, index, new Integer32(FileManagerOids.localLocation)));
        pdu.add(vb(FileManagerOids.cyberixDestinationFileType, index, new Integer32(destType)));
        // Asks the router to send the operation-finished notification that ends the wait.
        pdu.add(vb(FileManagerOids.cyberixOperationNotification, index,
                new Integer32(FileManagerOids.trueOperationNotification)));
        pdu.add(vb(FileManagerOids.cyberixRowStatus, index, new Integer32(FileManagerOids.createAndGoRowStatus)));
        handler.checkSnmpResponse(handler.getEngine().sendSnmpRequest(snmpParams, pdu), "ESR file copy");
    }

    private static VariableBinding vb(OID column, int index, Variable value) {
        // Column OID with the row index appended, e.g. column C and index 3 give C.3.
        return new VariableBinding(new OID(column).append(index), value);
    }

    private static Map<String, PropItem> containerOf(Function f) throws MessageException {
        Map<String, PropItem> c = null;
        // Only ContainerFunction and SnmpFunction carry a container; any other function type, or a
        // null container, is reported as no file given.
        if (f instanceof ContainerFunction cf) {
            c = cf.getContainer();
        } else if (f instanceof SnmpFunction sf) {
            c = sf.getContainer();
        }
        if (c == null) {
            throw new MessageException("No firmware file given");
        }
        return c;
    }

    /**
     * [server, file] from "FilePath" ("server file" or "tftp://server/file"), or [server[:port], file,
     * "http"] from "http://server[:port]/file".
     */
    private static String[] parsePath(Map<String, PropItem> c) throws MessageException {
        PropItem p = c.get("FilePath");
        // A missing property or a null value becomes "" and ends in the wrong-path error below.
        String v = p == null || p.getValue() == null ? "" : p.getValue().trim();
        for (String scheme : new String[] {"tftp", "http"}) {
            String rest = v.startsWith(scheme + "://") ? v.substring(scheme.length() + 3) : "";
            int slash = rest.indexOf('/');
            if (slash > 0) {
                return scheme.equals("tftp") ? new String[] {rest.substring(0, slash), rest.substring(slash + 1)}
                        : new String[] {rest.substring(0, slash), rest.substring(slash + 1), scheme};
            }
        }
        String[] parts = v.split("\\s+", 2);
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new MessageException("Wrong firmware path '" + v + "': 'server file' expected");
        }
        return parts;
    }

    private static FwFileType fileType(Map<String, PropItem> c) {
        PropItem p = c.get("FwType");
        // Only a value equal to "boot", ignoring case, selects boot; anything else, including a
        // missing property, means firmware.
        return p != null && FwFileType.boot.toString().equalsIgnoreCase(String.valueOf(p.getValue()))
                ? FwFileType.boot : FwFileType.firmware;
    }

    /** The router reported that the file was stored. */
    public void trapWaitOk() {
        synchronized (waitTrapObj) {
            // The value is set and waiters are woken under the same lock, so the wait loop cannot
            // miss the change between its check and its wait.
            trapResult = Boolean.TRUE;
            waitTrapObj.notifyAll();
        }
    }

    /** The router reported that the copy failed or was canceled. */
    public void trapWaitError(String msg) {
        synchronized (waitTrapObj) {
            // trapError is written before trapResult, so a reader that sees FALSE also sees the
            // message.
            trapError = msg;
            trapResult = Boolean.FALSE;
            waitTrapObj.notifyAll();
        }
    }

    @Override
    public void myNotify() {
        synchronized (waitTrapObj) {
            // Wakes the waiting worker without setting a result; the loop then rechecks
            // cancellation and the deadline.
            waitTrapObj.notifyAll();
        }
    }

    @Override
    public boolean isHasTrapListener() {
        return true;
    }

    @Override
    public void processResp(String resp) {
        // Text responses are added to the process messages.
        addMsg(resp);
    }
}
