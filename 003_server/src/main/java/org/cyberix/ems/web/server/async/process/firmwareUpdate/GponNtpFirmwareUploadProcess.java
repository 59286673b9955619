/*
 * Runs an upload of a firmware file to a device, or its deletion, as a background process and
 * waits for the device to report the result by SNMP trap. doInBackground resolves the tree object
 * and waits until no other user holds it locked. It then registers a
 * GponNtpFirmwareUploadTrapListener for the device address, sends the command through
 * SnmpGPonHandler and blocks on waitTrapObj for up to TRAP_WAIT_MIN minutes. The listener calls
 * processFileOperationOkTrap or processFileOperationAlarmTrap, which set the shared success or
 * error flag and notify the monitor so the wait ends early. Progress and the final outcome reach
 * the client as published AsyncResponse objects.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.util.concurrent.atomic.AtomicBoolean;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.PonLanguageLabel;
import org.cyberix.ems.web.common.module.pon.gpon.ntp.schFile.FileTransportFunction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Фоновая задача загрузки или удаления файла ПО ONT на NTP
 */
public class GponNtpFirmwareUploadProcess extends CyberixAsyncProcess<String, FileTransportFunction>  {
	
    private final static int TRAP_WAIT_MIN = 10;
    /**
     * 10 minutes times 60 times 1000 gives 600000 ms, which is only logged; the wait loop derives
     * its own count of passes.
     */
    private static final int TRAP_WAIT_MSEC = TRAP_WAIT_MIN * 60 * 1000;    
		private final Object waitTrapObj = new Object(); // объект ожидания оповещения о событии SNMP trap

	private final SnmpGPonHandler handler;
	private final SnmpParams snmpParams;
	/**
	 * Set from the listener's thread and read by the waiting thread, so atomic flags make each
	 * change visible across threads.
	 */
	private final AtomicBoolean operationSuccess = new AtomicBoolean(false);
	private final AtomicBoolean operationError  = new AtomicBoolean(false);
  /**
   * Chooses between upload and delete, and with it the process title, the handler call and every
   * result message.
   */
  private final boolean isUpload ;
	
	public GponNtpFirmwareUploadProcess(User user, String sessionId, final FileTransportFunction func, final SnmpGPonHandler handler, 
			SnmpParams snmpParams, boolean isUpload) {
		// Looks up the tree object by the function's id to put its name and the SNMP address into
		// the process name.
		super(user, sessionId, Convert.concatObj(
				  isUpload ? Msg.getMessage("gPon.server.string.ntpFirmware.upload.title") : PonLanguageLabel.FW_ONT_REMOVE_TITLE.getName() ,
				  " ", TreeContainer.getInstance().getSnmpObjectById(func.getObjId()).getName(),
				  " (", snmpParams.getAddress(), ")"), func);
		this.handler = handler;
		this.setStepSize(2);
		this.getInfo().setTreeObjId(func.getObjId());
        this.getInfo().setTabId("NTP_RG");
        this.snmpParams = snmpParams;
        this.isUpload = isUpload;
    }
			
