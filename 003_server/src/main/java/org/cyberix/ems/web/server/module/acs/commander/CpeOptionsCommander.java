/*
 * Loads or saves the user-defined CPE option list, choosing by the function's method name. Saving
 * replaces everything stored under the "acs_cpe_option" parameter key with the submitted options
 * and rebuilds the user option list held by CpeStorage in the same order. Loading returns the
 * stored parameters as they are.
 */
package org.cyberix.ems.web.server.module.acs.commander;

import java.util.Collection;
import java.util.Properties;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.obj.CpeUserOption;
import org.cyberix.ems.web.common.monitor.CyberixParams;
import org.cyberix.ems.web.server.db.ParamsStorage;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeStorage;

public class CpeOptionsCommander extends AcsCommander {
	@Override
	public void handle(Command command, Response response, Logger logger) throws CyberixException {
		logger.debug("Start");
		try {
			Function function = command.getFunction();
			String action = function.getMethodName();

			logger.info("Options: action = %s", action);

			// A null or unknown action does nothing and leaves the response untouched.
			if (action == null) {
			} else if (action.equals("OPTION_LOAD")) {
				CpeOptionsCommander.this.loadOptions(response);
			} else if (action.equals("OPTION_SAVE")) {
				CpeOptionsCommander.this.saveOptions(function.getObject(), logger);
			}

			logger.debug("finish");
		} catch (CyberixException se) {
			throw se;
		} catch (Exception e) {
			logger.error("err", e);
			throw new SystemErrorException(e, Msg.getMessage("acs.system.error.failcpelongparamslist"), "\n", e);
		}
	}

	@SuppressWarnings("unchecked")
	private void saveOptions(Object object, Logger logger) throws CyberixException
	{
		logger.info("saveOptions Start: options = %s", object);
		// Anything that is not a Collection is ignored silently; element types are not checked, so
		// a wrong element fails later during the cast.
		if (object != null && object instanceof Collection<?>)
		{
			Collection<CpeUserOption> options = (Collection<CpeUserOption>)object;
			// All old entries are deleted before the new ones are written, so options left out of
			// the submitted list disappear.
			ParamsStorage.deleteAllParam1("acs_cpe_option");
			Properties props = new Properties();
			for (CpeUserOption option : options) {
				// Keyed by option number. Duplicate numbers keep only the last option in the
				// stored properties, though each one still reaches CpeStorage below.
				props.setProperty(Integer.toString(option.getNumber()), option.toFullData());
			}
			ParamsStorage.addedParamsValues("acs_cpe_option", props);

			// обновим пользовательский список на ACS
			CpeStorage.clearUserOption();
			for (CpeUserOption option : options) {
				// Option numbers start at 1 and slots at 0: option 3 goes into slot 2.
				CpeStorage.SetUserOption(option.getNumber()-1, option);
			}
		}
	}

	private void loadOptions(Response response) throws CyberixException
	{
		// Whatever is stored is returned as it is, with no conversion back to CpeUserOption
		// objects.
		CyberixParams params = ParamsStorage.getParams("acs_cpe_option");
		response.setParam(params);
	}
}
