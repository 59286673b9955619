/*
 * Queues a GetParameterValues request for the parameter names in the function and kicks the CPE.
 * It puts the request id in the response without waiting for the device to answer. A
 * CyberixException is passed on unchanged. Any other failure, such as a function that is not a
 * CpeScalarFunction, is logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.Collection;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeScalarFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.obj.ParamPair;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;

/**
 * StartCpeScalarParamsCommander
 * Queues GetParameterValues for the requested CPE parameters
 */
public class StartCpeScalarParamsCommander extends AcsCommander {

	@Override
	public void handle(final Command command, final Response response, final Logger log)
	throws CyberixException {

		log.debug("Start");

		try {
			final CpeScalarFunction function = (CpeScalarFunction)command.getFunction();
			final CpeItem cpeItem = function.getCpeItem();
			final Collection<ParamPair> cpeParams = function.getCpeParams();

			log.debug("cpeItem = ", cpeItem);

			final Collection<String> params = new LinkedList<String>();
			for(ParamPair param : cpeParams)
			{
				// Only the names are used; any values in the pairs are ignored.
				params.add(param.getName());
			}

			String method = AcsCommandTools.createGPVcmd(params);
			String cmdDescr = AcsCommandTools.createGPVdesc(params);

			final long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), log);

			log.debug("requestId = ", requestId);

			CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command.getUser().getName(), log);

			// The id returned here is the handle that later queue lookups need to find this
			// request.
			response.setParam(requestId);
		}
		catch (CyberixException se) {
			throw se;
		}
		catch (Exception e) {
			log.error("err", e);
			throw new SystemErrorException(e, new Object[]{Msg.getMessage("acs.database.error.notlongcpeoptions"), e});
		}
	}

}
