/*
 * Runs a firmware auto-update on one tree device in the background and reports each step to the
 * client through publish. The run first polls until no user holds the device's lock, then takes
 * the lock. It subscribes a LteAutoUpdateFirmwareSubscriberListener for the device's IP, sends the
 * update command and blocks on waitTrapObj until processUpdateTrap sets an update flag or the wait
 * times out. Only after an update success does it send the save command and wait again, and only
 * after a save success does it send the reboot. On every exit, finally removes the listener and
 * releases the lock if it was taken.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte.process;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * processResp takes String responses, and the SnmpFunction supplies the object id, SNMP parameters
 * and argument container that drive the whole run.
 */
public class LteAutoUpdateFirmwareProcess extends CyberixAsyncProcess<String, SnmpFunction>
{

    /**
     * Обект для ожидания/нотификации
     */
    private final Object waitTrapObj    = new Object ();

    /**
     * Префикс в сообщении о сбое
     */
    private final String trapErrorPrefix = "status=error, ";
    /**
     * Update wait in minutes, also shown in the timeout warning. trapWaitMsec is computed from it
     * once, when the object is built: 10 * 60 * 1000 = 600000 ms, so changing trapWaitM later does
     * not change the wait.
     */
    private int          trapWaitM      = 10;
    private int          trapWaitMsec   = trapWaitM * 60 * 1000;
    /**
     * processUpdateTrap sets these flags on the alert listener's thread, and doInBackground reads
     * them after it wakes. The success and error pair for each stage decides which branch runs.
     */
    private boolean updateSuccess = false;
    private boolean saveSuccess = false;
    private boolean updateError = false;
    private boolean saveError = false;

    /**
     * SNMP commander that sends the update, save and reboot commands.
     */
    private SnmpLte8st       handler;
    /**
     * Save wait in minutes, fixed at build time like the update wait: 1 * 60 * 1000 = 60000 ms.
     */
    private int          cfgSaveWaitTimeM          = 1;
    private int          cfgSaveWaitTimeMs         =
                                                     cfgSaveWaitTimeM * 60 * 1000;
    /**
     * Created once the lock is held and removed from ServerAlertSubscriber in finally.
     */
    private LteAutoUpdateFirmwareSubscriberListener alertListener;

    public LteAutoUpdateFirmwareProcess (User user, String sessionId,
                                         SnmpFunction function,
                                         SnmpLte8st handler)
    {
        // The process name joins the localized title, the tree object's name and the SNMP address
        // as title, space, name, then the address in parentheses.
        super (user, sessionId, Convert.concatObj (
                                         Msg.getMessage ("gepon.firmwareUpdate.process.name"),
                                         " ",
                                         TreeContainer
                                                 .getInstance ()
                                                 .getSnmpObjectById (Integer.valueOf (function.getObjId ()))
                                                 .getName (),
                                         " (", function.getSnmpParams ()
                                                 .getAddress (), ")"), function);
        this.handler = handler;

        setStepSize (5);
    }

