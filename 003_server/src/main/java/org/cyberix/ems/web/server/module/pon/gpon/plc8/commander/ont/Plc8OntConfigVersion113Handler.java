package org.cyberix.ems.web.server.module.pon.gpon.plc8.commander.ont;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntConfigVersionGponHandler;

/**
 * Команды конфигурирования GPON ONT для версии прошивки 1.13.0 для модуля PLC8.
 */
public class Plc8OntConfigVersion113Handler
		extends OntConfigVersionGponHandler<SnmpPlc8Handler> {


	/**
	 * Конструктор.
	 *
	 * @param snmpHandler snpmHandler
	 */
	public Plc8OntConfigVersion113Handler(SnmpPlc8Handler snmpHandler) {
		super(snmpHandler);
	}

	/**
	 * Удаление конфигурации ONT.
	 *
	 * @param snmpParams - snmpParams
	 * @param ontLocation - местоположение ont
	 * @param logger - логгер
	 */
	@Override
	public void deleteOntConfig(SnmpParams snmpParams, OntLocation ontLocation, Logger logger,
									EmsSessionType session)
					throws CyberixException {
		// The configuration is deleted before the ACS record for the same serial. If the first
		// call throws, the ACS deletion is not attempted. No commit is issued in this handler.
		getSnmpHandler().deleteOntConfig(snmpParams, ontLocation.getSerialNumber(),
					ontLocation.getSlotNumber(), session);
			getSnmpHandler().deleteOntAcs(snmpParams, ontLocation.getSerialNumber(), logger, session);
		}

	/**
	 * Удаление списка ONT.
	 *
	 * @param snmpParams - snmpParams
	 * @param ontList - лист OntCommonObj
	 * @param slot - слот
	 * @param hasInnerAcs - есть ли квар на борту
	 * @param logger - логгер
	 * @throws CyberixException - the cyberix exception
	 */
	@Override
	public void deleteOntListConfig(SnmpParams snmpParams, Collection<OntCommonObj> ontList,
											int slot, EmsSessionType session,
											boolean hasInnerAcs, Logger logger)
			throws CyberixException {
		// The whole list is handed to one mass-delete call. hasInnerAcs is passed through
		// unchanged.
		getSnmpHandler().setMassDeleteOntConfig(snmpParams, slot, ontList, logger, hasInnerAcs, session);
	}

	/**
	 * Добавление конфигурации ONT.
	 *
	 * @param snmpObj - snmpObj
	 * @param snmpParams - snmpParams
	 * @param container - контейнер
	 * @param logger - логгер
	 */
	@Override
	public void addOntConfig(SnmpObj snmpObj, SnmpParams snmpParams, Map<String, PropItem> container,
								Object infoObject, boolean needCheckOntId, Logger logger,
								EmsSessionType session)
			throws CyberixException {
		// Only the container and session are used. snmpObj, infoObject and needCheckOntId have no
		// effect here.
		getSnmpHandler().setAddOntConfig(snmpParams, container, session);
	}

	/**
	 * Установка конфигурации ONT модуля PON 1.13.0.
	 * @param snmpObj - snmpObj
	 * @param snmpParams - snmpParams
	 * @param container - контейнер
	 * @param ontLocation - параметры ONT
	 * @throws CyberixException - the cyberix exception
	 */
	@Override
	public void setOntConfig(SnmpObj snmpObj, FullNameObj fullType, SnmpParams snmpParams,
								Map<String, PropItem> container, OntLocation ontLocation,
								boolean needCheckOntId,
								Logger logger, EmsSessionType session)
			throws CyberixException {

		// The ONT ID check runs before any configuration is written. A check that throws therefore
		// stops the method before setOntConfig.
		if (needCheckOntId) {
			getSnmpHandler().checkOntID(snmpObj, fullType, snmpParams, container,
				ontLocation.getSerialNumber(), ontLocation.getSlotNumber(), logger, session);
		}
		getSnmpHandler().setOntConfig(snmpObj, fullType, snmpParams, container, ontLocation, logger, session);
		// snmpObj must be a PonObj. Short parameters are written only when ACS is not external,
		// and processSleep runs between the main write and the short-parameter write.
		if (!((PonObj) snmpObj).isExternalAcs()) {
			processSleep(true, snmpParams);
			getSnmpHandler().setOntShortParams(snmpParams, container, ontLocation.getSerialNumber(),
					logger, session);
		}
	}
}
