/*
 * Takes the value of the parameter named "xmlContent" from the function's parameters, queues it as
 * a raw XML command for the CPE, and kicks the device. The request id is put in the response
 * without waiting for the device to answer. Failures other than CyberixException are logged and
 * wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.util.Collection;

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

public class StartSendRawXmlCommander extends AcsCommander {

	@Override
	public void handle(final Command command, final Response response, final Logger log)
	throws CyberixException {

		String xmlContent = null;

		log.debug("Start");

		try {
			final CpeScalarFunction function = (CpeScalarFunction)command.getFunction();
			final CpeItem cpeItem = function.getCpeItem();
			final Collection<ParamPair> cpeParams = function.getCpeParams();

			log.debug("cpeItem = ", cpeItem);

			// The loop does not stop at the first match, so if "xmlContent" appears more than
			// once, the last value is used.
			for(ParamPair param : cpeParams)
			{
				if (param.getName().equals("xmlContent")) {
					xmlContent = param.getValue();
				}
			}

			// The first catch rethrows this CyberixException as is, so the caller sees this message
			// rather than the generic database one.
			if (xmlContent == null) {
				throw new CyberixException("xmlContent option not found");
			}

			// The method text and the description are both built from the same XML content.
			final String method = AcsCommandTools.createSendRawXmlcmd(xmlContent);
			final String cmdDescr = AcsCommandTools.createSendRawXmldesc(xmlContent);

			final long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), log);

			log.debug("requestId = ", requestId);

			CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command.getUser().getName(), log);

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
