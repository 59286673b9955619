/*
 * Reads licence information from an LTP device and returns only as much of it as the licence state
 * allows. For the GET_LICENSE_INFO action, an XML profile file named from the device and the
 * action supplies the property set for the command's object subtype. The properties are then
 * filled with scalar values over SNMP. The filled map is trimmed by hidePropItems before it goes
 * into the response. Any other action is rejected.
 */
package org.cyberix.ems.web.server.module.pon.gpon.ltp.command.commander;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.cyberix.ems.web.common.Command;
import org.cyberix.ems.web.common.FullNameObj;
import org.cyberix.ems.web.common.PropItem;
import org.cyberix.ems.web.common.Response;
import org.cyberix.ems.web.common.command.Function;
import org.cyberix.ems.web.common.exception.CyberixException;
import org.cyberix.ems.web.common.lang.Msg;
import org.cyberix.ems.web.common.module.pon.common.PonObj;
import org.cyberix.ems.web.common.module.pon.gpon.GPonAction;
import org.cyberix.ems.web.common.obj.SnmpObj;
import org.cyberix.ems.web.common.obj.SnmpParams;
import org.cyberix.ems.web.common.snmp.OnOffEnum;
import org.cyberix.ems.web.common.tools.PropItemTools;
import org.cyberix.ems.web.server.command.Commander;
import org.cyberix.ems.web.server.data.TreeContainer;
import org.cyberix.ems.web.server.module.pon.gpon.ltp.command.SnmpLtp;
import org.cyberix.ems.web.server.tools.FileTools;
import org.cyberix.ems.web.server.tools.ServerElementTools;
import org.cyberix.ems.web.server.util.ProtocolHandlerUtils;

public class LtpLicenseInfoCommander extends Commander {

	/**
	 * These keys must match the property names defined in the XML profile, because hidePropItems
	 * looks them up by these exact strings.
	 */
	private static final String INSTALLED = "LicenseInstalled";
	private static final String VALID = "LicenseValid";

	@SuppressWarnings("unchecked")
	@Override
	public void handle(final Command command, final Response response, final Logger log) throws CyberixException {

		final String actionName = command.getAction();
		final FullNameObj type = command.getObjectType();
		if (actionName == null || actionName.isEmpty()) {
			throw new CyberixException("Action wasn't specified.");
		}

		if (!command.hasFunction()) {
			throw new CyberixException("Function wasn't specified.");
		}
		final Function function = command.getFunction();
		final int objId = function.getObjId();

		final SnmpObj snmpObj = TreeContainer.getInstance().getSnmpObjectById(objId);
		if (null == snmpObj) {
			throw new CyberixException(Msg.getMessage("system.server.error.none_device", objId));
		}
		final SnmpParams snmpPars = snmpObj.getSnmpParams();
		if (null == snmpPars) {
			throw new CyberixException(null, "Object '", snmpObj, "' doesn't have SNMP parameters.");
		}
		final SnmpLtp handler = (SnmpLtp) ProtocolHandlerUtils.getProtocolHandler(snmpObj);


		// The device lookup and handler cast above already run before this check, so an
		// unsupported action with a missing device reports the missing device first.
		if (actionName.equals(GPonAction.GET_LICENSE_INFO.toString())) {
			// get the xml info as the profile+type:
			final String profile = ServerElementTools.createXmlFileName((PonObj) snmpObj, actionName, log);
			// The XML properties are loaded for the command's object subtype, then converted into
			// a name-keyed map that the SNMP call fills in.
			final Collection<PropItem> xmlContainer = FileTools.getXmlProperties(profile, log, type.getSubtype());
			final Map<String, PropItem> container = PropItemTools.convert(xmlContainer);

			// get info via SNMP
			final int objNumber = 0;
			// The container is filled in place, so the same map later goes through hidePropItems
			// with device values in it.
			handler.getScalarsXmlParams(snmpPars, container, log, objNumber, true);

			// The response gets the trimmed map, not the full container, unless the licence is
			// both installed and valid.
			final Object objResponse = hidePropItems(container);
			response.addParam(objResponse);

		} else {
			throw new CyberixException(null, "Unable to handle action '", actionName, "' : no method specifed.");
		}
	}

	/**
	 * There are three results. Installed and valid both "on" returns the whole container.
	 * Installed "on" with valid anything else returns only the two licence flags. Otherwise only
	 * the installed item is returned. Both values are parsed with Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException.
	 */
	private Map<String, PropItem> hidePropItems(final Map<String, PropItem> container) {
		PropItem installed = container.get(INSTALLED);
		PropItem valid = container.get(VALID);
		Map<String, PropItem> result = new LinkedHashMap<>();
		// A missing installed item skips both numeric checks and goes to the last branch.
		if (installed != null && Integer.parseInt(installed.getValue()) == (OnOffEnum.on.getNumber())) {
			if (valid != null && (Integer.parseInt(valid.getValue()) == OnOffEnum.on.getNumber())) {
				// Here the original container itself is returned, not a copy.
				result = container;
			} else {
				result.put(INSTALLED, installed);
				// The valid item is added even when it is absent from the container, in which case
				// the map holds a null value under VALID.
				result.put(VALID, valid);
			}
		} else {
			// When the installed item is missing, the result is a one-entry map whose value is
			// null.
			result.put(INSTALLED, installed);
		}
		return result;
	}
}
