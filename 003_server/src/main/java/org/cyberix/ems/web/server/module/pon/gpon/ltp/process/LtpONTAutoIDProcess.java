/*
 * Runs ONT ID renumbering on one LTP device as a background process. The constructor names the
 * process after the device and rejects devices that are not in sync. doInBackground polls until no
 * other user holds the device's tree object, locks the object for this process, asks
 * SnmpGPonHandler to renumber, and publishes the result. The lock is released in finally only if
 * it was taken, so a cancel or failure before locking leaves nothing to release.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.process;

import org.cyberix.ems.web.common.EmsConst;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessInfo;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.LockObjectException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class LtpONTAutoIDProcess extends CyberixAsyncProcess<String, Function> {

	private final SnmpGPonHandler handler;
	private final Ltp8xObj ltp;

	public LtpONTAutoIDProcess(User user, String sessionId, Ltp8xObj ltp, Function function,
			SnmpGPonHandler handler) throws CyberixException {
		super(user, sessionId, Convert.concatObj(Msg.getMessage("gPon.action.GPON_ONT_AUTOID_GROUP.name"), " ",
				ltp.getName(), " (", ltp.getSnmpParams().getAddress(), ")"), function);
		this.handler = handler;
		getInfo().setTreeObjId(function.getObjId());
		this.ltp = ltp;
		// The check runs after super has set the name and function, so construction of an
		// unsynchronised device fails with a CyberixException carrying the noSync message.
		if (!ltp.isSyncStatus()) {
			throw new CyberixException(Msg.getMessage("system.server.error.noSync"));
		}
		setStepSize(2);
	}

	@Override
	public void processResp(String object) {
		// Each string response is handed to addMsg unchanged.
		addMsg(object);
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		// The non-null seed makes the polling loop check at least once; only a null answer from
		// checkLockingTreeObject ends it.
		String userBlocker = "XXX";
		boolean locked = false;
		setStatus(ProcessStatus.WORKED);
		try {
			Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
			while (userBlocker != null) {
				if (isCancelled()) {
					return getInfo();
				}
				try {
					userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(ltp.getId());
				} catch (LockObjectException locExc) {
					String respMsg = Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n",
							locExc.getMessage());
					publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
					LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
				}
				if (userBlocker != null) {
					try {
						Thread.yield();
						Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
					} catch (InterruptedException inExc) {
						LogWriter.l.warn(getInfo().getProcessName(), " : ", inExc.getMessage());
						// Rethrown so the outer catch publishes CANCELED.
						throw inExc;
					}
				}
			}
			UserSessionManager.getInstance().checkAndLockObjByProcess(this);
			locked = true;
			StringBuilder opResultText = new StringBuilder();
			// A true return selects WARN instead of RESPONSE for the text the handler collected in
			// opResultText.
			boolean wereErrors = handler.performOntIDRenumbering(ltp, opResultText, LogWriter.snmp);
			publish(new AsyncResponse(wereErrors ? ProcessStatus.WARN : ProcessStatus.RESPONSE, opResultText
					.toString()));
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
			if (locked) {
				boolean unlocked = UserSessionManager.getInstance().unlockObjByProcessQuietly(this);
				if (!unlocked) {
					LogWriter.l.error("Error release object's block. View logs!");
				}
			}
		}
		return getInfo();
	}
}
