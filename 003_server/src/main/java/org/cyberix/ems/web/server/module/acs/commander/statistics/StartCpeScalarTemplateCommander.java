/*
 * Reads parameter names from a property template file, queues a GetParameterValues request for
 * them on the CPE, and kicks the device. The response carries the request id and the full list of
 * template properties, separator items included. A missing file or a file with no properties ends
 * in a MessageException with a localized message. Any failure that is not a CyberixException is
 * logged and wrapped in a SystemErrorException.
 */
package org.cyberix.ems.web.server.module.acs.commander.statistics;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.exception.MessageException;
import org.cyberix.ems.web.common.exception.SystemErrorException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.acs.AcsCommandTools;
import org.cyberix.ems.web.common.module.acs.function.CpeScalarFunction;
import org.cyberix.ems.web.common.module.acs.items.CpeItem;
import org.cyberix.ems.web.common.tools.Convert;
import org.cyberix.ems.web.server.module.acs.acsdb.CpeCommandsQueueStorage;
import org.cyberix.ems.web.server.module.acs.commander.AcsCommander;
import org.cyberix.ems.web.server.tools.FileTools;

/**
 * StartCpeScalarTemplateCommander
 * Queues GetParameterValues for the parameters listed in a template file
 */
public class StartCpeScalarTemplateCommander extends AcsCommander {

	@Override
	public void handle(final Command command, final Response response, final Logger log)
	throws CyberixException {

		log.debug("Start");

		try {
			final CpeScalarFunction function = (CpeScalarFunction)command.getFunction();
			final CpeItem cpeItem = function.getCpeItem();
			final File templateFile = function.getTemplateFile();

			if (!templateFile.exists()) {
				throw new MessageException(Msg.getMessage("acs.database.error.notemplatefile", new Object[]{templateFile}));
			}

			log.debug("Template. cpeItem = %s", cpeItem);
			log.debug("Template. templateFile = %s", templateFile);

			final Collection<PropItem> props = FileTools.getProperties(templateFile.getAbsolutePath(), log, null);

			// This checks the parsed items, not the names. A template made only of separators
			// passes and queues a request with an empty name list.
			if (props.isEmpty()) {
				throw new MessageException(Msg.getMessage("acs.database.error.nooptionsinsidetemplate", new Object[]{templateFile}));
			}

			log.debug("Template. props = %s", props);

			final Collection<String> params = new LinkedList<String>();
			for(PropItem prop: props)
			{
				// Separator items are left out of the request but stay in props, which goes back
				// to the caller.
				if (!prop.isSeparator()) {
					params.add(prop.getName());
				}
			}

			final String method = AcsCommandTools.createGPVcmd(params);
			log.debug("Template. method = %s", method);
			// Unlike the other commanders, the description names the template file rather than
			// being built from the parameter list.
			final String cmdDescr = Convert.concatObj("GPV template ", templateFile.getName());

			final long requestId = CpeCommandsQueueStorage.addCommand(cpeItem, method, cmdDescr, command.getUser(), log);

			log.debug("Template. requestId = %s", requestId);

			CpeCommandsQueueStorage.kickDevice(cpeItem, function.getAcsHost(), function.getAcsPort(), requestId, command.getUser().getName(), log);

			response.setParam(requestId);
			// The request id is the first parameter and the template properties the second, so the
			// caller can match returned values against the template.
			response.addParam(props);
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
