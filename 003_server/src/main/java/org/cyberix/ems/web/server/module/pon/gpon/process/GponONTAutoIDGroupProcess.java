/*
 * Runs ONT ID renumbering as a background process over a set of tree objects. The constructor
 * sizes the progress steps from the same objects, and doInBackground then walks them one by one:
 * it waits until no other session holds the object, locks it, and renumbers it. An LTP8X is
 * renumbered directly, while an MA4000 has each PLC slot renumbered and then its whole
 * configuration committed. Progress and results are published as AsyncResponse messages, and any
 * exception stops the remaining objects after the lock is released.
 */
package org.cyberix.ems.web.server.module.pon.gpon.process;

import java.util.Set;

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
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.module.pon.ma4000.PLCObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.async.CyberixAsyncProcess;
import org.cyberix.ems.web.server.command.ma4000.commander.SnmpPP4X;
import org.cyberix.ems.web.server.command.pon.gpon.SnmpGPonHandler;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionManager;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * <b>Название:</b> GponONTAutoIDGroupProcess<br/>
 * <b>Описание:</b> Процесс перепривязки списка ONT одной или нескольким платам GPON используя ONT ID Renumbering.<br/>
 */
public class GponONTAutoIDGroupProcess extends CyberixAsyncProcess<String, Function> {

	/**
	 * Tree object ids, processed in the set's iteration order.
	 */
	private final Set<Integer> objIDs;
	/**
	 * Used only to commit an MA4000's configuration after its PLC slots are renumbered.
	 */
	private final SnmpPP4X pp4xHandler;

	public GponONTAutoIDGroupProcess(User user, String sessId, Set<Integer> objs, Function function, SnmpPP4X handler) {
		super(user, sessId, Msg.getMessage("gPon.action.GPON_ONT_AUTOID_GROUP.name"), function);
		objIDs = objs;
		setStepSize(calculateStepSize(objIDs));
		pp4xHandler = handler;
	}

	/**
	 * Starts at 1, adds one per PLC slot of each MA4000 and one per other object found, and skips
	 * ids missing from the tree; for example, an MA4000 with two PLC slots plus one LTP gives
	 * 1+2+1=4, and an MA4000 without PLC slots adds nothing.
	 */
	private int calculateStepSize(Set<Integer> objIDs){
		int result = 1;
		for (int id : objIDs) {
			final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
			if (snmpObj == null)
				continue;
			if(snmpObj instanceof MA4000Obj){
				MA4000Obj ma4000 = (MA4000Obj)snmpObj;
				for(SnmpObj slotObj : ma4000.getSlots()){
					if((Object) slotObj instanceof PLCObj){
						result ++;
					}
				}
			} else {
				result ++;
			}
		}
		return result;
	}

	@Override
	public void processResp(String resp) {
		// Each published string is appended to the process messages.
		addMsg(resp);
	}

	@Override
	protected ProcessInfo doInBackground() throws Exception {
		// Starts non-null so the lock loop queries the lock state before taking the lock; it is
		// reset for each object.
		String userBlocker = "XXX";
		boolean locked;
		setStatus(ProcessStatus.WORKED);
		Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT_FIRST);
		String respMsg;
		for (int objId : objIDs) {
			locked = false;
			userBlocker = "XXX";
			try {
				final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);

				if (snmpObj == null){
					publish(new AsyncResponse(ProcessStatus.WARN, Msg.getMessage("system.server.error.none_device", objId)));
					continue;
				}

				// Polls checkLockingTreeObject, sleeping between polls, until it reports no
				// blocker, then takes the lock; if the check throws, userBlocker keeps its old
				// value and the loop sleeps and retries.
				while (true) {
					if (userBlocker == null) {
						UserSessionManager.getInstance().lockTreeObject(getSessionId(), objId, getInfo().getProcessName());
						// Set right after locking so the finally block releases the lock.
						locked = true;
						break;
					}
					if (isCancelled()) {
						// Exits before any lock is taken for this object, so the finally block has
						// nothing to release.
						return getInfo();
					}
					try {
						userBlocker = UserSessionManager.getInstance().checkLockingTreeObject(objId);
					} catch (LockObjectException locExc){
						respMsg = Convert.concatObj(Msg.getMessage("system.server.error.accessViolation"), ": \n", locExc.getMessage());
						publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, respMsg));
						LogWriter.l.debug(getInfo().getProcessName(), " : ", locExc.getMessage());
					}

					if (userBlocker != null) {
						try {
							Thread.yield();
							Thread.sleep(EmsConst.BLOCK_OBJ_TIMEOUT);
						} catch ( InterruptedException e) {
							LogWriter.l.warn(getInfo().getProcessName(), " : ", e.getMessage());
							// Rethrown so the outer catch publishes CANCELED and stops the loop.
							throw e;
						}
					}
				}

				final SnmpGPonHandler handler = (SnmpGPonHandler) ProtocolHandlerUtils.getProtocolHandler(snmpObj);
				if(snmpObj instanceof Ltp8xObj ){
					Ltp8xObj ltp = (Ltp8xObj)snmpObj;
					publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg.getMessage("gpon.ont.autoid.inprogress", ltp.getName())));

					StringBuilder opResultText = new StringBuilder();
					// The handler writes its report into opResultText and returns true on errors,
					// which selects WARN instead of RESPONSE.
					boolean wereErrors = handler.performOntIDRenumbering(ltp, opResultText, LogWriter.snmp);
					publish(new AsyncResponse(wereErrors ? ProcessStatus.WARN : ProcessStatus.RESPONSE, opResultText.toString()));
				} else if(snmpObj instanceof MA4000Obj){
					MA4000Obj ma4000 = (MA4000Obj)snmpObj;
					for(SnmpObj slotObj : ma4000.getSlots()){
						if((Object) slotObj instanceof PLCObj){
							publish(new AsyncResponse(ProcessStatus.TO_CONTINUE, Msg.getMessage("gpon.ont.autoid.inprogress", Convert.concatObj(ma4000.getName(), " : ", slotObj.getName()))));

							StringBuilder opResultText = new StringBuilder();
							boolean wereErrors = handler.performOntIDRenumbering((GPonObj)slotObj, opResultText, LogWriter.snmp);
							publish(new AsyncResponse(wereErrors ? ProcessStatus.WARN : ProcessStatus.RESPONSE, opResultText.toString()));
						}
					}
					// Runs once per chassis after all PLC slots, even if some slots reported
					// errors.
					pp4xHandler.commitConfigAll(ma4000.getSnmpParams());
				} else {
					publish(new AsyncResponse(ProcessStatus.WARN, Convert.concatObj(Msg.getMessage("system.error.wrongobjtype", " ", snmpObj.getName()))));
					// Skips the closing response below; the finally block still unlocks.
					continue;
				}

				// Published once for each LTP8X or MA4000 that finishes; missing and wrong-type
				// objects skip it.
				publish(new AsyncResponse());
			} catch (CyberixException ex) {
				// Any failure ends the whole run, leaving later objects untouched.
				LogWriter.l.error("err", ex);
				publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, ex));
				break;
			} catch (InterruptedException e) {
				LogWriter.l.debug("process is interrupted ", e);
				publish(new AsyncResponse(ProcessStatus.CANCELED, ""));
				break;
			} catch (Exception e){
				LogWriter.l.error("err", e);
				publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(e)));
				break;
			} finally {
				// Runs on every exit path, including continue, break and return.
				if (locked) {
					UserSessionManager.getInstance().unlockTreeObject(getSessionId(), objId);
					locked = false;
				}
			}
		}
		return getInfo();
	}
}
