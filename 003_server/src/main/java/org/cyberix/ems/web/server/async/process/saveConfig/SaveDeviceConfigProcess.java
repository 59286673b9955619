/*
 * Runs one background task that asks a device over SNMP to upload its configuration to a file
 * server, then waits for the outcome. doInBackground looks up the device by id, builds an SNMP SET
 * carrying the server address, file name and transfer protocol, and registers the handler's alert
 * listener before sending. It then polls the server root for the uploaded file (MesObj devices) or
 * blocks on waitTrapObj until a listener calls trapWaitOk or trapWaitError, both of which end in
 * myNotify. The volatile trapReceived flag, set under waitTrapObj, is the state shared between the
 * worker thread and the listener's thread.
 */
package org.cyberix.ems.web.server.async.process.saveConfig;

import java.awt.event.ActionListener;
import java.io.File;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.action.SnmpAction;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.ContainerFunction;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.mes.MesObj;
import org.cyberix.ems.web.common.module.tftp.TFtpServerConfig;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

public class SaveDeviceConfigProcess extends CyberixAsyncProcess<String, Function> {

    /**
     * Number of 5-second rounds; the total wait is 36 * 5000 = 180000 ms, used both as the
     * file-polling limit and as the single trap-wait timeout.
     */
    private final static int trapWait5secSize = 36;  //count 
    private final static int trapWait5sec = 5 * 1000;  //ms
    private final Object waitTrapObj = new Object();
    private volatile boolean trapReceived = false;
    /**
     * Local root directory of the file server, taken from TFtpServerConfig and joined with the
     * requested file name to find the uploaded file.
     */
    private String tftpRoor;

    /**
     * objId is stored on the process info only; doInBackground picks the device by the Function's
     * own objId.
     */
    public SaveDeviceConfigProcess(User user, String sessionId, String taskName, Function obj, TFtpServerConfig conf, int objId) {
        super(user, sessionId, taskName, obj);
        this.getInfo().setTreeObjId(objId);
        super.setStepSize(3);
        this.tftpRoor = conf.getRoot();
    }

    @Override
    protected ProcessInfo doInBackground() throws Exception {
        ActionListener alertListener = null;
        boolean finishWithFileExisted = false; //end is check with file exists

        LogWriter.l.debug("Start - %s", this.getInfo().getProcessName());
        this.setStatus(ProcessStatus.WORKED);
        // The Function carries the target file path in its tab name and the file server address in
        // its description.
        String fullPath = this.getFunction().getTabName();
        String tftpServer = this.getFunction().getDescription();
        int objId = this.getFunction().getObjId();
        try {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("treeObj for id=%d %s", objId, this.getInfo().getProcessName());
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", objId));
            }

            LogWriter.l.debug("real treeObj = %s", treeObj);

            // When this is true, success is judged only by the file appearing under tftpRoor, not
            // by any trap.
            finishWithFileExisted = (treeObj instanceof MesObj); //for MES check the uploaded file instead of waiting for a trap
            String resp = Msg.getMessage("system.server.savedeviceprocess.message", treeObj.getName(), treeObj.getIpAddress(), tftpServer, fullPath);
            this.publish(new AsyncResponse(ProcessStatus.RESPONSE, resp));

            ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(treeObj);

            if (handler == null) {
                throw new MessageException(Msg.getMessage("system.server.error.nohandler", treeObj.getName()));
            }
            // A TreeMap keeps the properties ordered by name: omsAddress, omsFilename,
            // omsProtocol.
            Map<String, PropItem> container = new TreeMap<String, PropItem>();
            PropItem item = new PropItem();
            item.setName("omsAddress");
            item.setValue(tftpServer);
            container.put(item.getName(), item);

            item = new PropItem();
            item.setName("omsFilename");
            item.setValue(fullPath);
            container.put(item.getName(), item);

            // When set, the Function's object names the transfer protocol through its toString;
            // otherwise TFTP is sent.
            if (this.getFunction().getObject() != null) {
                item = new PropItem("omsProtocol", this.getFunction().getObject().toString());
            } else { //default protocol
                item = new PropItem("omsProtocol", FileTransportType.TFTP.toString());
            }

            container.put("omsProtocol", item);
            // Example: root /srv/tftp and path cfg/dev1.cfg give /srv/tftp/cfg/dev1.cfg when
            // File.separator is '/'.
            String checkFilePath = Convert.concatObj(tftpRoor, File.separator, fullPath);
            LogWriter.l.debug("File at tftp server path = %s", checkFilePath);

            String ip = treeObj.getIpAddress();
            LogWriter.l.debug("ip = %s", ip);
            //add alert listener before command execute - because alert may come right away
            alertListener = handler.getSendDeviceConfigActionListener(this, ip);
            // The finally block removes this listener on every exit path, including the early
            // returns on cancellation below.
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);
            if (isCancelled()) {
                return this.getInfo();
            }
            Command command = new Command(SnmpAction.SNMP_SET.toString(), treeObj.getFullObjType(), this.getUser(), this.getSessionId());

