/*
 * Returns the configured ONT list for a device and slot. The device is found by object ID and cast
 * to a PON device. Its protocol handler, cast to PonSyncEngine, is asked for the global config
 * list, which becomes the single response parameter. A missing device gives a message exception. A
 * non-PON object or another handler type fails a cast and is reported as a system error, with the
 * command logged.
 */
package org.cyberix.ems.web.server.module.pon_common.command;

import java.util.List;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.SnmpFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.PonDeviceObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon_common.PonSyncEngine;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

/**
 * Generic commander to load ONT list for PON device.
 */
public class GetOntListCommander extends Commander
{
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start (PON_COMMON)");
		try {
			SnmpFunction snmpFunction = (SnmpFunction) command.getFunction();
			int objId = snmpFunction.getObjId();
			logger.info("objId = %d", objId);

			// The slot number is passed to the sync engine unchecked; its meaning for negative
			// values is left to the engine.
			int slotNumber = snmpFunction.getSlotNumber();
			logger.info("slotNumber = %d", slotNumber);

			EmsSessionType ems_session = getSessionType(command);

			// Get PON device object.
			SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
			if (snmpObj == null)
				throw new MsgException("system.server.error.none_device", objId);
			logger.info("snmpObj for objId:%d = %s", objId, snmpObj);

			@SuppressWarnings("unchecked")
			PonDeviceObj<OntCommonObj> ponDeviceObj = (PonDeviceObj<OntCommonObj>) snmpObj;
			List<OntCommonObj> result = getOntList(ponDeviceObj, slotNumber, logger, ems_session);
			response.addParam(result);
		} catch (CyberixException ex) {
			throw ex;
		} catch (Exception ex) {
			// The whole command is written into the log text, so the failing object and slot can
			// be traced.
			logger.error(Convert.concatObj("load list error: command = ", command), ex);
			throw new SystemErrorException(ex,
				Msg.getMessage("system.server.error.data.retrieve"),
				" GetOntListCommander :\n", ex.getMessage());
		}
		logger.debug("Finish");
	}

	private List<OntCommonObj> getOntList(PonDeviceObj<OntCommonObj> ponDeviceObj, int slotNumber, Logger logger, EmsSessionType ems_session) throws CyberixException {
		SnmpParams snmpParams = ponDeviceObj.getSnmpParams();
		// The handler comes from the device's protocol handler lookup and is cast directly to
		// PonSyncEngine, with no type check first.
		PonSyncEngine handler = (PonSyncEngine) ProtocolHandlerUtils.getProtocolHandler(ponDeviceObj);
		return handler.getGlobalConfigList(snmpParams, ponDeviceObj, slotNumber, logger, ems_session);
	}
}
