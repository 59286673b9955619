/*
 * Reconfigures a PON channel on a PLC8 module for firmware 1.11.0. It passes the slot and channel
 * directly to the SnmpPlc8Handler supplied through the constructor and stored by the base class.
 */
package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.olt;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.common.version.olt.ReconfigurePonChannelVersionHandler;

/**
 * Команды реконфигурации PON канала для версии прошивки 1.11.0 для модуля PLC8.
 */
public class Plc8ReconfigurePonChannelVersion1110Handler
		extends ReconfigurePonChannelVersionHandler<SnmpPlc8Handler> {

	/**
	 * Конструктор.
	 * @param snmpHandler snpmHandler
	 */
	public Plc8ReconfigurePonChannelVersion1110Handler(SnmpPlc8Handler snmpHandler) {
		super(snmpHandler);
	}

	/**
	 * Реконфигурация PON канала.
	 */
	@Override
	public void reconfigurePonChannel(SnmpParams snmpParams, int slot, int channel, Logger logger)
			throws CyberixException {
		// The logger is accepted but not used. Only the SNMP parameters, slot and channel reach
		// the handler.
		getSnmpHandler().setReconfigurePONChannel(snmpParams, slot, channel);
	}
}
