/*
 * Runs ONT ID renumbering as a background process on every PLC slot of one MA4000, then commits
 * the whole configuration. The constructor refuses unsynchronised devices and sizes the progress
 * from the number of PLC slots. doInBackground waits until no other user holds the MA4000 tree
 * object, locks it for this process, and renumbers slot by slot through SnmpGPonHandler,
 * publishing one result per slot. It then commits through SnmpPP4X, and finally releases the lock
 * if it was taken. Failures inside the try end the process with a FATAL_ERROR or CANCELED response
 * instead of propagating.
 */
package org.cyberix.ems.web.server.module.pon.ma4000.autoid;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.GPonObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * ONT ID renumbering on all PLC slots of an MA4000
 *
 */
public class Ma4000ONTAutoIDProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * Target MA4000. Its slot list is read twice: once here to count steps, and again in the
     * renumbering loop.
     */
    private final MA4000Obj ma4000;
    /**
     * handler does the per-slot renumbering, and pp4xHandler does the single final commit.
     */
    private final SnmpGPonHandler handler;
    private final SnmpPP4X pp4xHandler;


    public Ma4000ONTAutoIDProcess(User user, String sessionId,
                                 MA4000Obj ma4000,
                                 Function function,
                                 SnmpGPonHandler handler,
                                 SnmpPP4X pp4xHandler) throws CyberixException {
        
        // The process name shown to users combines the action name with the device name and SNMP
        // address, so ma4000 and its SNMP parameters must be non-null at construction.
        super(user,
              sessionId,
              Convert.concatObj(Msg.getMessage("gPon.action.GPON_ONT_AUTOID_GROUP.name"),
                                " ", ma4000.getName(),
                                " (", ma4000.getSnmpParams().getAddress(), ")"),
              function);
        
        this.handler = handler;
        this.pp4xHandler = pp4xHandler;

        getInfo().setTreeObjId(function.getObjId());

        this.ma4000 = ma4000;

        // The sync check runs after the super call, so an unsynchronised device makes the
        // constructor throw and no process is created.
        if (!ma4000.isSyncStatus()) {
            throw new CyberixException(Msg.getMessage("system.server.error.noSync"));
        }

        // кол-во плат PLC, на которых выполняется перенумерация ONT
        int slotsCount = 0;
        // Only PLCObj slots are counted. For example, three PLC slots among other boards give
        // slotsCount 3 and a step size of 2*3+1 = 7.
        for (SnmpObj snmpObj : ma4000.getSlots()) {
            if (snmpObj instanceof PLCObj) {
                slotsCount++;
                
            }
        }
        
        // по 2 шага на каждую плату и один на коммит
        setStepSize(2 * slotsCount + 1);
    }

    /**
     * Appends each String response to the process messages.
     */
    @Override
    public void processResp(String object) {
        addMsg(object);
    }


    @Override
    protected ProcessInfo doInBackground() throws Exception {

        // Starts non-null so the lock-wait loop runs at least once. Null afterwards means no user
        // holds the MA4000.
        String userBlocker = "XXX";
        //object had been locked
        boolean locked = false;

        setStatus(ProcessStatus.WORKED);

        try {
            // An initial pause of BLOCK_OBJ_TIMEOUT_FIRST comes before the first lock check.
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);

            while (userBlocker != null) {

                // Cancellation is checked on every polling round and returns before the lock is
                // taken, so finally has nothing to release.
                if (isCancelled()) {
                    return getInfo();
                }

                // If checkLockingTreeObject throws LockObjectException, userBlocker keeps its
                // previous non-null value. The loop then reports the access violation as
                // TO_CONTINUE and retries after the wait.
                try {
                    // object is needed to check
                    userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(ma4000.getId());
                } catch (LockObjectException locExc) {
                     String respMsg =
                                     Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n", locExc.getMessage());
                             publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
                }

                if (userBlocker != null) {
                    try {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
                    } catch (InterruptedException inExc) {
                        LogWriter.l.warn(getInfo().getProcessName(), " : ", inExc.getMessage());
                        throw inExc;
                    }
                }
            }

            // Locking happens only after the wait loop. locked is set right afterwards, so finally
            // releases the lock only if this call succeeded.
            UserSessionManager.getInstance().checkAndLockObjByProcess(this);
            locked = true;

            for (SnmpObj slotObj : ma4000.getSlots()) {

                if (slotObj instanceof PLCObj) {
                    // Slot GPON = PLC
                        
                    publish(new AsyncResponse(ProcessStatus.RESPONSE,
                     Msg.getMessage("gpon.ont.autoid.inprogress", slotObj.getName())));
                    
                    StringBuilder opResultText = new StringBuilder();
                    // Returns true if errors occurred, and the slot's text is then published as
                    // WARN instead of RESPONSE. Either way the loop moves on to the next slot.
                    boolean wereErrors = handler.performOntIDRenumbering((GPonObj)slotObj,
                                                                             opResultText,
                                                                             LogWriter.snmp);
                    
                                                     
                    publish(new AsyncResponse((wereErrors ? ProcessStatus.WARN : ProcessStatus.RESPONSE),
                                                opResultText.toString()));
                                                     
                }
            }

            // One commit for the whole device follows all slots, which is the single extra step in
            // the step size.
            pp4xHandler.commitConfigAll(ma4000.getSnmpParams());

            publish(new AsyncResponse());

        } catch (CyberixException ex) {
            
            // Errors end the process with a response instead of throwing, and getInfo() is still
            // returned at the end.
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
            
        } catch (InterruptedException inExc) {
            
            LogWriter.l.debug("process is interrupted ", inExc);
            publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
            
        } catch (Exception ex) {
            
            LogWriter.l.error("err", ex);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(ex)));
            
        } finally {
            
            if (locked) {
                //unblock objects
                boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);

                // A failed release is only logged and does not change the process result.
                if (!unlocked) {
                    LogWriter.l.error("Error release object's block. View logs!");
                }
            }
        }

        return getInfo();
    }
}
