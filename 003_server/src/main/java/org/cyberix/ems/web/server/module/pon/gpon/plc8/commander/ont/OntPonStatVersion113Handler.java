package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.command.OntFunction;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntPonStatVersionHandler;

/**
 * Команды получения статистики GPON ONT для версии прошивки 1.13.0.
 */
public class OntPonStatVersion113Handler
		extends OntPonStatVersionHandler<SnmpPlc8Handler> {

	private String versionString;
	/**
	 * Конструктор.
	 *
	 * @param snmpHandler snpmHandler
	 * @param versionString версия прошивки
	 */
	public OntPonStatVersion113Handler(SnmpPlc8Handler snmpHandler, String versionString) {
		super(snmpHandler);
		this.versionString = versionString;
	}

	@Override
	public String getXmlFileName() {
		    // The path is fixed under version-default, so the result does not depend on
		    // versionString.
		    return "conf/module/pon/ma4000/plc/version-default/getwancounters.xml";
	}

	@Override
	public Collection<PropItem> getWanStatistic(SnmpParams snmpParams, OntFunction function, Logger logger)
		throws CyberixException {
		String ontSerial = function.getSerialNumber();
		// A null serial throws UnsupportedOperationException, not CyberixException. Callers that
		// catch only CyberixException will not catch it.
		if (ontSerial == null) {
			throw new UnsupportedOperationException("No PON serial specified");
		}
		return getSnmpHandler().getOntWanCounters(snmpParams, function, logger);
	}
}
