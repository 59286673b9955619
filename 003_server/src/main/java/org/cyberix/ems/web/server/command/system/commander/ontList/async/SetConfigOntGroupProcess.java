/*
 * For each tree object id, looks up the device and submits a configuration worker for any PON
 * device, passing it the group function's settings container. The constructor switches this
 * process's logging flag off. An unknown id throws MessageException, while an unsupported type or
 * a failure to build the worker is published as LOCALE_ERROR.
 */
package org.cyberix.ems.web.server.command.system.commander.ontList.async;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.User;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.command.GroupOntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.SetConfigGroupOntLteDeviceProcess;
import org.cyberix.ems.web.server.data.TreeContainer;

/**
 * This class is the processing a number of commands on a set of ONT.
 *
 */
public class SetConfigOntGroupProcess extends GroupOntAsyncProcess {

	public SetConfigOntGroupProcess(User user, String sessionId, GroupOntFunction function) {
		super(user, sessionId, Msg.getMessage("system.panel.async_process.state.ont.configure.title", function.getDataObject().size()), function);
		setNeedLog(false);
	}

	@Override
	protected void commandSpecificProcess(Integer id, Collection<NodeOntLiteInfo> data, Logger logger) throws CyberixException {
		logger.debug("process treeObjId = %d", id);
		SnmpObj _object = TreeContainer.getInstance().getSnmpObjectById(id);

		if (_object == null) {
			// Unlike the reconfigure group, a missing device is raised to the caller rather than
			// skipped.
			throw new MessageException(Msg.getMessage("system.panel.async_process.state.device.not_found", id));
		}
		logger.debug("find treeObj = %s %s", _object.getFullType(), _object.getName());

		try {
			// The only gate is the PonDeviceObj check, and every matching type gets the same
			// LTE-named worker.
			if (_object instanceof PonDeviceObj) {
				++deviceCount;

				SetConfigGroupOntLteDeviceProcess proc = new SetConfigGroupOntLteDeviceProcess(_object, deviceCount, data, logger, this);
				// The container is set after construction but before submission, so the worker
				// already has it when it starts.
				proc.setContainer(getFunction().getContainer());
				threadPool.submit(proc);
			}
			else {
				publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, Msg.getMessage("system.panel.async_process.state.ont.reconfigure.not_support", _object.getName())));
			}
		} catch (Exception exc) {
			// Failures here are published as LOCALE_ERROR, not FATAL_ERROR as in the reconfigure
			// group.
			publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, new SystemErrorException(exc)));
		}
	}
}
