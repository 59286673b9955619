/*
 * Uploads new firmware to an LTP device over SNMP and, when requested, switches the active image
 * and reboots the device, confirming each step with an SNMP trap. After taking the device's
 * tree-object lock, doInBackground registers a Ltp16AutoUpdateFirmwareSubscriberListener for the
 * device IP, and that listener calls processUpdateTrap. Each step resets executionStepSuccess to
 * null, sends its command, and then waits on waitTrapObj until a trap sets the flag and notifies,
 * myNotify wakes it, or trapWaitMsec passes. A step that does not end with true stops the process
 * with errorMessage; finally removes the listener and releases the lock.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.process.ltp16;

import org.cyberix.ems.web.common.AlertCyberix;
import org.cyberix.ems.web.common.CCons;
import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.alert.OidAlert;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.lang.SystemLanguageLabel;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.firmware.LtpFirmwareInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.alert.ServerAlertSubscriber;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp16n;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.process.LtpProcessFlag;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class Ltp16AutoUpdateFirmwareProcess extends CyberixAsyncProcess<String, SnmpFunction> {
	private final Object waitTrapObj = new Object();
	private int trapWaitM = 10;
	/**
	 * Ten minutes per step gives a wait of 10 * 60 * 1000 = 600000 ms.
	 */
	private int trapWaitMsec = trapWaitM * 60 * 1000;
	/** Outcome of the current step, null until its trap has come. */
	private Boolean executionStepSuccess = false;
	protected SnmpLtp handler;
	private int cfgSaveWaitTimeM = 1;
	private int cfgSaveWaitTimeMs = cfgSaveWaitTimeM * 60 * 1000;
	private final boolean isRestartNeed;
	private final boolean isSwitchVersionNeed;
	private Ltp16AutoUpdateFirmwareSubscriberListener alertListener;

	/**
	 * Starts as the timeout text, which a step reports when nothing replaces it; the busy-slot
	 * case and the error flags in processUpdateTrap overwrite it.
	 */
	private String errorMessage = Msg
			.getMessage("pon_common.server.error.firmware.update.updateTimeout", trapWaitM);

	public Ltp16AutoUpdateFirmwareProcess(User user, String sessionId,
			SnmpFunction function, SnmpLtp handler) {
		super(user, sessionId, Convert.concatObj(
				Msg.getMessage("pon_common.server.firmware.update.processName"),
				" LTP ", TreeContainer.getInstance().getSnmpObjectById(
						Integer.valueOf(function.getObjId())).getName(),
				" (", function.getSnmpParams().getAddress(), ")"), function);
		this.handler = handler;

		// A missing item, or any value that Boolean.parseBoolean does not read as true (for
		// example "yes"), leaves that step off.
		PropItem isSwitchVersionNeedItem = function.getContainer().get(
				"IS_SWITCH_VERSION_NEED");
		PropItem isRestartNeedItem = function.getContainer().get(
				"IS_RESTART_NEED");
		isSwitchVersionNeed = isSwitchVersionNeedItem != null
				&& Boolean.parseBoolean(isSwitchVersionNeedItem.getValue());
		isRestartNeed = isRestartNeedItem != null
				&& Boolean.parseBoolean(isRestartNeedItem.getValue());
		setStepSize(4);
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		String userBlocker = "XXX";
		boolean locked = false;

		LogWriter.l.debug("Start - ", getInfo().getProcessName());

		setStatus(ProcessStatus.WORKED);
		// Cleared before the try block, so finally passes null to removeActionListener if the
		// process fails before the listener is created.
		alertListener = null;
		int objId = getFunction().getObjId();
		try {
			// Every later step reads the container, so a null or empty container ends the process
			// with a FATAL_ERROR response.
			if (getFunction().getContainer() == null
					|| getFunction().getContainer().isEmpty()) {
				throw new MessageException("No update data specified!");
			}

			SnmpObj treeObj = TreeContainer.getInstance().getSnmpObjectById(objId);

			LogWriter.l.debug("%s : treeObj for id = %d", getInfo()
					.getProcessName(), objId);
			if (treeObj == null) {
				throw new MessageException(Msg.getMessage(
						"system.server.error.none_device", objId));
			}
			LogWriter.l.debug("%s : real treeObj = %s", getInfo()
					.getProcessName(), treeObj);

			Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
			// Polls until checkLockingTreeObject returns null; a LockObjectException keeps the
			// previous value, so the loop sleeps and retries.
			while (userBlocker != null) {
				if (isCancelled()) {
					return getInfo();
				}
				try {
					userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(
							objId);
				} catch (LockObjectException locExc) {
					String respMsg = Convert.concatObj(
							"Access error: \n", locExc.getMessage());
					publish(new AsyncResponse(ProcessStatus.TO_CONTINUE,
							respMsg));
					LogWriter.l.debug("%s : %s", getInfo().getProcessName(),
							locExc.getMessage());
				}
				if (userBlocker != null) {
					try {
						Thread.yield();
						Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
					} catch (InterruptedException inExc) {
						LogWriter.l.warn("%s : %s", getInfo().getProcessName(),
								inExc.getMessage());
						throw inExc;
					}
				}
			}
			UserSessionManager.getInstance().checkAndLockObjByProcess(this);
			locked = true;

			String ip = treeObj.getIpAddress();
			// The listener is subscribed before any SNMP command is sent, so a trap the device
			// emits soon after a command is still caught.
			alertListener = new Ltp16AutoUpdateFirmwareSubscriberListener(this, ip);
			ServerAlertSubscriber.getInstance().addActionListener(alertListener);

			// Checked again after locking, so a cancel that arrived meanwhile releases the lock
			// and returns before anything is sent to the device.
			if (isCancelled()) {
				// check process cancel has was called
				if (locked) {
					boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
					if (!unlocked) {
						LogWriter.l.error(Msg.getMessage(
								"pon_common.server.error.firmware.update.unlock"));
					}
				}
				return getInfo();
			}

			// The image goes to a slot that is neither selected nor running; if every slot is
			// selected or running, the process stops with the busySlot message.
			LtpFirmwareInfo freeSlot = fillFreeSlot();
			if (freeSlot == null) {
				executionStepSuccess = false;
				errorMessage = Msg
						.getMessage("pon_common.server.error.firmware.update.busySlot");
				publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, errorMessage));
				return getInfo();
			}
			// Всегда обновляем в резерв

			executionStepSuccess = null;
			if (getFunction().getContainer().get("FilePath") == null) {
				throw new MessageException("Can't get file info");
			}
			String fileInfo = getFunction().getContainer().get(
					"FilePath").getValue();
			// FilePath must hold exactly two space-separated parts. For example, "a b" gives
			// spl[0]="a" and spl[1]="b", which fill the description lines, while "a b c" is
			// rejected.
			String[] spl = fileInfo.split(" ");
			if (spl.length != 2) {
				throw new MessageException("Invalid file info '", fileInfo, "'");
			}
			String respMsg = Convert.concatObj(Msg
					.getMessage("pon_common.server.firmware.update.processDescription.1"),
					" '", treeObj.getName(), "' (", treeObj.getIpAddress(), ")\n", Msg
							.getMessage("pon_common.server.firmware.update.processDescription.2"),
					": ", spl[0], "\n", Msg
							.getMessage("pon_common.server.firmware.update.processDescription.3"),
					": ", spl[1], "\n", Msg
							.getMessage("pon_common.server.firmware.update.processDescription.4"),
					"\n");
			publish(new AsyncResponse(ProcessStatus.RESPONSE, respMsg));
			// Sends the update command; the outcome is learned only through a trap, myNotify or
			// the timeout below.
			handler.setCommandUpdateFW(getFunction().getSnmpParams(), getFunction()
					.getContainer());

			// This wait is woken by processUpdateTrap or myNotify, or it times out; it is not
			// entered when the step's trap came before it. Only executionStepSuccess decides the
			// outcome, so a timeout counts as failure.
			synchronized (waitTrapObj) {
				if (executionStepSuccess == null) {
					waitTrapObj.wait(trapWaitMsec);
				}
			}
			// Boolean.TRUE.equals treats both null (timeout or bare wake-up) and false (error
			// flag) as failure.
			if (!Boolean.TRUE.equals(executionStepSuccess)) {
				publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, errorMessage));
				return getInfo();
			}

			if (isSwitchVersionNeed) {
				// переключение активного образа ПО
				executionStepSuccess = null;
				// castHandler returns SnmpLtp16n here and SnmpLtp8n in
				// Ltp8AutoUpdateFirmwareProcess.
				castHandler().selectActiveFirmware(getFunction().getSnmpParams(), freeSlot.getImage());
				// ждем сигнала
				synchronized (waitTrapObj) {
					if (executionStepSuccess == null) {
						waitTrapObj.wait(trapWaitMsec);
					}
				}
				if (!Boolean.TRUE.equals(executionStepSuccess)) {
					publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, errorMessage));
					return getInfo();
				}
			}

			if (isRestartNeed) {
				// Перезагрузка объекта
				executionStepSuccess = null;
				// Any success flag ends this step; COLD_START is the one that sets success without
				// publishing any text.
				handler.setRebootDevice(getFunction().getSnmpParams(), getFunction()
						.getContainer());
				synchronized (waitTrapObj) {
					if (executionStepSuccess == null) {
						waitTrapObj.wait(trapWaitMsec);
					}
				}
				if (!Boolean.TRUE.equals(executionStepSuccess)) {
					publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, errorMessage));
					return getInfo();
				}
			}

			// сообщение об успешном завершении
			publish(new AsyncResponse(ProcessStatus.FINISHED, Convert.concatObj(Msg
					.getMessage("pon_common.server.firmware.update.completed"))));

		} catch (CyberixException ex) {
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
		} catch (InterruptedException inExc) {
			LogWriter.l.debug("process is interrupted ", inExc);
			publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
		} catch (Exception e) {
			// other undefined exception
			LogWriter.l.error("err", e);
			publish(new AsyncResponse(ProcessStatus.FATAL_ERROR,
					new SystemErrorException(e)));
		} finally {
			// Runs on every exit, including the early returns, so the listener never outlives the
			// process.
			ServerAlertSubscriber.getInstance().removeActionListener(alertListener);
			if (locked) {
				boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
				if (!unlocked) {
					LogWriter.l.error(Msg.getMessage(
							"pon_common.server.error.firmware.update.unlock"));
				}
			}
		}
		LogWriter.l.debug("Finish - ", getInfo().getProcessName());
		return getInfo();
	}

	@Override
	public void processResp(String object) {
		addMsg(object);
	}

	/**
	 * The listener calls this for each matched trap. Each handled flag stores the outcome first
	 * and then notifies under waitTrapObj, so the woken thread reads the new value. The flag
	 * settles whichever step is waiting at that moment, because nothing ties it to a particular
	 * command.
	 */
	public void processUpdateTrap(AlertCyberix alert, LtpProcessFlag flag) {
		LogWriter.l.debug("%s : process alert %s, flag %s", getInfo()
				.getProcessName(), alert.getMessage(), flag.name());

		// The alert is cast to OidAlert to look up the device by source id; treeObj is used only
		// in the SAVE_OK message.
		SnmpObj treeObj = CCons.TREE_MANAGER.getSnmpObjectById(((OidAlert) alert)
				.getSourceId());

		switch (flag) {
		case UPDATE_OK:
			executionStepSuccess = true;
			publish(new AsyncResponse(ProcessStatus.RESPONSE,
					SystemLanguageLabel.SELECT_ACTIVE_FW_SUCCESS.getName()));
			synchronized (waitTrapObj) {
				waitTrapObj.notify();
			}
			break;
		case SAVE_OK:
			executionStepSuccess = true;
			publish(new AsyncResponse(ProcessStatus.RESPONSE,
					SystemLanguageLabel.ConfigurationSaved.getNameFormat(treeObj
							.getName(), treeObj.getIpAddress())));
			synchronized (waitTrapObj) {
				waitTrapObj.notify();
			}
			break;
		case COLD_START:
			executionStepSuccess = true;
			synchronized (waitTrapObj) {
				waitTrapObj.notify();
			}
			break;
		// The error flags also replace errorMessage, so doInBackground reports the cause instead
		// of the timeout text.
		case SAVE_ERROR:
			executionStepSuccess = false;
			errorMessage = Msg
					.getMessage("pon_common.server.error.firmware.update.save");
			synchronized (waitTrapObj) {
				waitTrapObj.notify();
			}
			break;
		case UPDATE_ERROR:
			executionStepSuccess = false;
			errorMessage = Msg.getMessage("pon_common.server.error.firmware.update.general",
					alert.getMessage());
			synchronized (waitTrapObj) {
				waitTrapObj.notify();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns the first slot, in the handler's list order, that is neither selected nor running,
	 * or null if there is none, including when the list is empty.
	 */
	protected LtpFirmwareInfo fillFreeSlot() throws CyberixException {
		// ищем слот, который не выбран и не запущен
		for (LtpFirmwareInfo lt : castHandler().getFirmwareList(
				getFunction().getSnmpParams())) {
			if (!lt.isSelected() && !lt.isRunning()) {
				return lt;
			}
		}
		return null;
	}

	/**
	 * The cast throws ClassCastException if the constructor received a handler of another type.
	 */
	protected SnmpLtp16n castHandler() {
		return (SnmpLtp16n) handler;
	}

	@Override
	public void myNotify() {
		synchronized (waitTrapObj) {
			waitTrapObj.notify();
		}
	}

	@Override
	public boolean isHasTrapListener() {
		return true;
	}
}
