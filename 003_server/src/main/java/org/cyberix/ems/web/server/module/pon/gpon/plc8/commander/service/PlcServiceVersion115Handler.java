/*
 * Reads the service data for one ONT, identified by MAC, through the PLC8 SNMP handler held by the
 * base class, then regroups the returned property items before handing them back; the handler must
 * be supplied through the constructor before getService is called.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.service;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.file.CyberixXMLtoTR069parser;
import org.cyberix.ems.web.server.module.pon.gpon.command.service.ServiceVersionHandler;

public class  PlcServiceVersion115Handler extends
				ServiceVersionHandler<SnmpPlc8Handler> {

	public PlcServiceVersion115Handler(SnmpPlc8Handler snmpPlc8Handler) {
		super(snmpPlc8Handler);
		
	}

	@Override
	public Collection<PropItem> getService(SnmpParams snmpParams, String mac,
			Collection<PropItem> container, Logger dispatch,
			EmsSessionType sessionType) throws CyberixException {
		Collection<PropItem> result = 
			getSnmpHandler()
				.getACScontent(snmpParams, mac, container,
						dispatch, sessionType);
		// The raw list from getACScontent is replaced by whatever fillByGroup returns, so callers
		// only ever see the grouped form.
		result = CyberixXMLtoTR069parser.fillByGroup(result);
		return result;
	}
	
}