    @Override
    protected ProcessInfo doInBackground() throws Exception {
        // A non-null start value makes the lock-wait loop below run at least once before the
        // device is used.
        String userBlocker = "XXX";
        LogWriter.l.debug(() -> " --- Start - " + getInfo().getProcessName());
        this.setStatus(ProcessStatus.WORKED);
        final  int  objId = getFunction().getObjId();
        GponNtpFirmwareUploadTrapListener alertListener = null;
        try {
            SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
            LogWriter.l.debug("treeObj for id=", objId, " = ", getInfo().getProcessName());
            // An unknown object id ends the process through the catch blocks below, before any
            // lock check or SNMP command.
            if (treeObj == null) {
                throw new MessageException(Msg.getMessage("system.server.error.none_device", objId));
            } else {
                // The real device's IP address is the one used below to filter traps and to
                // describe the operation.
                treeObj = treeObj.getRealDevice();
            }
            LogWriter.l.debug("real treeObj = ", treeObj );
            // задержка перед установкой блокировки прибора
            Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
            // ждём, пока прибор заблокирован другим пользователем
            while (userBlocker != null) {
                if (isCancelled()) return getInfo();
                try {
                    // When the lock check throws, userBlocker keeps its previous non-null value,
                    // so the loop publishes the message, sleeps and asks again.
                    userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
                } catch (LockObjectException locExc) {
                    final String respMsg = Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n", locExc.getMessage());
                    publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
                    LogWriter.l.debug(() -> getInfo().getProcessName() + " : " + locExc.getMessage());
                }
                 //если прибор заблокирован усыпляем поток
                if (userBlocker != null) {
                    try {
                        Thread.yield();
                        Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
                    } catch(InterruptedException inExc) {
                        LogWriter.l.warn(getInfo().getProcessName() , " : ", inExc.getMessage());
                        // Rethrown so the outer catch publishes CANCELED.
                        throw inExc;
                    }
                }
            }
             // Подписка на события
            alertListener = new GponNtpFirmwareUploadTrapListener(this, treeObj.getIpAddress());
            ServerAlertSubscriber.getInstance().addActionListener(alertListener);
            if (isCancelled()) return getInfo();           
            String			respMsg ;	
																
            if ( isUpload ) {
							respMsg = Convert.concatObj(Msg.getMessage("gPon.server.string.ntpFirmware.upload.title")," '",treeObj.getName(),"' (",treeObj.getIpAddress(),")\n",
									    Msg.getMessage("pon_common.server.firmware.update.processDescription.2"),": ",getFunction().getTftpData().getTftpHost(),"\n",
										Msg.getMessage("pon_common.server.firmware.update.processDescription.3"),": ",getFunction().getTftpData().getFileName(),"\n",
										Msg.getMessage("pon_common.server.firmware.update.processDescription.4"),"\n");
            }
            else {
                respMsg = Convert.concatObj(PonLanguageLabel.FW_ONT_REMOVE_TITLE.getName()," '",treeObj.getName(),"' (",treeObj.getIpAddress(),")\n",
                  Msg.getMessage("pon_common.server.firmware.update.processDescription.3"),": ",getFunction().getTftpData().getFileName(),"\n",
                  Msg.getMessage("pon_common.server.firmware.update.processDescription.4"),"\n");
            }
					 		publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
						if (isUpload) 
						{
							// Upload passes the whole TFTP data and the transport type, while
							// delete below needs only the file name.
							handler.uploadNtpFwFile(snmpParams, getFunction().getTftpData() , getFunction().getTransportType(), LogWriter.snmp);
						} else {
							handler.deleteNtpFwFile(snmpParams, getFunction().getTftpData().getFileName(), LogWriter.snmp);						
						}
           if (isCancelled()) return getInfo();           
	    
           // ждем SNMP trap в течение заданного времени
           LogWriter.l.debug(() -> " --- wait trap = " + TRAP_WAIT_MSEC + " ms");
	

					// 600000 / 10000 gives 60 passes of at most 10 seconds each, a total wait of
					// 10 minutes, the same as TRAP_WAIT_MIN.
					final int ms  =600000/ 10000;
					int         repeat = 0;
					while (!isCancelled()	&& repeat < ms ) {
							synchronized (waitTrapObj) {
									// Returns on notify or after 10 seconds. A notify sent while
									// no thread is waiting is lost, but the flags are checked
									// after every pass, so such a trap still ends the loop within
									// one pass.
									waitTrapObj.wait(10000);	// ждем SNMP trap в течение 10 сек
							}
							repeat++;
							if(operationError.get() || operationSuccess.get()) break; 
					}

	       // Success publishes a RESPONSE. With neither flag set the wait timed out and a WARN
	       // naming the minutes is published. When only the error flag is set nothing more is
	       // added here, because processFileOperationAlarmTrap already published the error text.
	       if (operationSuccess.get()) {
            respMsg = isUpload ? Msg.getMessage("gPon.server.string.ntpFirmware.upload.success") : PonLanguageLabel.FW_ONT_REMOVE_SUCCESS.getName();            
            publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
        } else if (!operationError.get()) {
						respMsg = isUpload ? Msg.getMessage("gPon.server.string.ntpFirmware.upload.failure", TRAP_WAIT_MIN)  :
						                     PonLanguageLabel.FW_ONT_REMOVE_FAILED.getNameFormat(TRAP_WAIT_MIN);            
           
						publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
			  }	
						publish(new AsyncResponse());	
        } catch (CyberixException ex) {
              publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
        } catch (InterruptedException inExc) {
              LogWriter.l.debug("process is interrupted ", inExc);
                  publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
														
        } catch (Exception e) {
            LogWriter.l.error("err", e);
            publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
        } finally {
            // Runs on every exit path, including the early returns on cancellation, so the
            // listener never outlives the process.
            if (alertListener != null) ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
			
        }
        LogWriter.l.debug(() -> "Finish - " + getInfo().getProcessName());
        return getInfo();
    }
	
	@Override
	public boolean isHasTrapListener() {
		// Always true, since every run of this process subscribes to traps.
		return true;
	}

	@Override
	public void processResp(String object) {
		addMsg(object);
	}

	/**
	 * Publishes the alert text before the flag is set, so the message is queued before the waiting
	 * thread can act on the error.
	 */
	public void processFileOperationAlarmTrap(AlertCyberix alert) {
        publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, alert.getMessage()));
        operationError.set(true);
		synchronized (waitTrapObj) {        
            waitTrapObj.notify();            
        }
	}

	/**
	 * Only sets the flag; the success message itself is published by doInBackground once the wait
	 * ends.
	 */
	public void processFileOperationOkTrap(AlertCyberix alert)
	{
        operationSuccess.set(true);
		synchronized (waitTrapObj) {        
            waitTrapObj.notify();            
        }
	}}
