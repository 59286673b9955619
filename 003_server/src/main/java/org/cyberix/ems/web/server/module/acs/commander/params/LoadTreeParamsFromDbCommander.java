/*
 * Reads, for one CPE taken from the command's function, which cache table holds its parameters and
 * the names stored there, and returns both for the initial build of the parameter tree.
 */
package org.cyberix.ems.web.server.module.acs.commander.params;

import java.util.Collection;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsTools;
import org.cyberix.ems.web.common.module.acs.function.AcsFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeParamsCacheStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * Выгрузка TR-параметров CPE из БД при первоначальной загрузке дерева
 */
public class LoadTreeParamsFromDbCommander extends AcsCommander {
	
	@Override
	public void handle(final Command command, final Response response, final Logger logger) throws CyberixException {
		logger.debug("Start");
		// Declared outside the try so the catch block can name the CPE in its error message; it
		// stays null if the failure comes before the function is read.
		CpeItem cpeItem = null;
		try {
			final AcsFunction function = (AcsFunction) command.getFunction();
			cpeItem = function.getCpeItem();
			logger.debug("cpeItem = %s", cpeItem);
			if(cpeItem == null){
				throw new MessageException(Msg.getMessage("acs.database.error.getcpelistcpenotset"));
			}
			// The cache number is looked up by CPE id first and then turned into the table name
			// that the name query needs.
			final int cacheNumber = CpeParamsCacheStorage.getCacheNumber(cpeItem.getId(), logger);
			final String cacheTable = AcsTools.getChacheStrWithInt(cacheNumber);
			final Collection<String> pList = CpeParamsCacheStorage.getParamNames(cpeItem.getId(), cacheTable, logger);
			
			// The response carries two values in this order: the collection of parameter names,
			// then the cache table name.
			response.addParam(pList);
			response.addParam(cacheTable);
		} catch(final CyberixException se){
			throw se;
		} catch (final Exception e) {
			logger.error("err", e);
			throw new CyberixException(e, Msg.getMessage("acs.database.error.getcpelistnames", cpeItem), e);
		}
	}
}