    @Override
    protected ProcessInfo doInBackground () throws Exception
    {
        // A non-null seed makes the lock-polling loop run at least once. It becomes null when
        // checkLockingTreeObject reports no blocker.
        String userBlocker = "XXX";
        boolean locked = false;
        LogWriter.l.debug ("Start - ", getInfo ().getProcessName ());
        setStatus (ProcessStatus.WORKED);
        // finally always passes alertListener to removeActionListener, so the field is cleared and
        // holds only a listener made in this run.
        alertListener = null;

        int objId = getFunction ().getObjId ();
        try
        {
            // Arguments are required: the container later supplies omsAddress and omsFilename and
            // is passed to the update and reboot commands.
            if (getFunction ().getContainer () == null
                || getFunction ().getContainer ().isEmpty ())
            {
                throw new MessageException ("Unable to get arguments.");
            }

            // A null result means the id no longer names a device, and the run stops with a
            // MessageException.
            SnmpObj treeObj = TreeContainer.getInstance ()
                    .getSnmpObjectById (objId);
            LogWriter.l.debug ("%s : treeObj for id = %d",
                               getInfo ().getProcessName (), objId);
            if (treeObj == null)
            {
                throw new MessageException (
                                            Msg.getMessage ("system.server.error.none_device",
                                                            objId));
            }
            LogWriter.l.debug ("%s : real treeObj = %s",
                               getInfo ().getProcessName (), treeObj);

            // Initial pause before the first lock check.
            Thread.sleep (EmsConst.BLOCK_OBJ_TIMEOUT_FIRST.intValue ());

            // Polls until no user holds the tree object and checks for cancellation each round. A
            // LockObjectException leaves userBlocker unchanged, so the loop tells the client with
            // TO_CONTINUE, sleeps and retries.
            while (userBlocker != null)
            {
                if (isCancelled ())
                {
                    return getInfo ();
                }

                try
                {
                    userBlocker = UserSessionManager
                            .getInstance ()
                            .checkLockingTreeObject (objId);
                }
                catch (LockObjectException locExc)
                {
                    String respMsg = Convert.concatObj (
                                                     Msg.getMessage ("system.server.error.accessViolation"),
                                                     ": \n",
                                                     locExc.getMessage ());
                    publish (new AsyncResponse (ProcessStatus.TO_CONTINUE,
                                                respMsg));
                    LogWriter.l.debug ("%s : %s", getInfo ().getProcessName (),
                                       locExc.getMessage ());
                }

                if (userBlocker != null)
                {
                    try
                    {
                        Thread.yield ();
                        Thread.sleep (EmsConst.BLOCK_OBJ_TIMEOUT.intValue ());
                    }
                    catch (InterruptedException inExc)
                    {
                        LogWriter.l.warn ("%s : %s",
                                          getInfo ().getProcessName (),
                                          inExc.getMessage ());
                        // Rethrown so the outer handler reports CANCELED. locked is still false
                        // here, so finally releases nothing.
                        throw inExc;
                    }
                }
            }

            // From here locked is true, so every exit through finally releases the lock.
            UserSessionManager.getInstance ().checkAndLockObjByProcess (this);
            locked = true;
            String ip = treeObj.getIpAddress ();
            // Subscribed before the update command is sent, so traps arriving right after the
            // command are not missed. The listener only reacts to alerts from this IP.
            // Cleared before subscribing so only traps that arrive during this run count.
            updateSuccess = false;
            updateError = false;
            alertListener = new LteAutoUpdateFirmwareSubscriberListener (this, ip);
            ServerAlertSubscriber.getInstance ().addActionListener (alertListener);
            // The early return still passes through finally, which removes the listener just
            // added.
            if (isCancelled ())
            {
                if (locked)
                {
                    boolean unlocked = UserSessionManager
                            .getInstance ()
                            .unlockObjByProcessQuietly (this);
                    if (!unlocked)
                    {
                        LogWriter.l.error (
                                           Msg.getMessage ("pon_common.server.error.firmware.update.unlock"));
                    }
                }
                return getInfo ();
            }

            // Tells the client the target device, the server address and the file name, read from
            // the container's omsAddress and omsFilename entries.
            String respMsg = Convert.concatObj (
                                             Msg.getMessage ("pon_common.server.firmware.update.processDescription.1"),
                                             "'", treeObj.getName (), "' (",
                                             treeObj.getIpAddress (), ")\n",
                                             Msg.getMessage ("pon_common.server.firmware.update.processDescription.2"),
                                             ": ", getFunction ()
                                                     .getContainer ().get ("omsAddress")
                                                     .getValue (), "\n",
                                             Msg.getMessage ("pon_common.server.firmware.update.processDescription.3"),
                                             ": ", getFunction ()
                                                     .getContainer ().get ("omsFilename")
                                                     .getValue (), "\n",
                                             Msg.getMessage ("pon_common.server.firmware.update.processDescription.4"),
                                             "\n");
            publish (new AsyncResponse (ProcessStatus.RESPONSE, respMsg));

            // Sends the update command with the SNMP parameters and argument container. The
            // outcome arrives only as traps, through processUpdateTrap.
            handler
                    .setCommandAutoUpdateFW (getFunction ().getSnmpParams (),
                                             getFunction ().getContainer ());

            if (isCancelled ())
            {
                if (locked)
                {
                    boolean unlocked = UserSessionManager
                            .getInstance ()
                            .unlockObjByProcessQuietly (this);
                    if (!unlocked)
                    {
                        LogWriter.l.error (
                                           Msg.getMessage ("pon_common.server.error.firmware.update.unlock"));
                    }
                }
                return getInfo ();
            }

            LogWriter.l.debug ("%s : wait trap = %d ms",
                               getInfo ().getProcessName (), trapWaitMsec);
            synchronized (waitTrapObj)
            {
                // Returns on timeout or when processUpdateTrap or myNotify notifies. The two look
                // the same here, so the outcome is read from the flags. A trap that came before
                // the wait is not waited for.
                if (!updateSuccess && !updateError)
                {
                    waitTrapObj.wait (trapWaitMsec);
                }
            }

            // When updateError is set, processUpdateTrap has already published the warning, so
            // nothing more is sent here and save and reboot are skipped.
            if (!updateError)
            {
                if(updateSuccess)
                {
                    publish (new AsyncResponse (ProcessStatus.RESPONSE,
                                                Convert.concatObj (
                                                                Msg.getMessage ("pon_common.server.firmware.update.completed"),
                                                                "\n",
                                                                Msg.getMessage ("pon_common.server.firmware.update.saveCmdSent"))));
                    // Save is requested only after a confirmed update. The wait below mirrors the
                    // update wait but checks saveSuccess and saveError, with the 60000 ms limit.
                    handler.setSaveConfigToFlash (getFunction ().getSnmpParams (),
                            3);
                    synchronized (waitTrapObj)
                    {
                        if (!saveSuccess && !saveError)
                        {
                            waitTrapObj.wait (cfgSaveWaitTimeMs);
                        }
                    }

                    if (!saveError)
                    {
                        if (saveSuccess)
                        {
                            publish (new AsyncResponse (ProcessStatus.RESPONSE,
                                    Convert.concatObj (
                                            SystemLanguageLabel.ConfigurationSaved.getNameFormat (
                                                    new Object[]{treeObj.getName (), treeObj.getIpAddress ()}),
                                            "\n",
                                            Msg.getMessage ("pon_common.server.firmware.update.rebootCmdSent"))));
                            // Reboot is sent only when saveSuccess arrived. A save error or
                            // timeout leaves the device without a reboot command.
                            handler.setRebootDevice (getFunction ().getSnmpParams (), getFunction ().getContainer ());

                        } else {
                            respMsg = Msg.getMessage ("pon_common.server.error.firmware.update.saveCmdTimeout",
                                    cfgSaveWaitTimeM);
                            publish (new AsyncResponse (ProcessStatus.WARN, respMsg));
                        }
                    }
                } else {
                    // Reached when neither update flag is set, because the wait timed out or
                    // myNotify woke it. The text reports trapWaitM, which is 10 minutes.
                    respMsg = Msg.getMessage ("pon_common.server.error.firmware.update.updateTimeout", trapWaitM);
                    publish (new AsyncResponse (ProcessStatus.WARN, respMsg));
                }
            }

            // Published on every path that ends the try block normally, whether the stages
            // succeeded, warned or stopped on a trap error.
            publish (new AsyncResponse ());
        }
        catch (CyberixException ex)
        {
            // Cyberix exceptions go to the client as they are; any other exception is wrapped in
            // SystemErrorException.
            publish (new AsyncResponse (ProcessStatus.FATAL_ERROR, ex));
        }
        catch (InterruptedException inExc)
        {
            // Reached from an interrupted sleep or wait, including the rethrow in the lock loop.
            LogWriter.l.debug ("process is interrupted ", inExc);
            publish (new AsyncResponse (ProcessStatus.CANCELED, ""));
        }
        catch (Exception e)
        {
            LogWriter.l.error ("err", e);
            publish (new AsyncResponse (ProcessStatus.FATAL_ERROR,
                                        new SystemErrorException (e)));
        }
        finally
        {
            // Runs on every exit, including the early cancel returns. alertListener is null when
            // the run failed before subscribing.
            ServerAlertSubscriber.getInstance ().removeActionListener (alertListener);
            if (locked)
            {
                boolean unlocked = UserSessionManager.getInstance ()
                        .unlockObjByProcessQuietly (this);
                if (!unlocked)
                {
                    LogWriter.l.error (Msg.getMessage ("pon_common.server.error.firmware.update.unlock"));
                }
            }
        }

        LogWriter.l.debug ("Finish - ", getInfo ().getProcessName ());
        return getInfo ();
    }

