/*
 * For each tree object id passed to commandSpecificProcess, looks up the device and submits a
 * per-device worker to the shared thread pool that reconfigures that device's ONTs. The
 * constructor reads the caller's session origin once, and every worker receives that same value.
 * LTE-8ST devices get a dedicated reconfiguration worker, while LTP-8x and MA4000 devices get the
 * generic command-pack worker with the reconfigure pack. Other device types are reported as
 * unsupported rather than failing the group.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.async;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.command.OntCmdPack;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.gepon.lte.Lte8StObj;
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.CmdPackGroupOntLtpDeviceProcess;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.GroupOntDeviceProcess;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.ReconfigGroupOntLteDeviceProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.session.UserSessionEntry;
import org.cyberix.ems.web.server.session.UserSessionManager;

public class ReconfigureOntGroupProcess extends GroupOntAsyncProcess {
	/**
	 * Session origin read from the caller's session at construction and handed unchanged to every
	 * worker this process submits.
	 */
	private EmsSessionType session;

	public ReconfigureOntGroupProcess(User userp, String sessionIdp, GroupOntFunction funcp) throws CyberixException {
		// The title message receives the number of entries in the function's data object, so a
		// selection of 12 entries yields a title built with 12.
		super(userp, sessionIdp, Msg.getMessage("system.panel.async_process.state.ont.reconfigure.title", funcp.getDataObject().size()), funcp);
		// The session must exist when the process is built. A missing id throws CyberixException, so
		// workers never receive a null session type.
		UserSessionEntry uSession = UserSessionManager.getInstance().getSession(sessionIdp);
		if (uSession == null) {
			throw new CyberixException(null, "Unable to find session by id = '", sessionIdp, "'");
		}
		session = uSession.getOrigin();
	}

	@Override
	protected void commandSpecificProcess(Integer id, Collection<NodeOntLiteInfo> data, Logger logger) throws CyberixException {
		logger.debug("process treeObjId = %d", id);
		SnmpObj _object = TreeContainer.getInstance().getSnmpObjectById(id);
		logger.debug("find treeObj = %s", _object);

		// An id that resolves to no tree object is skipped without any published message, unlike
		// the configure group, which throws.
		if (_object != null) {
			try {
				if (_object instanceof Lte8StObj) {
					// Incremented before the worker is built, so each submitted worker carries a
					// distinct number in submission order.
					++deviceCount;

					GroupOntDeviceProcess proc = new ReconfigGroupOntLteDeviceProcess(_object, deviceCount, data, logger, this, session);
					// Submission does not wait for the worker to finish.
					threadPool.submit(proc);
				}
				else if (_object instanceof Ltp8xObj || _object instanceof MA4000Obj) {
					++deviceCount;

					GroupOntDeviceProcess proc = new CmdPackGroupOntLtpDeviceProcess(_object, deviceCount, data, logger, this, OntCmdPack.RECONFIG, session);
					threadPool.submit(proc);
				}
				else {
					publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage("system.panel.async_process.state.ont.reconfigure.not_support", _object.getName())));
				}
			} catch (Exception exc) {
				// Any failure while building or submitting a worker is wrapped and published as
				// FATAL_ERROR instead of being thrown to the caller.
				publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(exc)));
			}
		}
	}
}
