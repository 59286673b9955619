/*
 * Removes stored device information for a tree object by delegating to that object's
 * ObjectHandler, and puts the returned string in the response when it is non-null.
 * CyberixExceptions pass through unchanged. Any other exception is logged and wrapped in
 * SystemErrorException.
 */
package org.cyberix.ems.web.server.command.commander;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.MsgException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.server.Server;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.command.ObjectHandler;
import org.cyberix.ems.web.server.data.TreeContainer;

public class RemoveDeviceInfoCmd extends Commander {

	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		try {
			Function f = command.getFunction();
			if (f == null) {
				throw new CyberixException(Msg.getMessage("ems.monitoring.error.function.null"));
			}
			
			int objectId = f.getObjId();
			SnmpObj snmpObject = TreeContainer.getInstance().getSnmpObjectById(objectId);
			if (snmpObject == null) {
				throw new MsgException("system.server.error.none_device", objectId);
			}
			
			ObjectHandler handler = Server.getInstance().getObjectHandlerManager().getHandler(snmpObject);
			if (handler == null) {
				throw new MessageException("Object handler not found");
			}
			
			// The user and session id are passed on with the object, so the handler can act on the
			// caller's behalf.
			String deviceInfo = handler.removeDeviceInfo(snmpObject, command.getUser(), command.getSessionId(), logger);
			// A null result leaves the response without a parameter.
			if (deviceInfo != null) {
				response.setParam(deviceInfo);
			}
		} catch (CyberixException me) {
			// Rethrown unchanged so that the catch below wraps only unexpected exceptions.
			throw me;
		} catch (Exception e) {
			logger.error("RemoveDeviceInfo error", e);
			throw new SystemErrorException(e, "System error: ", e.getMessage());
		}
		logger.debug("Finish");
	}
}
