/*
 * Sends a command pack to a group of ONTs. The base class groups ONTs by device tree id and calls
 * commandSpecificProcess once per device. For LTP8X or MA4000 devices, that method submits a
 * CmdPackGroupOntLtpDeviceProcess to the shared pool. Any other device type gets a localized
 * error.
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
import org.cyberix.ems.web.common.module.pon.gpon.ltp.Ltp8xObj;
import org.cyberix.ems.web.common.module.pon.ma4000.MA4000Obj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.CmdPackGroupOntLtpDeviceProcess;
import org.cyberix.ems.web.server.command.system.commander.ontList.device.GroupOntDeviceProcess;
import org.cyberix.ems.web.server.data.TreeContainer;

public class CmdPackOntGroupProcess extends GroupOntAsyncProcess {

	/**
	 * The pack and session type are handed unchanged to every device task.
	 */
	private OntCmdPack cmdPack;
	private EmsSessionType sessionType;

	public CmdPackOntGroupProcess(User user, String sessionId, GroupOntFunction function, OntCmdPack cmdPack, EmsSessionType sessionType) {
		// Process name, for example a pack named "Reboot" over 5 ONTs gives "Reboot 5 ONT.".
		super(user, sessionId, Convert.concatObj(cmdPack.getName(), " ", function.getDataObject().size(), " ONT."), function);
		this.cmdPack = cmdPack;
		this.sessionType = sessionType;
	}

	@Override
	protected void commandSpecificProcess(Integer id, Collection<NodeOntLiteInfo> data, final Logger logger) throws CyberixException {
		logger.debug("process treeObjId = %d", id);
		SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(id);
		logger.debug("find treeObj = %s", snmpObj);
		if (snmpObj != null) {
			try {
				if (snmpObj instanceof Ltp8xObj || snmpObj instanceof MA4000Obj) {
					// Incremented before the task is built, so device tasks get ordinals 1, 2, 3
					// and so on.
					deviceCount++;
					GroupOntDeviceProcess processor = new CmdPackGroupOntLtpDeviceProcess(snmpObj, deviceCount, data, 
                                                logger, this, cmdPack, sessionType);
                                        threadPool.submit(processor);
                                } else {
					publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, 
                                                Msg.getMessage("system.panel.async_process.state.ont.unaccess", cmdPack.getName(), snmpObj.getName())));
				}
			} catch (Exception exc) {
				// A failure while building or submitting the task is published as fatal, and the
				// base loop moves on to the next device.
				publish(new AsyncResponse(ProcessStatus.FATAL_ERROR, new SystemErrorException(exc)));
			}
		}
	}
}
