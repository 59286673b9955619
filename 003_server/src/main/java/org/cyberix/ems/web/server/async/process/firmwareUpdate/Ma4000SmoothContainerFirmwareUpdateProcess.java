/*
 * Runs an MA4000 smooth container firmware update as a background process. It polls until no other
 * user holds the tree object, locks it, registers a trap listener for the device IP, sends the
 * update command over SNMP and then blocks on waitTrapObj until a trap handler wakes it or the
 * timeout passes. The listener thread calls the process*Trap methods, which publish progress and
 * set the shared flags updateSuccess1, updateError and downloadSuccess1/2 before notifying. After
 * waking, doInBackground reads those flags to confirm the firmware, report a download without
 * reload, or warn of a timeout; finally removes the listener and unlocks if the lock was taken.
 */
package org.cyberix.ems.web.server.async.process.firmwareUpdate;

import java.util.List;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.SnmpAlert;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.FwContainerFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PP4xUnitIdType;
import org.cyberix.ems.web.common.module.pon.ma4000.Ma4000FirmwareInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.tftp.FileTransportType;
import org.cyberix.ems.web.common.tools.CommonTools;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;

/**
 * Смена версии ПО для объекта MA4000 smooth
 */
public class Ma4000SmoothContainerFirmwareUpdateProcess extends CyberixAsyncProcess<String, FwContainerFunction> {
	/**
	 * Trap wait limit in minutes, also shown in the timeout warning; trapWaitMsec is 25 × 60000 =
	 * 1,500,000 ms, the value passed to wait().
	 */
	private static final long trapWaitMin = 25;
	private static final long trapWaitMsec = trapWaitMin * 60000;
	/**
	 * Monitor shared by doInBackground, which waits on it, and by the trap handlers and myNotify,
	 * which notify it.
	 */
	private final Object waitTrapObj = new Object();
	/**
	 * Set by processConfirmNeededTrap when the confirm-needed trap passes the firmware check; it
	 * leads to the confirm command.
	 */
	private boolean updateSuccess1;
	/**
	 * Set from the third parameter of an update-OK trap: value 1 sets downloadSuccess1, value 2
	 * sets downloadSuccess2.
	 */
	private boolean downloadSuccess1;
	private boolean downloadSuccess2;
	/**
	 * Set by a fail trap, an NSSR alarm or a failed firmware check; while true, neither the
	 * confirm branch nor the timeout warning runs.
	 */
	private boolean updateError;
	/**
	 * Computed before the update command and read later on the listener thread to decide whether
	 * firmware versions are compared.
	 */
	private boolean bothUnitsPresent;
	private SnmpPP4X handler;
	private SnmpParams snmpParams;
	private Ma4000SmoothContainerFirmwareUpdateSubscriberListener alertListener;

