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
import org.cyberix.ems.web.server.command.ma4000.ServerMa4000Handler;
import org.cyberix.ems.web.server.command.pon.plc8.commander.SnmpPlc8Handler;
import org.cyberix.ems.web.server.module.pon.gpon.command.ont.OntConfigVersionGponHandler;

/**
 * Команды конфигурирования GPON ONT для версии прошивки 1.15.0 для модуля PLC8.
 */
public class Plc8OntConfigVersion115Handler
		extends OntConfigVersionGponHandler<SnmpPlc8Handler> {

	/** Количество услуг на ONT. */
	private static int servicesCount = 5;

	/**
	 * Конструктор.
	 *
	 * @param snmpHandler snpmHandler
	 */
	public Plc8OntConfigVersion115Handler(SnmpPlc8Handler snmpHandler) {
		super(snmpHandler);
	}

	/**
	 * Удаление конфигурации ONT для версии 1.15.0.
	 * @param snmpParams - snmpParams
	 * @param ontLocation - местоположение ont
	 * @param logger - логгер
	 */
	@Override
	public void deleteOntConfig(SnmpParams snmpParams, OntLocation ontLocation, Logger logger,
									EmsSessionType session)
			throws CyberixException {
		String serialNumber = ontLocation.getSerialNumber();
		int slot = ontLocation.getSlotNumber();

		// The configuration is deleted first and the ACS record second, both by serial number.
		getSnmpHandler().deleteOntConfig(snmpParams, serialNumber, slot, session);
		getSnmpHandler().deleteOntAcs(snmpParams, serialNumber, logger, session);

		// The commit comes last so that it follows both deletions. When auto-commit is off, this
		// method issues no commit.
		if (ServerMa4000Handler.isAutoCommit()) {
			getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
		}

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
		// The list is deleted in one call. The commit is issued for the same slot only when
		// auto-commit is on.
		getSnmpHandler().setMassDeleteOntConfig(snmpParams, slot, ontList, logger, hasInnerAcs, session);
		if (ServerMa4000Handler.isAutoCommit()) {
			getSnmpHandler().commitConfig(snmpParams, slot, logger, session);
		}
	}

	/**
	 * Добавление конфигурации ONT для версии 1.15.0.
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
	 * Установка конфигурации ONT модуля PON 1.15.0.
	 * @param snmpObj - snmpObj
	 * @param snmpParams - snmpParams
	 * @param container - контейнер
	 * @param logger - логгер
	 * @throws CyberixException - the cyberix exception
	 */
	@Override
	public void setOntConfig(SnmpObj snmpObj, FullNameObj fullType, SnmpParams snmpParams,
								Map<String, PropItem> container, OntLocation ontLocation,
										boolean needCheckOntId, Logger logger, EmsSessionType session)
					throws CyberixException {
		// The base class write runs first, with needCheckOntId passed through. The steps below
		// only add to it.
		super.setOntConfig(snmpObj, fullType, snmpParams, container, ontLocation,
			needCheckOntId, logger, session);

		// snmpObj must be a PonObj. Services and short parameters are written only when ACS is not
		// external, and processSleep runs before them.
		if (!((PonObj) snmpObj).isExternalAcs()) {
			processSleep(true, snmpParams);
			// Services are processed before the short parameters and use getServicesCount(), which
			// returns 5.
			getSnmpHandler().processServices(snmpParams, ontLocation.getSlotNumber(),
				ontLocation.getSerialNumber(), container, logger, getServicesCount(), session);
			getSnmpHandler().setOntShortParams(snmpParams, container, ontLocation.getSerialNumber(),
				logger, session);
		}

		// The commit is the last step so it follows every write above. It is skipped when
		// auto-commit is off.
		if (ServerMa4000Handler.isAutoCommit()) {
			getSnmpHandler().commitConfig(snmpParams, ontLocation.getSlotNumber(), logger, session);
		}
	}

	/**
	 * Количество услуг на ONT.
	 *
	 * @return - количество услуг на ONT
	 */
	@Override
	protected int getServicesCount() {
		// This value is the static field servicesCount (5), which is passed to processServices
		// during setOntConfig.
		return servicesCount;
	}

	/**
	 * Проверка, есть ли на модуле оборудование с квар.
	 *
	 * @param snmpParams - snmpParams
	 * @param logger - логгер
	 * @return - true - есть, false - нет
	 * @throws CyberixException - the cyberix exception
	 */
	@Override
	public boolean checkOntListEmbeddedAcs(SnmpObj snmpObj, SnmpParams snmpParams,
											Collection<OntCommonObj> ontList, Logger logger)
					throws CyberixException {
		// The embedded-ACS check is delegated to the SNMP handler. snmpObj is not used.
		return getSnmpHandler().checkOntEmbeddedACS(snmpParams, ontList, logger);
	}
}
