/*
 * Drives ONT configuration on LTE devices by delegating every SNMP operation to the shared
 * SnmpLte8st handler. Adding an ONT runs in a fixed order: an existence check, an optional
 * 11-second wait, the ONT ID check, the configuration write and then the activation field. Editing
 * repeats the ID check and the write, but skips the activation field when the container holds only
 * a description. Deletion passes either one serial number or the whole ONT list to the handler.
 */
package org.cyberix.ems.web.server.module.pon.gepon.lte;

import java.util.Collection;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.module.pon.common.OntCommonObj;
import org.cyberix.ems.web.common.module.pon.common.OntLocation;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.session.EmsSessionType;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonCommonTools;

public class Lte8stOntConfigVersionHandler extends
		OntConfigVersionHandler<SnmpLte8st> {
	
	/**
	 * Hands the SNMP handler to the superclass; every method below reaches it through
	 * getSnmpHandler().
	 */
	protected Lte8stOntConfigVersionHandler(SnmpLte8st snmpHandler) {
		super(snmpHandler);
	}

	@Override
	public void addOntConfig(SnmpObj snmpObj,
			SnmpParams snmpParams,
			final Map<String, PropItem> container,
			final Object infoObject,
			boolean needCheckOntId,
			Logger logger,
			EmsSessionType session) throws CyberixException {

		logger.debug("addOntConfig.Start. infoObject = ", infoObject, "; needCheckOntId = ", needCheckOntId);

		// This check runs only when needCheckOntId is true. A found ONT aborts with error 4010
		// before the pause or any write, so the device is left unchanged.
		if (needCheckOntId && getSnmpHandler().checkIfOntExists(snmpParams, container, logger, session)) {
			throw new CyberixException(4010, "PON - конфигурация для этой ONT уже существует");
		}
		//если объект не пустой и его истинность - true то запускаем паузу 11 секунд
		logger.debug("--- RUN pause 11000");
		// The instanceof test already rejects null, and any other type skips the wait, for example
		// the String "true" or Boolean.FALSE.
		if (infoObject != null && infoObject instanceof Boolean && ((Boolean)infoObject).booleanValue() == true) {
			try {
				// An interruption or any other exception during the sleep is logged and swallowed,
				// so the add carries on without the full wait.
				Thread.sleep(11000);
			} catch (Exception e) {
				logger.error(Convert.concatObj("Pause error for LTE. snmpParams = ", snmpParams), e); 
			}
		}
		// With no known location, checkOntID gets null objects, a null serial and slot 0. The
		// write that follows passes false as its fourth argument, where the other LTE handlers
		// pass true.
		if (needCheckOntId){
			//запуск метода проверки ONT ID
			getSnmpHandler().checkOntID(null, null, snmpParams, container, null, 0, logger, session);
		}
		//запуск метода создания 
		getSnmpHandler().setOntConfig(snmpParams, container, logger, false, session);

		//поле активированности доб. и удал. как в версии 3в12
		getSnmpHandler().setReconfigureONTOnlyActive(snmpParams, container, session);
		logger.debug("addOntConfig.Finish");

	}

	@Override
	public void deleteOntConfig(SnmpParams snmpParams,
			OntLocation ontLocation,
			Logger logger,
			EmsSessionType session) throws CyberixException {
		// Only the serial number is read from ontLocation, so ontLocation must not be null.
		logger.debug("deleteOntConfig : started");
		//запуск метода удаления одного Pon 
		getSnmpHandler().setDeleteOntConfig(snmpParams, ontLocation.getSerialNumber(), session);
	}

	@Override
	public void deleteOntListConfig(SnmpParams snmpParams,
			Collection<OntCommonObj> ontList,
			int slot,
			EmsSessionType session,
			boolean hasInnerAcs,
			Logger logger) throws CyberixException {
		// slot and hasInnerAcs are ignored; the whole list goes to a single mass-delete call.
		logger.debug("deleteOntListConfig");
		//запуск метода удаления многих Pon
		getSnmpHandler().setMassDeleteOntConfig(snmpParams, ontList, logger, session);
	}

	@Override
	public void setOntConfig(SnmpObj snmpObj,
			FullNameObj fullType,
			SnmpParams snmpParams,
			Map<String, PropItem> container,
			OntLocation ontLocation,
			boolean needCheckOntId,
			Logger logger,
			EmsSessionType session) throws CyberixException {
		
		// There is no existence check or pause here, unlike addOntConfig. The ID check reads the
		// serial and slot from ontLocation, so ontLocation is needed only when needCheckOntId is
		// true.
		if (needCheckOntId) {
			//запуск метода проверки ONT ID
			getSnmpHandler().checkOntID(snmpObj, fullType, snmpParams, container, ontLocation.getSerialNumber(), ontLocation.getSlotNumber(), logger, session);
		}

  		//запуск метода создания 
		getSnmpHandler().setOntConfig(snmpParams, container, logger, false, session);

		// A container holding only a description skips the activation write, so editing just the
		// description does not rewrite that field.
		if (!PonCommonTools.isOnlyDescriptionContainer(container)) {
			//поле активированности доб. и удал. как в версии 3в12
			getSnmpHandler().setReconfigureONTOnlyActive(snmpParams, container, session);	
		}
	}
}