	/**
	 * Конструктор
	 *
	 * @param user пользователь-инициатор процесса
	 * @param sessionId сессия web-клиента
	 * @param function команда на обновление ПО
	 * @param handler обработчик SNMP-команд
	 * @param snmpParams параметры SNMP
	 *
	 * @throws CyberixException обработанная серверная ошибка
	 */
	public Ma4000SmoothContainerFirmwareUpdateProcess(User user, String sessionId, FwContainerFunction function, SnmpPP4X handler, SnmpParams snmpParams) throws CyberixException {
		super(user, sessionId,
				Convert.concatObj(Msg.getMessage("ma4000.action.FW_DOWNLOAD_GROUP.name"), " ",
					TreeContainer.getInstance().getSnmpObjectById(Integer.valueOf(function.getObjId())).getName(), " (",
							snmpParams.getAddress(), ")"),
				function);
		this.handler = handler;
		// The step count depends on the transport: 12 for HTTP, 21 for any other type.
		if(function.getTransportType() == FileTransportType.HTTP) {
			this.setStepSize(12);
		}
		else {
			this.setStepSize(21);
		}
		this.getInfo().setTreeObjId(function.getObjId());
		this.getInfo().setInitObject(1);
		this.getInfo().setTabId("ShelfMonitoring");
		this.snmpParams = snmpParams;
		this.bothUnitsPresent = false;
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		// Any non-null start value makes the lock poll below run at least once; it is then
		// replaced by the result of checkLockingTreeObject.
		String userBlocker = "XXX";
		// Tracks whether this process holds the object lock, so only a lock actually taken is
		// released.
		boolean locked = false; 
		LogWriter.l.debug(" --- Start - ", this.getInfo().getProcessName());
		this.setStatus(ProcessStatus.WORKED);
		// Stays null until registration, so an exception before that point reaches finally with no
		// listener of this run.
		alertListener = null;
		int objId = getFunction().getObjId();
		try {
			SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);
			LogWriter.l.debug("treeObj for id=", objId, " = ", this.getInfo().getProcessName());
			if (treeObj == null) {
				throw new MessageException(Msg.getMessage("system.server.error.none_device", objId));
			}			
			LogWriter.l.debug("real treeObj = ", treeObj);
			Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
			// Polls until no other user holds the object, checking cancellation each round; a
			// cancel here returns before anything is locked.
			while (userBlocker != null) {
				if (isCancelled()) {
					return getInfo();
				}
				try {
					userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
				}
				catch (LockObjectException locExc) {
					String respMsg = Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n",
							locExc.getMessage());
					this.publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
							respMsg));
					LogWriter.l.debug(this.getInfo().getProcessName(), " : ", locExc.getMessage());
				}
				if (userBlocker != null) {
					try {
						Thread.yield();
						Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
					} catch (InterruptedException inExc) {
						LogWriter.l.warn(this.getInfo().getProcessName(), " : ", inExc.getMessage());
						// Rethrown so the outer InterruptedException handler publishes CANCELED.
						throw inExc;
					}
				}
			}
			UserSessionManager.getInstance().checkAndLockObjByProcess(this);
			locked = true;
			String ip = treeObj.getIpAddress();
			// Registered before the update command is sent, so traps the device sends during the
			// update reach this process.
			// Flags are reset before subscribing. The trap handlers set them from the listener
			// thread and then notify waitTrapObj.
			updateSuccess1 = false;
			updateError = false;
			alertListener = new Ma4000SmoothContainerFirmwareUpdateSubscriberListener(this, ip);
				ServerAlertSubscriber.getInstance().addActionListener(alertListener);
			// Returning here still runs finally, which removes the listener just registered.
			if (isCancelled()) {
				if (locked) {
					boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
					if (!unlocked) {
						LogWriter.l.error("Error release object block. You should view logs!");
					}
				}
				return getInfo();
			}
			String set = Msg.getMessage("system.server.ma4000.updatefirmware.isset");
			String noset = Msg.getMessage("system.server.ma4000.updatefirmware.isnotset");
			// Request summary: device name and IP, file server address, file name, and whether the
			// version switch and restart flags are set.
			String respMsg = Convert.concatObj(
				Msg.getMessage("system.gui.dialog.fwupdate.header.1"), " '", treeObj.getName(),
				"' (", treeObj.getIpAddress(), Msg.getMessage("system.server.ma4000.updatefirmware.tftpservaddress"),
				getFunction().getFwIp(), Msg.getMessage("system.server.ma4000.updatefirmware.firmwarefilename"),
				getFunction().getFwFile(), Msg.getMessage("system.server.ma4000.updatefirmware.changeversflag"),
				getFunction().isSwitchVer() ? set : noset, Msg.getMessage("system.server.ma4000.updatefirmware.reloadflag"),
				getFunction().isNeedRestart() ? set : noset, '\n', Msg.getMessage("pon_common.server.firmware.update.processDescription.4"), '\n');
			this.publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));

			// Evaluated before the update command is sent; processConfirmNeededTrap later compares
			// firmware versions only when this is true.
			bothUnitsPresent = checkBothUnitsPresent();
			handler.updateFirmwareSmoothContainer(snmpParams, getFunction(), LogWriter.snmp);
			if (isCancelled()) {
				if (locked) {
					boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
					if (!unlocked) {
						LogWriter.l.error("Error release object's blocking. View logs!");
					}
				}
				return getInfo();
			}
			LogWriter.l.debug(" --- wait trap = ", trapWaitMsec, " ms");
			synchronized (this.waitTrapObj) {
				// Returns on the first notify or after trapWaitMsec, whichever comes first; a trap
				// that came before the wait is not waited for.
				if (!updateSuccess1 && !updateError) {
					waitTrapObj.wait(trapWaitMsec);
				}
			}
			// Example: restart not requested, only unit 1 selected, update-OK trap with third
			// parameter 1 sets downloadSuccess1 and wakes the wait, so the second branch publishes
			// the loaded-without-reload message.
			if (!updateError) {
				if(updateSuccess1) {
					// Confirms the new firmware; the returned int is inserted into the published
					// message.
					int ret = handler.confirmFirmwareSmoothContainer(
						snmpParams,
						LogWriter.snmp,
						true);
					this.publish(new AsyncResponse(ProcessStatus.RESPONSE,
							Msg.getMessage("system.server.ma4000.updatefirmware.updcmltdnmbrofatmpts", ret )));
				}
				else if (!getFunction().isNeedRestart() && (downloadSuccess1 || downloadSuccess2)){
					this.publish(new AsyncResponse(ProcessStatus.RESPONSE,
							Msg.getMessage("system.server.ma4000.updatefirmware.fwloadnotreloadflag")));
				}
				else {
					respMsg = Msg.getMessage("pon_common.server.error.firmware.update.updateTimeout", trapWaitMin);
					this.publish(new AsyncResponse(ProcessStatus.WARN, respMsg));
				}
			}
			// Reached at the end of the try block, also when updateError suppressed the messages
			// above.
			this.publish(new AsyncResponse());
		} catch (CyberixException ex) {
			this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
		} 
		catch (InterruptedException inExc) {
			LogWriter.l.debug("process is interrupted ", inExc);         
			this.publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
		} 
		catch (Exception e) {                  
			LogWriter.l.error("err", e);        
			this.publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, 
					new SystemErrorException(e, new Object[0])));
		}
		finally {
			ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
			if (locked) {
				boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
				if (!unlocked) {
					LogWriter.l.error("Error release object's block. View logs!");
				}
			}
		}
		LogWriter.l.debug("Finish - ", this.getInfo().getProcessName());
		return this.getInfo();
	}

	@Override
	public void processResp(String object) {
		this.addMsg(object);
	}

	/**
	 * Relays progress traps (update state, unit reboot, NSSR status without alarm) as RESPONSE
	 * messages; it sets no flag and does not wake the waiter.
	 */
	public void processUpdateProcessTrap(AlertCyberix alert) {
		this.publish(new AsyncResponse(ProcessStatus.RESPONSE, 
				alert.getMessage()));
	}
	
	/**
	 * Runs on the listener thread. When both units were present it rereads the firmware list and
	 * compares running versions; a null check result, or a skipped check, marks success, while a
	 * warning text marks updateError. Either way the waiting thread is woken.
	 */
	public void processConfirmNeededTrap(AlertCyberix alert) {
		String checkResult = null;
		this.publish(new AsyncResponse(ProcessStatus.RESPONSE, 
				Msg.getMessage("system.server.ma4000.updatefirmware.reqvconfrmd", 
						new Object[] { ((SnmpAlert) alert).getMessageParam1() })));
		if(bothUnitsPresent) {
			try {
				checkResult = checkFirmwaresMatch();
			} catch (Exception e) {
				this.publish(new AsyncResponse(ProcessStatus.WARN, 
						Msg.getMessage("system.server.ma4000.updatefirmware.firmwareCheckError", 
								new Object[] { e })));
			}
		}
		if(checkResult == null) {
			this.updateSuccess1 = true;
			LogWriter.alert.debug("MSANUPDATE confirm success=[", this.updateSuccess1, "]", " units=[", 
					getFunction().isHasUnit1(), "/", getFunction().isHasUnit2(), "]");
		}
		else {
			this.updateError = true;
			this.publish(new AsyncResponse(ProcessStatus.WARN, checkResult));
		}
		synchronized (this.waitTrapObj) {
			this.waitTrapObj.notify();
		}
	}

	/**
	 * Any call marks the update failed and wakes the waiter; one specific alarm OID adds a second
	 * warning message.
	 */
	public void processUpdateProcessAlarmTrap(AlertCyberix alert) {
		this.publish(new AsyncResponse(ProcessStatus.WARN,
				alert.getMessage()));
		if(CommonTools.compareToWithNull("1.3.6.1.4.1.35265.3.50.1.517", ((SnmpAlert) alert).getMessageOID()) == 0) {
			this.publish(new AsyncResponse(ProcessStatus.WARN,
					Msg.getMessage("system.server.ma4000.updatefirmware.attaltdomnaftr")));
		}
		this.updateError = true;
		synchronized (this.waitTrapObj) {
			this.waitTrapObj.notify();
		}
	}

	/**
	 * Wakes the waiting thread without setting any flag, so doInBackground falls through to the
	 * download or timeout branch.
	 */
	@Override
	public void myNotify() {
		synchronized (this.waitTrapObj) {
			this.waitTrapObj.notify();
		}		
	}

	public void processFwUpdatedProcessTrap(AlertCyberix alert) {
		this.publish(new AsyncResponse(ProcessStatus.RESPONSE,
				alert.getMessage()));
		if(((SnmpAlert) alert).getMessageParam3() == 1) {
			downloadSuccess1 = true;
		}
		if(((SnmpAlert) alert).getMessageParam3() == 2) {
			downloadSuccess2 = true;
		}
		// With a restart requested the waiter is not woken here and keeps waiting for a confirm
		// trap or the timeout. Example: only unit 2 selected, trap with third parameter 2 sets
		// downloadSuccess2, the third condition holds and the waiter wakes.
		if(!getFunction().isNeedRestart()) {
			if((downloadSuccess1 && downloadSuccess2)||
					(downloadSuccess1 && getFunction().isHasUnit1() && !getFunction().isHasUnit2()) ||
					(downloadSuccess2 && getFunction().isHasUnit2() && !getFunction().isHasUnit1())) {
				synchronized (this.waitTrapObj) {
					this.waitTrapObj.notify();
				}				
			}
		}
	}

	@Override
	public boolean isHasTrapListener() {
		return true;
	}

	/**
	 * Проверка, что обе платы (и правая и левая) на месте.
	 * @return true, если присутствуют обе платы
	 * @throws CyberixException ошибка получения списка ПО
	 */
	private boolean checkBothUnitsPresent() throws CyberixException {
		// A unit counts as present if any entry carries its unit id; other unit ids are ignored.
		List<Ma4000FirmwareInfo> firmwareInfo = this.handler.getPP4xFirmwareList(this.snmpParams);
		boolean leftPresent = false;
		boolean rightPresent = false;
		for(Ma4000FirmwareInfo info : firmwareInfo) {
			if(info.getUnitId() == PP4xUnitIdType.left) {
				leftPresent = true;
			}
			else if(info.getUnitId() == PP4xUnitIdType.right) {
				rightPresent = true;
			}
		}
		return leftPresent && rightPresent;
	}

	/**
	 * Проверка, что обе платы (и правая и левая) на месте, и версии загруженного по работнеспособны и совпадают.
	 * @return текст предупреждения или null, если проверка пройдена
	 * @throws CyberixException ошибка получения списка ПО
	 */
	private String checkFirmwaresMatch() throws CyberixException {
		List<Ma4000FirmwareInfo> firmwareInfo = this.handler.getPP4xFirmwareList(this.snmpParams);
		boolean leftPresent = false;
		boolean rightPresent = false;
		// "n/a" remains when a unit is absent or none of its entries has a status starting with
		// "running", so two such units compare equal.
		String leftFirmware = "n/a";
		String rightFirmware = "n/a";
		String result = null;
		for(Ma4000FirmwareInfo info : firmwareInfo) {
			if(info.getUnitId() == PP4xUnitIdType.left) {
				leftPresent = true;
				if((info.getStatus() != null) && info.getStatus().startsWith("running")) {
					leftFirmware = info.getVersion();
				}
			}
			else if(info.getUnitId() == PP4xUnitIdType.right) {
				rightPresent = true;
				if((info.getStatus() != null) && info.getStatus().startsWith("running")) {
					rightFirmware = info.getVersion();
				}
			}
		}
		// The missing-unit message names unit 2 when the left unit is present, otherwise unit 1.
		if(!leftPresent || !rightPresent) {
			result = Convert.concatObj(
					Msg.getMessage("system.server.ma4000.updatefirmware.noUnit", (leftPresent? 2 : 1)),
					'\n',
					Msg.getMessage("system.server.ma4000.updatefirmware.noConfirm"));
		}
		// Runs after the presence check and replaces its text when versions differ. Example: left
		// running "A", right absent gives "A" vs "n/a", so the differ message is returned; with
		// both absent both are "n/a" and the missing-unit message stays.
		if(!leftFirmware.equals(rightFirmware)) {
			result = Convert.concatObj(
					Msg.getMessage("system.server.ma4000.updatefirmware.firmwaresDiffer", leftFirmware, rightFirmware),
					'\n',
					Msg.getMessage("system.server.ma4000.updatefirmware.noConfirm"));
		}
		return result;
	}	
}
