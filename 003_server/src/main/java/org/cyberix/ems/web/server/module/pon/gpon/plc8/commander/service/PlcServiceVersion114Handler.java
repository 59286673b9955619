/*
 * Answers every service request for this version by throwing instead of reading the device; the
 * constructor only passes the PLC8 SNMP handler up to the base class, where nothing here ever uses
 * it.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.service;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.service.ServiceVersionHandler;

/**
 * Версия 1.1.4 для PLC не поддерживается: запрос сервисов всегда завершается ошибкой.
 */
public class PlcServiceVersion114Handler extends
				ServiceVersionHandler<SnmpPlc8Handler> {

	public PlcServiceVersion114Handler(
			SnmpPlc8Handler snmpPlc8Handler) {
		super(snmpPlc8Handler);
		
	}

	@Override
	public Collection<PropItem> getService(SnmpParams snmpParams,
			String mac, Collection<PropItem> container, Logger dispatch,
			EmsSessionType sessionType) throws CyberixException {

		// All arguments are ignored and error code 301 with a localized message is thrown on every
		// call, so no collection ever comes back and callers must handle the exception.
		throw new CyberixException(301,
				Msg.getMessage("gPon.server.error.notSupported.version.1.1.4.lower"));

	}

}
