/*
 * Handles ONT configuration on LTE devices through the shared SnmpLte8st handler. Adding an ONT
 * checks that it does not exist, calls the inherited processSleep with infoObject, checks the ONT
 * ID, writes the configuration and sets the activation field. Editing skips the existence check,
 * and it skips the activation field for description-only containers. Deletion sends one serial
 * number or the whole list to the handler. Both configuration writes pass true as their fourth
 * argument.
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
import org.cyberix.ems.web.server.LogWriter;
import org.cyberix.ems.web.server.command.lte8st.commander.SnmpLte8st;
import org.cyberix.ems.web.server.module.pon.common.version.ont.OntConfigVersionHandler;
import org.cyberix.ems.web.server.module.pon_common.PonCommonTools;

public class LteOntConfigVersion13Handler extends OntConfigVersionHandler<SnmpLte8st> {

	public LteOntConfigVersion13Handler(SnmpLte8st snmpHandler) {
		super(snmpHandler);
	}

	@Override
	public void deleteOntConfig(SnmpParams snmpParams,
			OntLocation ontLocation,
			Logger logger,
			EmsSessionType session) throws CyberixException {
		// Only the serial number is read from ontLocation; the logger argument is not used.
		getSnmpHandler().setDeleteOntConfig(snmpParams, ontLocation.getSerialNumber(), session);
	}

	@Override
	public void addOntConfig(SnmpObj snmpObj,
			SnmpParams snmpParams,
			final Map<String, PropItem> container,
			final Object infoObject,
			boolean needCheckOntId,
			Logger logger,
			EmsSessionType session) throws CyberixException {
		
		// A found ONT throws error 4010 before processSleep and before any write. This check and
		// the write below log to LogWriter.snmp, not to the logger argument.
		if (needCheckOntId && getSnmpHandler().checkIfOntExists(snmpParams, container, LogWriter.snmp, session)) {
			throw new CyberixException(4010, "PON - конфигурация для этой ONT уже существует");
		}
		
		//пауза конфигурирования ПОН  
		processSleep(infoObject, snmpParams);

		// With no known location, the ID check gets null objects, a null serial and slot 0.
		if (needCheckOntId) {
			getSnmpHandler().checkOntID(null, null, snmpParams, container, null, 0, logger, session);
		}
		//запуск метода создания 
		getSnmpHandler().setOntConfig(snmpParams, container, LogWriter.snmp, true, session);
		//поле активированности доб. и удал. как в версии 3в12
		getSnmpHandler().setReconfigureONTOnlyActive(snmpParams, container, session);
	}

	/**
	 * slot and hasInnerAcs are not used; the list goes to one mass-delete call.
	 */
	@Override
	public void deleteOntListConfig(SnmpParams snmpParams,
			Collection<OntCommonObj> ontList,
			int slot,
			EmsSessionType session,
			boolean hasInnerAcs,
			Logger logger) throws CyberixException {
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
		// ontLocation is read only inside this branch, so it may be null when needCheckOntId is
		// false.
		if (needCheckOntId) {
			//запуск метода проверки ONT ID
			getSnmpHandler().checkOntID(snmpObj, fullType, snmpParams, container, ontLocation.getSerialNumber(), ontLocation.getSlotNumber(), logger, session);
		}

  		//запуск метода создания 
		getSnmpHandler().setOntConfig(snmpParams, container, logger, true, session);

		// When the container holds only a description, the activation write is skipped, so editing
		// just the description leaves that field alone.
		if (!PonCommonTools.isOnlyDescriptionContainer(container)) {
			//поле активированности доб. и удал. как в версии 3в12
			getSnmpHandler().setReconfigureONTOnlyActive(snmpParams, container, session);	
		}
	}
	
}