    @Override
    public void processResp (String object)
    {
        // String responses are stored as process messages through addMsg.
        addMsg (object);
    }

    /**
     * Called by LteAutoUpdateFirmwareSubscriberListener on the alert thread. Each flag except
     * DOWNLOAD_OK sets its stage flag and wakes doInBackground. DOWNLOAD_OK only reports progress
     * and leaves the update wait running.
     */
    public void processUpdateTrap (AlertCyberix alert, LteProcessFlag flag)
    {
        LogWriter.l.debug ("%s : process alert %s, flag %s",
                getInfo ().getProcessName (),
                alert.getMessage (), flag.name());
        boolean notify = false;
        switch (flag)
        {
            // Error flags publish the alert text as WARN here, which is why doInBackground adds no
            // message of its own on these paths.
            case UPDATE_ERROR:
                publish (new AsyncResponse (ProcessStatus.WARN, alert.getMessage ()));
                updateError = true;
                notify = true;
                break;
            case UPDATE_OK:
                updateSuccess = true;
                notify = true;
                break;
            case DOWNLOAD_OK:
                publish (new AsyncResponse (ProcessStatus.RESPONSE,
                        Msg.getMessage ("gepon.firmwareUpdate.process.downloadSuccess")));
                break;
            // The reason is the text after the first trapErrorPrefix: for "x status=error, no
            // file" it is "no file". The update stage then ends as an error.
            case DOWNLOAD_ERROR:
                {
                    String reason = alert.getMessage()
                            .substring(alert.getMessage().indexOf(trapErrorPrefix) + trapErrorPrefix.length());
                    publish (new AsyncResponse (ProcessStatus.WARN,
                            Msg.getMessage ("pon_common.server.error.firmware.update.general", reason)));
                    updateError = true;
                    notify = true;
                    break;
                }
            // A save trap that arrives during the update wait also wakes it. With no update flag
            // set, the run then reports the update timeout.
            case SAVE_OK:
                saveSuccess = true;
                notify = true;
                break;
            case SAVE_ERROR:
                publish (new AsyncResponse (ProcessStatus.WARN, alert.getMessage ()));
                saveError = true;
                notify = true;
                break;
            default:
                break;
        }
        if (notify)
        {
            // Object.notify must be called while holding waitTrapObj. Only doInBackground waits on
            // it.
            synchronized (waitTrapObj)
            {
                waitTrapObj.notify ();
            }
        }

    }

    @Override
    public void myNotify ()
    {
        // Wakes the waiting run without setting any flag, so a pending wait ends the same way as a
        // timeout: the update or save timeout warning is published.
        synchronized (waitTrapObj)
        {
            waitTrapObj.notify ();
        }
    }

    @Override
    public boolean isHasTrapListener ()
    {
        return true;
    }
}