            ContainerFunction cFunction = new ContainerFunction(this.getFunction());
            cFunction.setContainer(container);

            command.setFunction(cFunction);
            command.setNeedLockObjOnServer(true);
            Response response = new Response();
            //set false for this trap iteration
            trapReceived = false;
            // handleCommand sends the SET; a trap that arrives while it runs sets trapReceived,
            // which the wait below checks before blocking.
            handler.handleCommand(command, response);
            if (isCancelled()) {
                return this.getInfo();
            }


            LogWriter.l.debug("trap wait = %d ms", trapWait5sec * trapWait5secSize);

            if (finishWithFileExisted) { //wait for file
                // Polls at most 36 times, checking cancellation and then sleeping 5 s before each
                // look, so the first check is about 5 s after the SET.
                for (int i = 0; i < trapWait5secSize; i++) {
                    if (isCancelled()) {
                        return this.getInfo();
                    }
                    TimeUnit.MILLISECONDS.sleep(trapWait5sec);
                    File file = new File(checkFilePath);
                    // A missing file, a directory, or a file of 0 or 1 bytes does not count as
                    // uploaded.
                    if (file.exists() && file.isFile() && (file.length() > 1)) {
                        trapReceived = true;
                        break;
                    }
                }
            } else { //wait for trap
                // Checking trapReceived under the lock before waiting covers a notify that came
                // during handleCommand; otherwise the thread would sleep the full 180 s.
                synchronized (waitTrapObj) {
                    if (!trapReceived) {
                        // A single timed wait: a notify, the timeout or a spurious wakeup all fall
                        // through to the trapReceived check below.
                        waitTrapObj.wait(trapWait5sec * trapWait5secSize);
                    }
                }
            }

            LogWriter.l.debug("wait trap result = %b", trapReceived);

            // trapWaitError also sets trapReceived through myNotify, so after a failure trap a
            // WARN is published first and this branch then publishes FINISHED.
            if (trapReceived) { //have trap
                String msg = (!finishWithFileExisted) ? (Msg.getMessage("system.server.savedeviceprocess.trapreceived")) : (SystemLanguageLabel.CONFIG_UPLOADED.getName());
                this.publish(new AsyncResponse<String>(ProcessStatus.FINISHED, msg));
            } else { //not have
                // The timeout in milliseconds, 180000, is passed into the message.
                String msg = (!finishWithFileExisted) ? (Msg.getMessage("system.server.savedeviceprocess.trapnoreceived", trapWait5sec * trapWait5secSize)) : (SystemLanguageLabel.CONFIG_NOT_UPLOADED.getNameFormat(trapWait5sec * trapWait5secSize));
                this.publish(new AsyncResponse<String>(ProcessStatus.LOCALE_ERROR, msg));
            }

        } catch (CyberixException ex) {
            // A CyberixException, such as the MessageException thrown for a missing device or
            // handler, is published as is with a fatal status.
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
            LogWriter.l.debug("process is interrupted ", inExc);
            // An interrupt during the sleep or the wait ends the task as canceled with an empty
            // message.
            this.publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            // Any other exception is logged and wrapped in SystemErrorException before being
            // published.
            this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            if (alertListener != null) {
                ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
            }
        }

        LogWriter.l.debug("Finish - %s", this.getInfo().getProcessName());
        return this.getInfo();
    }

    /**
     * process response.
     *
     * @param object
     */
    @Override
    public void processResp(String object) {
        // Receives each String response of this process and appends it to the process messages
        // through addMsg.
        this.addMsg(object);

    }

    @Override
    public void myNotify() {
        // The flag is set under the same lock the worker waits on, so a call made before the
        // worker reaches wait is still seen by its pre-wait check; notify wakes the single waiting
        // worker.
        synchronized (waitTrapObj) {
            trapReceived = true;
            waitTrapObj.notify();
        }

    }

    /**
     * trap error.
     *
     * @param msg
     */
    public void trapWaitError(Object... msg) {
        // A null varargs array gives an empty message; the WARN is published before the worker is
        // woken, so it comes ahead of the final status.
        String str = msg == null ? "" : Convert.concatObj(msg);
        this.publish(new AsyncResponse<String>(ProcessStatus.WARN, str));
        this.myNotify();
    }

    public void trapWaitOk() {
        // Success carries no message and only ends the wait.
        this.myNotify();
    }

    @Override
    public boolean isHasTrapListener() {
        return true;
    }

    @Override
    public ProcessGroup getProcessGroup() {
        return ProcessGroup.SAVE_CONFIG;
    }

    @Override
    public boolean isOnlyOneActive() {
        return true;
    }
}
