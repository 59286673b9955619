package org.cyberix.ems.web.server.command.system.commander.ontList.device;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.async.ProcessStatus;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.nodeOnt.NodeOntLiteInfo;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.TreeObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.async.AsyncResponse;
import org.cyberix.ems.web.server.command.system.commander.ontList.async.GroupOntAsyncProcess;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.ServerModule;

/**
 * Abstract class for remove ONTs from the EMS server.
 *
 * This class usually run in threads.
 */
public abstract class AbstractDeleteGroupOntProcess extends GroupOntDeviceProcess {
	/**
	 * Serials are collected over the whole pass and sent to ACS in a single call by deleteFromAcs.
	 * Duplicates are not filtered out.
	 */
	private final Collection<String> cpeSerialList;
	private boolean useAcs;
	private boolean hasAcsObj;


	public AbstractDeleteGroupOntProcess(SnmpObj snmpObjp, int processNumberp, Collection<NodeOntLiteInfo> datap, GroupOntAsyncProcess processp, String commandStrp, boolean useAcsp, Logger loggerp) {
		super(snmpObjp, processNumberp, datap, loggerp, processp, commandStrp);
		useAcs = useAcsp;
		cpeSerialList = new ArrayList<>();
		// ACS presence is checked once, when the worker is built, by searching from the root node.
		// An ACS node added later is not seen by this instance.
		TreeObj acsObj = TreeContainer.getInstance().getFirstObjectByType(TreeContainer.getInstance().getRootNode(), "ACS");
		hasAcsObj = acsObj != null;
		logger.debug("find acsObj = %s", acsObj);
	}

	/**
	 * Checking the need to delete the device to the module "ACS".
	 *
	 * @param ponDeviceObjp the device object to check
	 * @param cpeSerialp the serial number of the device on the server "ACS"
	 */
	protected void checkAcs(PonDeviceObj ponDeviceObjp, String cpeSerialp) {
		logger.debug("Start. cpeSerial = %s; isUseAcs = %b; isHasAcsObj = %b; ponDeviceObj = %s", cpeSerialp, isUseAcs(), isHasAcsObj(), ponDeviceObjp);
		// A serial is collected only when ACS use is requested, an ACS object exists in the tree
		// and the device is marked as using an external ACS. A null device is ignored.
		if (isUseAcs() && isHasAcsObj() && ponDeviceObjp != null) {
			if (ponDeviceObjp.isExternalAcs()) {
				cpeSerialList.add(cpeSerialp);
			}
		}
	}

	/**
	 * Remove the collected devices from the "ACS" module.
	 */
	protected void deleteFromAcs() {
		logger.debug("Start. cpeSerialList = %s", cpeSerialList);
		// No call is made when nothing was collected.
		if (isUseAcs() && isHasAcsObj() && !cpeSerialList.isEmpty()) {
			logger.debug("--- delete from ACS");
			try {
				ServerModule module = Server.getInstance().getModule("acs");
				// A missing "acs" module is turned into a MessageException. Like any other failure
				// here, it is logged and published as LOCALE_ERROR instead of being thrown to the
				// caller.
				if (module == null) {
					throw new MessageException(Msg.getMessage("system.panel.async_process.state.acs.error.module_not_found"));
				}
				module.handleAction("DELETE_CPE_LIST", cpeSerialList);
			} catch (Exception e) {
				logger.error("err", e);
				parentProcess.publish(new AsyncResponse(ProcessStatus.LOCALE_ERROR, e.getMessage()));
			}
		}
	}

	/**
	 * Check for the availability of server EMS "ACS".
	 *
	 * Checked scope tree (ACS module)
	 *
	 * @return true - if the ACS module is present in the object tree of the EMS server, otherwise false
	 */
	protected boolean isHasAcsObj() {
		return hasAcsObj;
	}

	/**
	 * Return the flag which determines the need for a call to the ACS.
	 *
	 * @return true - if necessary, go into the ACS, otherwise false
	 */
	protected boolean isUseAcs() {
		return useAcs;
	}
}
